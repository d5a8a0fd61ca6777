package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Comparator;

/**
 * Sponsors screen. Each sponsor view opens that sponsor's site, and the screen shares the "On Air"
 * panel and info menu with the other screens.
 */
public class Patrocinadores extends Activity {
	// Clase que permite acceso a variables globales
	private GestorBandas gestor_bandas;
	
	// Elementos del panel "On Air"
	private OnAirAdapter adapt_on_air;
	
	
	//================================================================================
    // Configuración del panel "On Air"
    //================================================================================
	void configurarSlidingOnAir(){
    	// Se obtiene el objeto ListView y se le pasa el adaptador
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		// Built on the shared GestorBandas.bandas_OnAir, which the refresh handler changes in
		// place with clear/addAll. Assigning a new list would leave this adapter on the old one.
		adapt_on_air = new OnAirAdapter(this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);
		
		// Ordenamos el contenido mediante este metodo, se ordena por hora de actuacion
		adapt_on_air.sort(new Comparator<Banda>(){
			// Ascending by getHoraInicioDecimal, so 21.5 comes before 22.0, and equal values give
			// 0.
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
				
				// sort() notifies the list again once the new order is set.
				adapt_on_air.notifyDataSetChanged();
				// Must match the ordering used on the first load, or a refresh reorders the rows.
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
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, as Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.patrocinadores);
		
		// Obtenemos la referencia a la clase que gestiona las variables globales
		gestor_bandas = (GestorBandas) getApplicationContext();
		
		// Cargamos las bandas
		gestor_bandas.cargarBandas();
		
		// Configuramos el sliding Drawer con los eventos que se deben de mostrar
		configurarSlidingOnAir();
	}

	// En función del patrocinador elegido por el usuario se envia a un navegador el enlace por defecto del patrocinador
	public void enlacePatrocinador(View view) {
		// Takes a View so it can act as a layout click handler. The view id picks the link, and an
		// id not listed in the switch opens nothing.
		String enlace;
		switch (view.getId()) {
			case R.id.monster_sponsor:
				enlace = "http://www.monsterenergy.com/";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
			case R.id.jager_sponsor:	
				enlace = "http://www.jagermeister.es/";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
			case R.id.arnette_sponsor:
				enlace = "http://es.arnette.com/";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
			case R.id.estrella_sponsor:
				enlace = "http://portal.estrellagalicia.es/";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
			case R.id.vans_sponsor:
				enlace = "http://www.vans.es/";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
			case R.id.viveiro_sponsor:
				enlace = "http://viveiro.es/";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
			case R.id.vs_sponsor:
				enlace = "http://www.vansurf.com";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
				break;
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
		// Every menu item is reported as handled, even ones not matched above.
		return true; 
	} 
	
	private void dialogInfo() {
		View vista = getLayoutInflater().inflate(R.layout.info_app, null);
		Button btn_app_market = (Button)vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Store listing of this app, found by its own package name.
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
	    // Called after show(), since showing the dialog sets its own window size.
	    alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
