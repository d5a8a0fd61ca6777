package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Shows one news item. The title and short text arrive as Intent extras. The full text and photo
 * are then fetched in the background, and a retry panel appears if that fails.
 */
public class NoticiasInfo extends Activity {
	// Variable que se usa para descargar la informacion completa de las noticias
	private String enlace;
	/**
	 * Set by descargarNoticia on the worker thread and read in onPostExecute. True means the last
	 * download threw.
	 */
	private boolean fallo_al_conectar;
	private String txt_corto;
	
	// Elementos de la Actividad
	private TextView tv_titulo_masinfo;
	private TextView tv_info_masinfo;
	private ImageView img_masinfo;
	private ProgressBar progress_noticias;
	private LinearLayout ll_reintentar;
	private Button btn_reintentar;
	
	// Elementos del panel "On Air"
	private OnAirAdapter adapt_on_air;	
	
	// Clase que permite acceso a variables globales
	private GestorBandas gestor_bandas;
	
	// Nombres de las variables del Bundle
	static final String ENLACE = "enlace";
	static final String TITULO = "titulo";
	static final String TXT_CORTO = "txt_corto";

	
	//================================================================================
    // Configuración del panel "On Air"
    //================================================================================
	void configurarSlidingOnAir(){
    	// Se obtiene el objeto ListView y se le pasa el adaptador
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		// The adapter keeps a reference to this shared static list. The refresh handler below must
		// therefore change it in place with clear/addAll and never assign a new list.
		adapt_on_air = new OnAirAdapter(this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);
		
		// Ordenamos el contenido mediante este metodo, se ordena por hora de actuacion
		adapt_on_air.sort(new Comparator<Banda>(){
			// Ascending by getHoraInicioDecimal. For example, 21.5 sorts before 22.0, and equal
			// values compare as 0.
			public int compare(Banda banda1, Banda banda2){
				int valor_retorno;

				float valor_1 = banda1.getHoraInicioDecimal();
				float valor_2 = banda2.getHoraInicioDecimal();
				
				if (valor_1 < valor_2)
					valor_retorno = -1;
				else if (valor_1 == valor_2)
					valor_retorno = 0;
				else
					valor_retorno = 1;
				return valor_retorno;
		    }
		});
		
		// Obtenemos el boton dentro del panel "on air"
		ImageView img_refrescar = (ImageView) findViewById(R.id.img_refrescar);
		// Repoblamos bandas_onair y forzamos actualizacion de la propiedad horaActual
		img_refrescar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GestorBandas.bandas_OnAir.clear();
				GestorBandas.bandas_OnAir.addAll(gestor_bandas.rellenarBandasOnAir());
				
				// sort() on an ArrayAdapter notifies again once the new order is in place.
				adapt_on_air.notifyDataSetChanged();
				// Same ordering as the first load, so a refresh keeps the rows in the same order.
				adapt_on_air.sort(new Comparator<Banda>(){
					public int compare(Banda banda1, Banda banda2){
						int valor_retorno;

						float valor_1 = banda1.getHoraInicioDecimal();
						float valor_2 = banda2.getHoraInicioDecimal();
						
						if (valor_1 < valor_2)
							valor_retorno = -1;
						else if (valor_1 == valor_2)
							valor_retorno = 0;
						else
							valor_retorno = 1;
						return valor_retorno;
				    }
				});
			}
	 	});
	}
	
	//================================================================================
    // Metodos para gestion de actividades
    //================================================================================
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noticias_info);
		
		tv_titulo_masinfo = (TextView) findViewById(R.id.tv_titulo_masinfo);
		img_masinfo = (ImageView) findViewById(R.id.img_masinfo);
		tv_info_masinfo = (TextView) findViewById(R.id.tv_info_masinfo);
		
		// Obtenemos la referencia a la clase que gestiona las variables globales
		gestor_bandas = (GestorBandas) getApplicationContext();
		
		// Cargamos las bandas
		gestor_bandas.cargarBandas();
		
		// Configuramos el sliding Drawer con los eventos que se deben de mostrar
		configurarSlidingOnAir();
	
		// El string 'enlace' contiene el enlace de la noticia
		enlace = getIntent().getExtras().getString(ENLACE);
		// Callers must start this activity with ENLACE, TITULO and TXT_CORTO extras. If no extras
		// were sent, getExtras() returns null and these reads throw.
		String titulo = getIntent().getExtras().getString(TITULO);
		txt_corto = getIntent().getExtras().getString(TXT_CORTO);
	    tv_titulo_masinfo.setText(titulo);
   
	    // El texto corto se muestra mientras se carga toda la noticia
	    // Las URL, correos, telefonos y direcciones que aparezcan en ella se convierten en enlaces
	    tv_info_masinfo.setText(txt_corto);
	    // The mask is applied by later setText calls. It takes effect on the long text and on the
	    // short text put back after a failure.
	    tv_info_masinfo.setAutoLinkMask(
	    		Linkify.ALL);
	    
	    // Configuramos los elementos del LinearLayout "ll_reintentar"
	    ll_reintentar = (LinearLayout) findViewById(R.id.ll_reintentar);
	    btn_reintentar = (Button) findViewById(R.id.btn_reintentar);
	    progress_noticias = (ProgressBar) findViewById(R.id.progress_noticias);
	    
	    // Each load starts with the retry panel hidden and the progress bar showing, and
	    // onPostExecute reverses this.
	    ll_reintentar.setVisibility(View.GONE);
	    progress_noticias.setVisibility(View.VISIBLE);
		
		// Se crea un hilo para descargar toda la noticia
		new DescargarNoticia().execute(enlace);
		
		// Creamos un nuevo hilo para volver a intentar cargar la noticia
		btn_reintentar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Each tap starts a new task on the same link read in onCreate.
				ll_reintentar.setVisibility(View.GONE);
				new DescargarNoticia().execute(enlace);
				progress_noticias.setVisibility(View.VISIBLE);
			}
	 	});
	}
     
    //================================================================================
    // Metodos para descargar la informacion del portal web en segundo plano
    //================================================================================
    
    // Metodo que descarga una noticia completa
 	public Noticia descargarNoticia(String enlace){
	    // Never throws. Any exception sets fallo_al_conectar and returns the partly filled
	    // Noticia, including a page with fewer than three "idarbdeta" elements, where get(2)
	    // fails.
	    Noticia noticia = new Noticia();
		try { 
			Document doc = Jsoup.connect(enlace).get();
			noticia.setTxt_largo(doc.getElementsByClass("idarbdeta").get(2).text());

	        Elements fotos = doc.getElementsByClass("idarbfoto1");
	        if (!fotos.isEmpty()) {
		        // The src is taken as a path on the site and prefixed with its host.
		        String url_foto = fotos.get(0).getElementsByTag("img").attr("src"); // Capturamos el enlace a la imagen	
		        noticia.setFoto_grande(getBitmapFromURL("http://www.resurrection-fest.com" + url_foto));
	        }
	        fallo_al_conectar = false;
        } catch(Exception e) {
			fallo_al_conectar = true;
        }
		return noticia;
	}
	
	/**
	 * Returns null on IOException, and decodeStream also returns null when the data is not an
	 * image. Callers must check for null.
	 */
	public Bitmap getBitmapFromURL(String src) {
	    HttpURLConnection connection = null;
	    try {
	        URL url = new URL(src);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    } finally {
	        if (connection != null)
	            connection.disconnect();
	    }
	}
	
	private class DescargarNoticia extends AsyncTask<String, Void, Noticia> {
		// Metodo en segundo plano, encargado de descargar el contenido de la pagina web
		@Override
		protected Noticia doInBackground(String... enlaces){
			// Only the first link is used.
			return descargarNoticia(enlaces[0]);
		}
		
		// Cuando termina el hilo en segundo plano se carga el contenido en el TextView
		@Override
		protected void onPostExecute(Noticia noticia){
			tv_info_masinfo.setText(noticia.getTxt_largo());
			// When no photo was loaded, the image view keeps whatever it already shows.
			if (noticia.getFoto_grande()!= null)
				img_masinfo.setImageBitmap(noticia.getFoto_grande());
			
			// On failure the short text replaces whatever the download left. The flag is cleared
			// before the retry panel shows.
			if (fallo_al_conectar){
				fallo_al_conectar = false;
				ll_reintentar.setVisibility(View.VISIBLE);
				tv_info_masinfo.setText(txt_corto);
			}
			
			// INVISIBLE rather than GONE, so the bar keeps its space in the layout.
			progress_noticias.setVisibility(View.INVISIBLE);
		}
	}
	
	//================================================================================
    // Metodos para el menu de opciones
    //================================================================================
    @Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
	    MenuInflater mi = getMenuInflater(); 
	    mi.inflate(R.menu.info_app_menu, menu); 
	     
	    return true; 
	} 
	  
	@Override 
	public boolean onOptionsItemSelected(MenuItem opcion) { 
		switch (opcion.getItemId()) { 
			case R.id.menu_info_app : 
				dialogInfo();
				break; 
		} 
		// Returns true for every item, so any selection counts as handled.
		return true; 
	} 
	
	private void dialogInfo() {
		View vista = getLayoutInflater().inflate(R.layout.info_app, null);
		Button btn_app_market = (Button)vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens the store listing for this app's own package name.
				String uri_app = "market://details?id="+ getPackageName();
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
	    // Sized after show(), because the dialog applies its own window size when shown and would
	    // override an earlier setLayout.
	    alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
