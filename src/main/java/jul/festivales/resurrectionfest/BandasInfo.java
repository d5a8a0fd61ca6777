/*
 * Shows the detail screen for one band: name, description, stage, day and time, a large photo read
 * from the app's assets, up to two YouTube thumbnails fetched over HTTP, and buttons for the
 * band's social links. onCreate does the work in order. It loads the bands through the application
 * object, sets up the side list of bands from GestorBandas.bandas_OnAir sorted by start time, and
 * works out which band to show from the intent or saved preferences. It then fills the views and
 * starts background tasks whose UI-thread callbacks write bitmaps into the views. The counter
 * img_ytbe is shared by those callbacks and decides which YouTube button receives the next
 * thumbnail.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;

public class BandasInfo extends Activity {

	private TypefacedTextView tv_banda_info_nombre, tv_banda_info_descripcion,
		tv_escenario_info, tv_hora_info;
	private ProgressBar progress_foto_banda;
	
	/**
	 * Band looked up by name in onCreate; every click listener below reads its media and social
	 * lists when clicked.
	 */
	private Banda banda_actual;
	private String nombre_banda ="";
	
	private ImageButton btn_banda_facebook, btn_banda_twitter, btn_banda_myspace, btn_youtube1, btn_youtube2;
	private ImageView img_play1, img_play2;
	
	private ImageView img_masinfo_banda;
	
	private GestorBandas gestor_bandas;
	private Context contexto;
	
	private OnAirAdapter adapt_on_air;
	
	/**
	 * Number of YouTube thumbnails placed so far; only 0 and 1 map to a button, so at most two are
	 * shown.
	 */
	public int img_ytbe;
	
	/**
	 * Preferences file "configuracion", which remembers the last band shown so the screen can
	 * reopen without a name in the intent.
	 */
	private SharedPreferences settings;

	/**
	 * Binds the shared bandas_OnAir list to the side ListView and wires the refresh icon that
	 * rebuilds it from the GestorBandas instance.
	 */
	void configurarSlidingOnAir() {
	      ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
	      adapt_on_air = new OnAirAdapter(this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
	      lista_on_air.setAdapter(adapt_on_air);
	      // Orders bands by ascending start time: with starts of 21.5 and 23.0 the compare returns
	      // -1, so the 21.5 band comes first; equal times return 0.
	      adapt_on_air.sort(new Comparator<Banda>() {
	    	public int compare(Banda banda1, Banda banda2) {
	    		int resultado=1;
	    		float hora1 = banda1.getHoraInicioDecimal();
	    		float hora2 = banda2.getHoraInicioDecimal();
	    		if (hora1 < hora2) {
	    			resultado =  -1;
	    		} else if (hora1 == hora2) {
	    			resultado = 0;
	    		};
	    		return resultado;
	    	}
	      });
	      ImageView img_refrescar = (ImageView) findViewById(R.id.img_refrescar);
	      img_refrescar.setOnClickListener(new View.OnClickListener() {

	  		@Override
	  		public void onClick(View v) {
	  			// Clears and refills the same list object in place, so the adapter built on it
	  			// keeps showing the refreshed content.
	  			GestorBandas.bandas_OnAir.clear();
	  			GestorBandas.bandas_OnAir.addAll(gestor_bandas.rellenarBandasOnAir());
		  		adapt_on_air.notifyDataSetChanged();
		  		// The list is sorted again after refilling because rellenarBandasOnAir's order is
		  		// not relied on.
		  		adapt_on_air.sort(new Comparator<Banda>() {
		    	public int compare(Banda banda1, Banda banda2) {
		    		int resultado=1;
		    		float hora1 = banda1.getHoraInicioDecimal();
		    		float hora2 = banda2.getHoraInicioDecimal();
		    		if (hora1 < hora2) {
		    			resultado =  -1;
		    		} else if (hora1 == hora2) {
		    			resultado = 0;
		    		};
		    		return resultado;
		    	}
		      });
	  		}
	    	  
	      	});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bandas_info);
		
		contexto = getApplicationContext();
		
		tv_banda_info_nombre = (TypefacedTextView) findViewById(R.id.tv_banda_info_nombre);
		img_masinfo_banda = (ImageView) findViewById(R.id.img_masinfo_banda);
		tv_banda_info_descripcion = (TypefacedTextView) findViewById(R.id.tv_banda_info_descripcion);
		progress_foto_banda = (ProgressBar) findViewById(R.id.progress_foto_banda);
		btn_banda_facebook = (ImageButton) findViewById(R.id.btn_banda_facebook);
		btn_banda_twitter = (ImageButton) findViewById(R.id.btn_banda_twitter);
		btn_banda_myspace = (ImageButton) findViewById(R.id.btn_banda_myspace);
		btn_youtube1 = (ImageButton) findViewById(R.id.btn_youtube1);
		btn_youtube2 = (ImageButton) findViewById(R.id.btn_youtube2);
		img_play1 = (ImageView) findViewById(R.id.img_play1);
		img_play2 = (ImageView) findViewById(R.id.img_play2);

		tv_escenario_info = (TypefacedTextView) findViewById(R.id.tv_escenario_info);
		tv_hora_info = (TypefacedTextView) findViewById(R.id.tv_hora_info);
		
		// All link and video buttons start hidden; the media and social loops below reveal only
		// those the band has data for.
		btn_banda_facebook.setVisibility(View.GONE);
		btn_banda_twitter.setVisibility(View.GONE);
		btn_banda_myspace.setVisibility(View.GONE);
		btn_youtube1.setVisibility(View.GONE);
		btn_youtube2.setVisibility(View.GONE);
		img_play1.setVisibility(View.GONE);
		img_play2.setVisibility(View.GONE);
		
		// Reset before any thumbnail task starts so the first thumbnail to arrive goes to the
		// first button.
		img_ytbe = 0;
		
		settings = getSharedPreferences("configuracion", MODE_PRIVATE);
		
		if (GestorBandas.moroso) {
			LinearLayout ll = new LinearLayout(this);
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.nota_moroso);
			ll.addView(img);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(ll);
			builder.show();
		}
		
		// The application object is cast to GestorBandas, so the app's Application class must be
		// that type; cargarBandas must run before devolverBanda is called.
		gestor_bandas = (GestorBandas) getApplicationContext();
		gestor_bandas.cargarBandas();
		
		configurarSlidingOnAir();
		
		// The intent must carry a "nombre_banda" extra; an empty value means "reopen the last
		// band" rather than a real name.
		nombre_banda = getIntent().getExtras().getString("nombre_banda");
		if (!nombre_banda.equals("")) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("nombre_banda", nombre_banda);
			editor.commit();
		} else {
			// Falls back to the name saved by an earlier visit, or to the fixed default if nothing
			// was ever saved.
			nombre_banda = settings.getString("nombre_banda", "DESCENDENTS");
			Toast.makeText(getApplicationContext(), "NOMBRE_BANDA", 2000).show();
		}

		banda_actual = GestorBandas.devolverBanda(nombre_banda);
		tv_banda_info_nombre.setText(banda_actual.getNombre());
		tv_banda_info_descripcion.setText(banda_actual.getDescripcion());
		tv_escenario_info.setText(banda_actual.getEscenario());
		tv_hora_info.setText(banda_actual.getDiaYHora(contexto));
		
		// The spinner stays visible until DescargarFotoBanda's onPostExecute hides it.
		progress_foto_banda.setVisibility(View.VISIBLE);
		new DescargarFotoBanda().execute(banda_actual);
		
		/**
		 * Obtenemos las imagenes de los videos de YouTube
		 */
		for (int i = 0; i < banda_actual.getMedia().size(); i++) {
			int ii=i;
			// Each media entry gets its own task; entries beyond the second are still downloaded,
			// but onProgressUpdate ignores them once img_ytbe reaches 2.
			final String url_imagen_youtube = GestorBandas.sacarUrlImagenYoutube(banda_actual.getMedia().get(i));
			
			new DescargarImagenYoutube().execute(url_imagen_youtube);
			
			switch (ii) {
			case 0:
				btn_youtube1.setVisibility(View.VISIBLE);
				btn_youtube1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The video id is taken from the media entry at click time and opened with
						// a vnd.youtube: URI, which needs an app that handles that scheme.
						String videoId = GestorBandas.sacarIDYoutube(banda_actual.getMedia().get(ii));
						 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
						 startActivityForResult(i, 0);
					}
				});
				break;
			case 1:
				btn_youtube2.setVisibility(View.VISIBLE);
				btn_youtube2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String videoId = GestorBandas.sacarIDYoutube(banda_actual.getMedia().get(ii));
						 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
						 startActivityForResult(i, 0);
					}
				});
				break;
			default:
				break;
			}
			
		};
		
		/**
		 * Obtenemos las redes sociales
		 */
		for (int i = 0; i < banda_actual.getSocial().size(); i++) {
			
			// Copied into a final local so the click listeners below capture this iteration's
			// index.
			final int ii=i;
			
			// Matched by substring, so if two links both contain "facebook" the later one's
			// listener replaces the earlier and wins.
			if (banda_actual.getSocial().get(i).contains("facebook")) {
				btn_banda_facebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				         startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(banda_actual.getSocial().get(ii))), 0);
				         
					}
				});
				btn_banda_facebook.setVisibility(View.VISIBLE);
			}
			if (banda_actual.getSocial().get(i).contains("twitter")) {
				btn_banda_twitter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				         startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(banda_actual.getSocial().get(ii))), 0);
				         
					}
				});
				btn_banda_twitter.setVisibility(View.VISIBLE);
			}
			if (banda_actual.getSocial().get(i).contains("myspace")) {
				btn_banda_myspace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				         startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(banda_actual.getSocial().get(ii))), 0);
				         
					}
				});
				btn_banda_myspace.setVisibility(View.VISIBLE);
			}
		};
		
		

	}

	
	/**
	 * Cargamos la imagen de los assets y la establecemos.
	 */
    private class DescargarFotoBanda extends AsyncTask<Banda, Void, Bitmap> {
        /**
         * Runs off the UI thread; any IOException from the asset read becomes a null bitmap
         * instead of a crash.
         */
        protected Bitmap doInBackground(Banda... banda) {
            Bitmap bitmap;
			try {
				bitmap = getBitmapFromAsset(banda[0].getFoto_nombre_gra());
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}
            return bitmap;
        }
        
        /**
         * Runs on the UI thread once the asset read ends, even when the bitmap is null, so the
         * spinner is always hidden.
         */
        protected void onPostExecute(Bitmap foto) {
            img_masinfo_banda.setImageBitmap(foto);   
        	progress_foto_banda.setVisibility(View.INVISIBLE);
        }
    }

    
	/**
	 * Reads from the assets subfolder "imagenes"; BitmapFactory.decodeStream returns null if the
	 * bytes are not a decodable image.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException	{
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open("imagenes/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}
    
	/**
	 * Bajamos la imagen y la establecemos.
	 */
    private class DescargarImagenYoutube extends AsyncTask<String, Bitmap, Void> {

		@Override
		protected Void doInBackground(String... enlaces) {
	         // Each downloaded bitmap is handed to onProgressUpdate, which places it on the UI
	         // thread; a failed download passes null.
	         for (int i = 0; i < enlaces.length; i++) {
	            publishProgress(getBitmapFromURL(enlaces[i]));
	         }
			return null;
		}
		
		protected void onProgressUpdate(Bitmap... values) { 
			// Thumbnails fill the two buttons in the order the tasks deliver them: the first
			// delivered goes to btn_youtube1, the second to btn_youtube2, later ones change
			// nothing.
			switch (img_ytbe) {
			case 0:
				img_ytbe++;
				btn_youtube1.setImageBitmap(values[0]);
				img_play1.setVisibility(View.VISIBLE);
				break;
			case 1:
				img_ytbe++;
				btn_youtube2.setImageBitmap(values[0]);
				img_play2.setVisibility(View.VISIBLE);
			default:
				break;
			}
			
		}     
    }
	
	/**
	 * Called from a background thread; returns null on any IOException, and the finally block
	 * disconnects whether or not the read succeeded.
	 */
	public Bitmap getBitmapFromURL(String src) {
	    HttpURLConnection connection = null;
	    try {
	        URL url = new URL(src);
	        connection = (HttpURLConnection) url
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap bitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        return bitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    } finally {
	        if (connection != null)
	            connection.disconnect();
	    }
	}
	

	
	
	/**
	 * menu info app 
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_app_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the info entry has an action, yet true is returned for every item, marking each
		// selection as handled.
		switch (item.getItemId()) {
		case R.id.menu_info_app:
			dialogInfo();
			break;

		default:
			break;
		}
		
		return true;
	}
	/**
	 * Dialogo de informacion de la app
	 */
	private void dialogInfo() {
		// The inflated info layout must contain btn_app_market, since its listener is attached
		// without a null check.
		final View vista = getLayoutInflater().inflate(R.layout.info_app, null);

		Button btn_app_market = (Button) vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Builds a store URI from this app's own package name so the button opens this
                // app's store page.
                String uri_app = "market://details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_app));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens store links; the dialog stays open.
                }
                Log.i("BTN_MARKET", getPackageName());
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(vista);
		builder.setNegativeButton(R.string.volver, null);
		AlertDialog alert_info = builder.show();
		// Sizing is applied to the window of the dialog returned by show, stretching it to fill
		// the screen.
		alert_info.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
	}
	
	
}
