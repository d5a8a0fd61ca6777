/*
 * Runs the band list screen. onCreate loads all bands through the application object,
 * GestorBandas, and keeps those that are not local and whose isEn_pie is true. It sorts them by
 * name and starts one background task per band to read its small photo from the assets. Typing in
 * the search box rebuilds the shown list from a backup by name prefix, and tapping a row opens
 * BandasInfo. A side list shows GestorBandas.bandas_OnAir sorted by start time and is refilled
 * when the refresh image is tapped.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;

public class Bandas extends Activity {

	protected SharedPreferences settings;
	private ListView lista_bandas;
	private EditText filtro_bandas;
	private ImageButton btn_filtro_bandas_go;
	/**
	 * bandas is the adapter's live list, filtered and sorted. bandas_backup and array_salvador
	 * both hold the full kept set in the same unsorted order, and filtrarBandas relies on that
	 * when it matches by index in one and adds from the other.
	 */
	private ArrayList<Banda> bandas;
	private ArrayList<Banda> bandas_backup;
	private ArrayList<Banda> array_salvador;
	private BandasAdapter bandas_adapter;
	private InputMethodManager mgr;
	private OnAirAdapter adapt_on_air;
	
	private GestorBandas gestor_bandas;
	private Context contexto;
	private TextView tv_prueba;

	  /**
	   * Sends the uppercased name as the 'nombre_banda' extra. Clearing the filter afterwards
	   * fires the text watcher, which restores the full list.
	   */
	  protected void verBanda(Banda banda) {
		// Visualizar datos de una banda concreta
		Intent i = new Intent(this, BandasInfo.class);
		i.putExtra("nombre_banda", banda.getNombre());
		startActivity(i);
		this.filtro_bandas.setText("");
	}

	void configurarSlidingOnAir() {
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		// The adapter wraps the static list itself, so the click handler below refills that same
		// list object in place rather than replacing it.
		adapt_on_air = new OnAirAdapter(Bandas.this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);
		// Sorts by decimal start time: sets after midnight were stored as 24 or more, so a 1:00
		// set follows a 23:00 one, and unreadable times (-1) come first.
		adapt_on_air.sort(new Comparator<Banda>() {
			public int compare(Banda banda1, Banda banda2) {
				int respuesta = 1;
				float hora1 = banda1.getHoraInicioDecimal();
				float hora2 = banda2.getHoraInicioDecimal();
				if (hora1 < hora2){
					respuesta = -1;
				} else if (hora1 == hora2){
					respuesta = 0;
				} else if (hora1 > hora2){
					respuesta = 1;
				}
				return respuesta;
			}
		});

		ImageView img_refrescar = (ImageView) findViewById(R.id.img_refrescar);
		img_refrescar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Actualizar la lista de on air
				// Vaciar
				GestorBandas.bandas_OnAir.clear();
				// Rellenar
				GestorBandas.bandas_OnAir.addAll(gestor_bandas.rellenarBandasOnAir());
				// Notificar
				adapt_on_air.notifyDataSetChanged();
				// Ordenar
				adapt_on_air.sort(new Comparator<Banda>() {
					public int compare(Banda banda1, Banda banda2) {
						int respuesta = 1;
						float hora1 = banda1.getHoraInicioDecimal();
						float hora2 = banda2.getHoraInicioDecimal();
						if (hora1 < hora2){
							respuesta = -1;
						} else if (hora1 == hora2){
							respuesta = 0;
						} else if (hora1 > hora2){
							respuesta = 1;
						}
						return respuesta;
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
		setContentView(R.layout.bandas);		
		contexto = getApplicationContext();

		// Obtener componentes
		tv_prueba = (TextView) findViewById(R.id.tv_prueba);

		lista_bandas = (ListView)findViewById(R.id.lista_bandas);
		filtro_bandas = (EditText) findViewById(R.id.edit_filtro_bandas);
		btn_filtro_bandas_go = (ImageButton) findViewById(R.id.btn_filtro_bandas_go);

		// Capturar teclas
		filtro_bandas.addTextChangedListener(filtroBandasWatcher);
		mgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		
		// Ver si esta o no moroso
		if(GestorBandas.moroso){
			LinearLayout ll = new LinearLayout(this);
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.nota_moroso);
			ll.addView(img);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(ll);
			builder.show();			
		}
		
		// This cast works only when the app's Application class is GestorBandas; otherwise it
		// throws ClassCastException. cargarBandas runs before rellenarArrayBandas, which copies
		// GestorBandas.bandas_todas.
		gestor_bandas = (GestorBandas)getApplicationContext();
		// Rellenar el array estatico con las bandas
		gestor_bandas.cargarBandas();
		// Listener para el sliding bar de On Air. Se refresca pulsando el logo
		configurarSlidingOnAir();
		// Ocultar el teclado al entrar
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Lista de bandas del adaptador
		bandas = new ArrayList<Banda>();
		// The adapter must exist before rellenarArrayBandas, which notifies it and whose image
		// tasks update it.
		bandas_adapter = new BandasAdapter(this, bandas);
		lista_bandas.setAdapter(bandas_adapter);

		// Backup de bandas
		bandas_backup = new ArrayList<Banda>();
		// Filling runs before sorting, so bandas_backup keeps the unsorted order that lines up
		// with array_salvador.
		rellenarArrayBandas();
		ordenarBandas();

		btn_filtro_bandas_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Si esta lo del buen rollo, se carga la patrona
				if(Bandas.this.filtro_bandas.getText().toString().toUpperCase().trim().equals("BUEN ROLLO")){
					// Guardar en sharedpreferences que ya se ha checkeado antes de entrar
					Bandas.this.settings = getSharedPreferences("configuracion", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("moroso_guardado", false);
					editor.commit();
					Toast toast = Toast.makeText(getApplicationContext(), "PANTALLA ELIMINADA!", 3000);
					toast.show();
				}				
				// Esconde el teclado
				Bandas.this.mgr.hideSoftInputFromWindow(
						Bandas.this.filtro_bandas.getWindowToken(), 0);
			}
		});
	}

	private void rellenarArrayBandas() {
		array_salvador = new ArrayList<Banda>();
		// The copy shares the same Banda objects but lets removals leave GestorBandas.bandas_todas
		// intact.
		array_salvador.addAll(GestorBandas.bandas_todas);

		// Borrar bandas locales
		this.bandas.addAll(quitarLocalesYCaidas(array_salvador));
		this.bandas_backup.addAll(this.bandas);
		this.bandas_adapter.notifyDataSetChanged();
		for (Banda banda : this.bandas)
			new RellenarImagenes().execute(banda);
	}

	private ArrayList<Banda> quitarLocalesYCaidas(ArrayList<Banda> bandas_todas) {
		// Walking backwards means a removal never shifts items still to be checked. The list is
		// changed in place and returned, so array_salvador itself ends up filtered.
		for (int i = bandas_todas.size() - 1; i >= 0; i--) {
			if (bandas_todas.get(i).isBanda_local() || !bandas_todas.get(i).isEn_pie()) {
				bandas_todas.remove(i);
			}
		}
		return bandas_todas;
	}

	private void ordenarBandas() {
		// Sorts the adapter's list, bandas, in place by uppercased name, using String.compareTo,
		// which orders by character code.
		bandas_adapter.sort(new Comparator<Banda>() {
			public int compare(Banda bandaA, Banda bandaB) {
				int resultado = 1;
				String nombreA = bandaA.getNombre();
				String nombreB = bandaB.getNombre();
				if (nombreA.compareTo(nombreB) < 0) {
					resultado = -1;
				} else if (nombreA.compareTo(nombreB) == 0) {
					resultado = 0;
				} else if (nombreA.compareTo(nombreB) > 0) {
					resultado = 1;
				}
				return resultado;
			}
		});
	}

	/**
	 * Returns the index in the current, possibly filtered list, or -1. The argument must be
	 * uppercase because getNombre is.
	 */
	public int posicDeBanda(String nombre_banda) {
		for (int i = 0; i < bandas.size(); i++) {
			if (bandas.get(i).getNombre().equals(nombre_banda)) {
				return i;
			}
		}
		return -1;
	}

	public class RellenarImagenes extends AsyncTask<Banda, Void, Banda> {

		@Override
		protected Banda doInBackground(Banda... banda) {
			// Aqui cogemos la imagen pequena de la banda desde los assets
			Banda banda_temp = new Banda();
			banda_temp.setNombre(banda[0].getNombre());
			
			try {
				banda_temp.setFoto_peq(getBitmapFromAsset(banda[0].getFoto_nombre_peq()));
			} catch (IOException e) {
				Log.e("BANDAS", "Fallo al coger imagen de Assets");
			}
			
			return banda_temp;
		}

		protected void onPostExecute(Banda banda_temp) {
			// Looks up the band by its uppercase name in the static list and stores the bitmap
			// there, then copies it to each entry of the shown list with that name.
			int posic = GestorBandas.posicDeBanda(banda_temp.getNombre());
			GestorBandas.bandas_todas.get(posic).setFoto_peq(banda_temp.getFoto_peq());

			// Asignar la imagen tambien en la lista del adaptador
			for (int i = 0; i < bandas.size(); i++) {
				if (bandas.get(i).getNombre().equals(GestorBandas.bandas_todas.get(posic).getNombre())) {
					bandas.get(i).setFoto_peq(GestorBandas.bandas_todas.get(posic).getFoto_peq());
				}
			}
			bandas_adapter.notifyDataSetChanged();
		}
		
		private Bitmap getBitmapFromAsset(String strName) throws IOException {
			AssetManager assetManager = getAssets();
			// Files are read from the 'imagenes' assets folder, under the name built in
			// Banda.setFoto_url.
			InputStream istr = assetManager.open("imagenes/"+strName);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			return bitmap;
		}

		public Bitmap getBitmapFromURL(String src) {
			Bitmap bitmap;
			try {
				URL url = new URL(src);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}
	}
	
	private TextWatcher filtroBandasWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence letras, int start, int before, int count) {
			// Runs on each keystroke. The shown list is replaced with prefix matches from the
			// backup, then sorted again because the backup is unsorted.
			Bandas.this.bandas.clear();
			Bandas.this.bandas.addAll(filtrarBandas(letras));
			Bandas.this.bandas_adapter.notifyDataSetChanged();
			ordenarBandas();
		}
	};
	
	protected ArrayList<Banda> filtrarBandas(CharSequence letras) {
		// Compares the first num_letras characters of each uppercased name with the uppercased
		// input. Shorter names never match, and empty input matches all. Example: 'ma' becomes
		// 'MA', which keeps 'MAGO' but not 'EMA'.
		int num_letras = letras.toString().length();
		ArrayList<Banda> lista_filtrada = new ArrayList<Banda>();
		String letras1="";
		for (int i = 0; i < Bandas.this.bandas_backup.size(); i++) {
			if(Bandas.this.bandas_backup.get(i).getNombre().length()>=num_letras)
    			letras1 = Bandas.this.bandas_backup.get(i).getNombre().substring(0, num_letras);
			else
				letras1 = "";
			if (letras1.equals(letras.toString().toUpperCase())) {
				// The index comes from bandas_backup; array_salvador holds the same bands in the
				// same order, so this adds the band that matched.
				lista_filtrada.add(Bandas.this.array_salvador.get(i));
			}
		}
		return lista_filtrada;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		filtro_bandas.removeTextChangedListener(filtroBandasWatcher);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_app_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_info_app:
			dialogInfo();
			break;
		}
		return true;
	}
	
	private void dialogInfo(){
		View vista = getLayoutInflater().inflate(R.layout.info_app, null);
		Button btn_app_market = (Button)vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Market
				String uri_app = "market://details?id="+Bandas.this.getPackageName();
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri_app));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No app on the device opens store links; the dialog stays open.
				}
				Log.i("BTN_MARKET", Bandas.this.getPackageName());
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(vista);
		builder.setNegativeButton(R.string.volver, null);
		AlertDialog alert_info = builder.show();
		// Applied to the shown dialog's window so that it fills the screen.
		alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	public class BandasAdapter extends ArrayAdapter<Banda> implements Filterable {
		private ArrayList<Banda> bandas;

		public BandasAdapter(Context contexto, ArrayList<Banda> bandas) {
			super(contexto, R.layout.bandas_fila, bandas);
			this.bandas = bandas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when no recycled view is passed in; either way its fields are
			// refilled below.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.bandas_fila, null);
			}

			// Fila actual del array. Inicializarla fuera para poder meterla en el listener de boton
			final Banda banda = bandas.get(position);

			if (banda != null) {
				ImageView img_foto_banda = (ImageView) view.findViewById(R.id.img_foto_banda);
				TypefacedTextView tv_stage_banda = (TypefacedTextView) view.findViewById(R.id.tv_stage_banda);
				TypefacedTextView tv_nombre_banda = (TypefacedTextView) view.findViewById(R.id.tv_nombre_banda);
				TypefacedTextView tv_hora_banda = (TypefacedTextView) view.findViewById(R.id.tv_hora_banda);
				
				// Configurar datos
				tv_nombre_banda.setText(banda.getNombre());
				img_foto_banda.setImageBitmap(banda.getFoto_peq());
				tv_hora_banda.setText(banda.getDiaYHora(Bandas.this.contexto));
				tv_stage_banda.setText(banda.getEscenario_partido());
			}
			// Set on every call because a recycled row may have shown another band; the listener
			// captures this position's band.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					verBanda(banda);
				}
			});
			return view;
		}
	}
}
