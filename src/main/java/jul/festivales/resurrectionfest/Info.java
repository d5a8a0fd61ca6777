/*
 * Shows travel information for the festival next to a panel of bands currently on air. onCreate
 * first loads bands through the application object and then builds the on-air list, sorted by
 * start time. It then wires each link, map icon and the route button to an ACTION_VIEW intent,
 * which the system routes to a browser or a map app. The on-air adapter wraps the static list
 * GestorBandas.bandas_OnAir, which the refresh icon empties and refills in place. The options menu
 * opens a full-screen dialog with a store link for this app.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Comparator;

public class Info extends Activity {

	/**
	 * Application object, cast from getApplicationContext in onCreate; the cast only works if the
	 * app's Application class is GestorBandas. It is assigned before configurarSlidingOnAir runs
	 * because the refresh listener set up there calls it.
	 */
	private GestorBandas gestor_bandas;
	private OnAirAdapter adapt_on_air;

	
	// ==========================================================
	// CONFIGURAR CUADRO DESLIZANTE
	void configurarSlidingOnAir() {

		// Configurar listview de Bandas on air
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		// The adapter is built over the static list itself, not over a copy, so clearing and
		// refilling that list in the refresh handler changes what this ListView shows.
		adapt_on_air = new OnAirAdapter(Info.this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);

		// Orders bands by ascending decimal start hour: 21.5 against 22.0 returns -1, so the 21.5
		// band is listed first, and equal hours return 0. ArrayAdapter.sort reorders the shared
		// static list as well.
		adapt_on_air.sort(new Comparator<Banda>() {
			@Override
			public int compare(Banda banda1, Banda banda2) {
				// Defaults to 1, the result left when neither test below holds, that is when hora1
				// is later.
				int i = 1;
				float hora1 = banda1.getHoraInicioDecimal();
				float hora2 = banda2.getHoraInicioDecimal();

				if (hora1 < hora2) {
					i = -1;
				} else if (hora1 == hora2) {
					i = 0;
				}
				return i;
			}

		});

		// Configurar img_refrescar
		ImageView img_refrescar = (ImageView) findViewById(R.id.img_refrescar);
		img_refrescar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Actualizar adaptador con lista de bandas actualizada
				GestorBandas.bandas_OnAir.clear();
				// Clearing first keeps addAll from duplicating the old entries.
				GestorBandas.bandas_OnAir.addAll(gestor_bandas
						.rellenarBandasOnAir());
				adapt_on_air.notifyDataSetChanged();
				// Sorted again so the refilled entries follow the same start-time order as at
				// setup.
				adapt_on_air.sort(new Comparator<Banda>() {
					@Override
					public int compare(Banda banda1, Banda banda2) {
						int i = 1;
						float hora1 = banda1.getHoraInicioDecimal();
						float hora2 = banda2.getHoraInicioDecimal();

						if (hora1 < hora2) {
							i = -1;
						} else if (hora1 == hora2) {
							i = 0;
						}
						return i;
					}

				});

			}

		});

	}

	
	//===================================
	// CICLO DE VIDA DE LA APP
	
    @Override
    protected void onPause() {
        super.onPause();
    }
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);

		// Keeps the keyboard closed on entry even though the layout holds the route text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		 
		 // Referencias a los elementos del layout
		 final TypefacedTextView tv_tren_horarios = (TypefacedTextView) findViewById(R.id.tv_tren_horarios);
		 
		 // Each of these three text views opens a different timetable PDF in whatever viewer the
		 // system picks.
		 final TypefacedTextView tv_tren_pdf1 = (TypefacedTextView) findViewById(R.id.tv_tren_pdf1);
		 final TypefacedTextView tv_tren_pdf2 = (TypefacedTextView) findViewById(R.id.tv_tren_pdf2);
		 final TypefacedTextView tv_tren_pdf3 = (TypefacedTextView) findViewById(R.id.tv_tren_pdf3);
		 
		 final ImageView img_mapa_A = (ImageView) findViewById(R.id.img_mapa_A);
		 final ImageView img_mapa_B = (ImageView) findViewById(R.id.img_mapa_B);
		 
		 final ImageView img_amovens = (ImageView) findViewById(R.id.img_amovens);
		 
		 Button btn_ruta_coche = (Button) findViewById(R.id.btn_ruta_coche);
		 
		// Obtener instancia de gestor de bandas
		 gestor_bandas = (GestorBandas) getApplicationContext();

		// Cargar bandas
		gestor_bandas.cargarBandas();
		
		// Configurar corredera de OnAir
		configurarSlidingOnAir();
		
		// Ir a los horarios del enlace indicado en un navegador
		tv_tren_horarios.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String enlace = "http://www.feve.es/es/consulta-horarios-m/";
				// ACTION_VIEW on an http URI lets the system choose a browser to open the page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(enlace)));	
			}
		});
		
		// Ir al enlace indicado en un navegador
		tv_tren_pdf1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String enlace = "http://www.feve.es/recursos/doc/horarios-y-precios/consulta-de-horarios/descarga-en-pdf/bilbao-santander-santander-bilbao.pdf";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(enlace)));	
			}
		});
		
		// Ir al enlace indicado en un navegador
		tv_tren_pdf2.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				String enlace = "http://www.feve.es/recursos/doc/horarios-y-precios/consulta-de-horarios/descarga-en-pdf/oviedo-santander-santander-oviedo.pdf";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(enlace)));	
			}
		});
		
		// Ir al enlace indicado en un navegador
		tv_tren_pdf3.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				String enlace = "http://www.feve.es/recursos/doc/horarios-y-precios/consulta-de-horarios/descarga-en-pdf/ferrol-oviedo-oviedo-ferrol.pdf";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(enlace)));	
			}
		});
		
		// Ir a la aplicación de mapas al tocar sobre el icono de la acampada
		img_mapa_A.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String acampada_A =  getString(R.string.acampadaA);
				String acampada_A_coord = "43.66902,-7.600565";
				// The geo URI centres the map on the coordinates, and through the q parameter
				// drops a pin labelled with the string resource, in the form
				// geo:lat,lng?q=lat,lng(label).
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+acampada_A_coord+"?q="+acampada_A_coord+"("+acampada_A+")"));

				startActivity(i);
			}
		});
		

		// Ir a la aplicación de mapas al tocar sobre el icono de la acampada
		img_mapa_B.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String acampada_B =  getString(R.string.acampadaB);
				String acampada_B_coord = "43.663556,-7.578206";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+acampada_B_coord+"?q="+acampada_B_coord+"("+acampada_B+")"));

				startActivity(i);
			}
		});
		
		
		// Abrir la página de amovens en un navegador
		img_amovens.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				String enlace = "http://www.amovens.com/events/resurrection-fest";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(enlace)));	
			}
		});
		
		
		// Abrir la ruta en coche hasta Viveiro en la aplicación de mapas
		btn_ruta_coche.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// Looked up on each click so that the text typed at that moment is used.
				EditText edit_ruta_coche = (EditText) findViewById(R.id.edit_ruta_coche);
				String origen = edit_ruta_coche.getText().toString();
				String saddr = "http://maps.google.es/maps?saddr=";
				String daddr = "&daddr=Viveiro Galicia";
				
				// Only the origin is escaped, so typing Old Town yields saddr=Old%20Town, while
				// the fixed destination is appended as written. An empty field gives an empty
				// saddr.
				String contenido = saddr + Uri.encode(origen) + daddr;
				

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(contenido));

				startActivity(i);	
			}
		});
		

	}
	
	// ===========================
	// MENU

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_app_menu, menu);
		// Returning true makes the menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the info item does anything, but every item is reported as handled by returning
		// true.
		switch (item.getItemId()) {
		case R.id.menu_info_app:
			dialogInfo();
			break;
		default:
			break;
		}
		return true;
	}
	
	// ========================
	//SUBMENUS

	private void dialogInfo() {

		LayoutInflater factory = getLayoutInflater();
		// Inflated with no parent because the dialog supplies the container.
		final View vista = factory.inflate(R.layout.info_app, null);

		Button btn_app_market = (Button) vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market scheme combined with this app's own package name opens its store
				// page.
				String uri_app = "market://details?id=" + getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_app));

				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No app on the device opens store links; the dialog stays open.
				}
				// Logged on every press, whether or not the store opened.
				Log.i("BTN_MARKET", getPackageName());

			}
		});

		
		AlertDialog.Builder builder = new AlertDialog.Builder(Info.this);
		builder.setView(vista);
		// A null listener means this button simply dismisses the dialog.
		builder.setNegativeButton(R.string.volver, null);
		AlertDialog alert_info = builder.show();
		// Resizing comes after show(), once the dialog window exists, and stretches the dialog to
		// fill the screen.
		alert_info.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}
	
}
