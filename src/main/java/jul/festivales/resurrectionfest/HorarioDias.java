package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;

public class HorarioDias extends Activity{
	
	private EditText edit_filtro_bandas;
	private ImageButton btn_filtro_bandas_go;
	
	private TextView tv_jueves2;
	private TextView tv_viernes3;
	private TextView tv_sabado4;
	
	private OnAirAdapter adapt_on_air;
	
	private InputMethodManager mgr;
	
	private GestorBandas gestor_bandas;
	
	final String BUSCAR = "buscar";
	final String DIA = "dia";
	final String NOMBRE_BANDA = "nombre_banda";
	
	/**
	 * Inicializa el objeto donde se guardan las bandas que están actualmente tocando y añade los listeners necesarios
	 * para poder actualizar el estado de 'On Air' de las mismas
	 */
	void configurarSlidingOnAir() {
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		adapt_on_air = new OnAirAdapter(this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);
		// Orders bands by start hour, earliest first. Equal hours compare as 0.
		adapt_on_air.sort(new Comparator<Banda>() {
			public int compare(Banda banda1, Banda banda2) {
				int i = 1;
				
				float hora1 = banda1.getHoraInicioDecimal();
				float hora2 = banda2.getHoraInicioDecimal();
				if(hora1<hora2) i = -1;
				else if(hora1==hora2) i = 0;
				
				return i;
			}});
		ImageView img_refrescar = (ImageView) findViewById(R.id.img_refrescar);
		img_refrescar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The adapter was built over this same list object at setup, so the list is
				// refilled in place rather than replaced. The sort is then reapplied to the new
				// contents.
				GestorBandas.bandas_OnAir.clear();
				GestorBandas.bandas_OnAir.addAll(gestor_bandas.rellenarBandasOnAir());
				adapt_on_air.notifyDataSetChanged();
				adapt_on_air.sort(new Comparator<Banda>() {
					public int compare(Banda banda1, Banda banda2) {
						int i = 1;
						
						float hora1 = banda1.getHoraInicioDecimal();
						float hora2 = banda2.getHoraInicioDecimal();
						if(hora1<hora2) i = -1;
						else if(hora1==hora2) i = 0;
						
						return i;
					}});
				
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
		
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.horario_dias);
		
		edit_filtro_bandas = (EditText) findViewById(R.id.edit_filtro_bandas);
		btn_filtro_bandas_go = (ImageButton) findViewById(R.id.btn_filtro_bandas_go);
		tv_jueves2 = (TextView) findViewById(R.id.tv_jueves2);
		tv_viernes3 = (TextView) findViewById(R.id.tv_viernes3);
		tv_sabado4 = (TextView) findViewById(R.id.tv_sabado4);
        mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        
        // The application object must be a GestorBandas, or this cast throws ClassCastException.
        gestor_bandas = (GestorBandas) getApplicationContext();
		// Runs before configurarSlidingOnAir, which builds its adapter over
		// GestorBandas.bandas_OnAir.
		gestor_bandas.cargarBandas();
		
		configurarSlidingOnAir();
		
		tv_jueves2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Horarios.class);
				i.putExtra(BUSCAR, false);
				// Day numbers 2, 3 and 4 go under the same DIA key that irABanda fills from
				// banda.getDia(). BUSCAR false means no band is to be highlighted.
				i.putExtra(DIA, 2);
				startActivity(i);
			}
		});
		
		tv_viernes3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Horarios.class);
				i.putExtra(BUSCAR, false);
				i.putExtra(DIA, 3);
				startActivity(i);
			}
		});
		
		tv_sabado4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Horarios.class);
				i.putExtra(BUSCAR, false);
				i.putExtra(DIA, 4);
				startActivity(i);
			}
		});
		
		btn_filtro_bandas_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The query is upper-cased, and contains() is case-sensitive, so a name only
				// matches where it has the same capital letters at those positions. An empty query
				// is contained in every name, so every band matches.
				String busqueda = edit_filtro_bandas.getText().toString().toUpperCase();
				buscar(busqueda);
			}
		});
	}
	
	/**
	 * Cuando el usuario quiere buscar una banda en concreto, se comprueba si hay alguna que tenga en el nombre la
	 * cadena introducida. 
	 * <ul>
	 * <li>Si tan sólo encuentra una, se redirige a la actividad correspondiente al día de esa banda, y se le pasa la
	 * información necesaria para resaltar esa banda
	 * <li>Si encuentra más de una, se muestra un cuadro de diálogo de selección.
	 * Cuando el usuario selecciona una de esas bandas, se repite el proceso anterior
	 * <li>Si no encuentra ninguna, se informa de ello al usuario
	 * </ul>
	 */
	protected void buscar(String busqueda) {
		// Hides the keyboard and clears the field before the results are shown.
		mgr.hideSoftInputFromWindow(edit_filtro_bandas.getWindowToken(), 0);
		edit_filtro_bandas.setText("");
		
		ArrayList<Banda> encontrados = new ArrayList<Banda>();
		for(int i=0; i<GestorBandas.bandas_todas.size(); i++) {
			if(GestorBandas.bandas_todas.get(i).getNombre().contains(busqueda))
				encontrados.add(GestorBandas.bandas_todas.get(i));
		}
		
		// Zero matches shows a toast, one match opens that band directly, and several matches open
		// a chooser.
		if(encontrados.size()==0) Toast.makeText(getApplicationContext(), R.string.busqueda0, Toast.LENGTH_LONG).show();
		else if(encontrados.size()==1)	irABanda(encontrados.get(0));
		else {
			//mostrar lista de selección con nombres encontrados
			
			int num_encontrados = encontrados.size();
			String[] items = new String[num_encontrados];
			for(int i=0; i<encontrados.size(); i++) {
				items[i] = encontrados.get(i).getNombre();
			}
			
			// The choice index maps into encontrados because items was filled in the same order.
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.elegir_banda);
				ab.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int choice) {
						irABanda(encontrados.get(choice));
					}
					});
				ab.show();
		}
		
	}
	
	/**
	 * Redirige a la actividad del día correspondiente a la banda y le pasa los parámetros necesarios para poder resaltar 
	 * esa banda
	 * @param banda banda a la que se quiere ir
	 */
	private void irABanda(Banda banda) {
		Intent i = new Intent(getApplicationContext(), Horarios.class);
		// BUSCAR true together with NOMBRE_BANDA tells Horarios which band to highlight on that
		// day.
		i.putExtra(BUSCAR, true);
		i.putExtra(DIA, banda.getDia());
		i.putExtra(NOMBRE_BANDA, banda.getNombre());
		startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInfla = this.getMenuInflater();
	    menuInfla.inflate(R.menu.info_app_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.menu_info_app:
				dialogInfo();
				break;
			default:
				break;
		}
		
		// Returns true for every item, including ids it does not handle.
		return true;
	}
	
	private void dialogInfo() {
		View vista = getLayoutInflater().inflate(R.layout.info_app, null);
		Button btn_app_market = (Button) vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String uri_app = "market://details?id="+getPackageName();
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
    	// The size is set on the window after show(), so the info dialog takes the full screen.
    	alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
	}
}
