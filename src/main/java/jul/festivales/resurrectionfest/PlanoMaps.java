package jul.festivales.resurrectionfest;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.Comparator;
import java.util.List;

/**
 * Map screen centred on the festival area. It has markers for the venue and two camping areas,
 * plus the shared "On Air" panel.
 */
public class PlanoMaps extends MapActivity {
    private MapView mapView;
    private MapController mc;
    private GeoPoint p;
    
	// Elementos del panel "On Air"
	private OnAirAdapter adapt_on_air;
	
	// Clase que permite acceso a variables globales
	private GestorBandas gestor_bandas;
	
	//================================================================================
    // Configuración del panel "On Air"
    //================================================================================
	void configurarSlidingOnAir(){
    	// Se obtiene el objeto ListView y se le pasa el adaptador
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		// Same shared list as the other screens, which the refresh handler edits in place.
		adapt_on_air = new OnAirAdapter(this, R.layout.on_air_fila, GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);
		
		// Ordenamos el contenido mediante este metodo, se ordena por hora de actuacion
		adapt_on_air.sort(new Comparator<Banda>(){
			// Ascending by getHoraInicioDecimal, and equal values give 0.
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
				
				adapt_on_air.notifyDataSetChanged();
				// Same order as the first load.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapas);
		
        // Obtenemos la referencia a la clase que gestiona las variables globales
		gestor_bandas = (GestorBandas) getApplicationContext();
		
		// Cargamos las bandas
		gestor_bandas.cargarBandas();
		
		// Configuramos el sliding Drawer con los eventos que se deben de mostrar
		configurarSlidingOnAir();

     	mapView = (MapView) findViewById(R.id.mapView);
     	
     	// Colocamos los botones "- Zoom +" en una linea para que esten siempre visibles
		LinearLayout zoomLayout = (LinearLayout)findViewById(R.id.ll_zoom); 
		View zoomView = mapView.getZoomControls(); 

		LinearLayout.LayoutParams LP = 
		    new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
		                                  android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
		zoomLayout.addView(zoomView, LP); 
		mapView.displayZoomControls(true);
		
		// Activamos la vista satelite para mejor visualizacion 
		mapView.setSatellite(true);
		mapView.setStreetView(true); 

		mc = mapView.getController();
		
		// Centramos el mapa
		String address = "43.669734" + "," + "-7.58950";
		// "43.669734,-7.58950" splits into latitude 43.669734 and longitude -7.5895.
		double geoLatitude = Double.parseDouble(address.split(",")[0]);
	    double geoLongitude = Double.parseDouble(address.split(",")[1]);
	    
	    // GeoPoint takes integer microdegrees. 43.669734 × 1E6 is about 43669734 and -7.5895 × 1E6
	    // is about -7589500; the int cast drops any fraction.
	    p = new GeoPoint((int) (geoLatitude * 1E6), (int) (geoLongitude * 1E6));
		mc.animateTo(p);
		mc.setZoom(15); 
		mapView.invalidate();
		
		// Sobre el mapa colocamos las coordenadas de Resurrection Fest
		List<Overlay> mapOverlays = mapView.getOverlays();
		// The same mapa_rf image marks every item in this layer.
		Drawable drawable = this.getResources().getDrawable(R.drawable.mapa_rf);
		ItemizedOverlayClass capa_festival = new ItemizedOverlayClass(drawable, this);

		String titulo = "Resurrection Fest";
		// Already in microdegrees: 43676222, -7591553 is 43.676222, -7.591553.
		GeoPoint point = new GeoPoint(43676222,-7591553);
		String descripcion = "";
		OverlayItem overlayitem = new OverlayItem(point, titulo, descripcion);
		capa_festival.addOverlay(overlayitem);

		titulo = "Acampada A";
		point = new GeoPoint(43669020,-7600565);
		descripcion = "";
		overlayitem = new OverlayItem(point, titulo, descripcion);
		capa_festival.addOverlay(overlayitem);

		titulo = "Acampada B";
		point = new GeoPoint(43663556,-7578206);
		descripcion = "";
		overlayitem = new OverlayItem(point, titulo, descripcion);
		capa_festival.addOverlay(overlayitem);
		
		// The layer is attached only after all three items are added.
		mapOverlays.add(capa_festival);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity. False because this screen shows no route.
		return false;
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
		// Every item counts as handled.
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
	    // Sized after show(), since showing the dialog sets its own window size.
	    alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
