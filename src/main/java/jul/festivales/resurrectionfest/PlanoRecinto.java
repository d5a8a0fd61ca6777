/*
 * Shows a zoomable plan of the festival grounds from a bundled HTML asset, next to a list of the
 * bands now on air, plus an info dialog reached from the options menu. onCreate treats the
 * application object as a GestorBandas and calls cargarBandas. It then builds the on-air list,
 * whose adapter is given the static GestorBandas.bandas_OnAir list. The refresh icon refills that
 * same list in place and sorts it again by start time.
 */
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Comparator;

public class PlanoRecinto extends Activity{
    
    private WebView webview;
    private GestorBandas gestor_bandas;
    private OnAirAdapter adapt_on_air;
    
    /**
     * Binds the on-air ListView to a new adapter over the shared list and sorts it ascending by
     * decimal start hour, then wires the refresh icon. The refresh handler calls gestor_bandas, so
     * that field must be set before a tap can arrive.
     */
    void configurarSlidingOnAir(){
		ListView lista_on_air = (ListView)findViewById(R.id.lista_on_air);
		adapt_on_air = new OnAirAdapter(this,R.layout.on_air_fila,GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);
		
		// Ordenaremos las bandas según su hora de inicio.
		adapt_on_air.sort(new Comparator<Banda>() {
			public int compare(Banda banda1, Banda banda2) {
				float hora1 = banda1.getHoraInicioDecimal();
				float hora2 = banda2.getHoraInicioDecimal();
				
				// Three-way float comparison: for 20.5 against 22.0 it returns -1, so the 20.5
				// band is listed first; equal hours return 0 and keep no particular order.
				return hora1 < hora2 ? -1 : hora1 == hora2 ? 0 : 1;
			}
		});
		
		ImageView img_refrescar = (ImageView)findViewById(R.id.img_refrescar);
		img_refrescar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is emptied and refilled in place, not replaced, so the list object
				// handed to the adapter is the one that changes. Sorting after the refill restores
				// start-time order for the new contents.
				GestorBandas.bandas_OnAir.clear();
				GestorBandas.bandas_OnAir.addAll(gestor_bandas.rellenarBandasOnAir());
				adapt_on_air.notifyDataSetChanged();
				// Ordenaremos las bandas según su hora de inicio.
				adapt_on_air.sort(new Comparator<Banda>() {
					public int compare(Banda banda1, Banda banda2) {
						float hora1 = banda1.getHoraInicioDecimal();
						float hora2 = banda2.getHoraInicioDecimal();
						
						return hora1 < hora2 ? -1 : hora1 == hora2 ? 0 : 1;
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
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plano_recinto);
		
		webview = (WebView) findViewById(R.id.webview);
		
		// The application object itself is the GestorBandas instance. cargarBandas runs before
		// configurarSlidingOnAir, which reads bandas_OnAir.
		gestor_bandas = (GestorBandas)getApplicationContext();
		gestor_bandas.cargarBandas();
		
		configurarSlidingOnAir();
		
		webview.loadUrl("file:///android_asset/plano_recinto.html");
		webview.getSettings().setBuiltInZoomControls(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_app_menu, menu); // Se cargaría el XML info_app_menu.xml con el menu de info.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so unmatched items are also reported as handled.
		switch(item.getItemId()) {
			case R.id.menu_info_app:
				this.dialogInfo();
				break;
			default:
				break;
		}
		return true;
	}
	
	private void dialogInfo(){
		View vista = this.getLayoutInflater().inflate(R.layout.info_app, null);
		Button btn_app_market = (Button)vista.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Vamos a dirigir la aplicación al Market, directamente a la página para descargar la aplicación en concreto.
				String uri_app = "market://details?id="+getPackageName();
				
				// The market URI carries this app's package name, so the store opens this app's
				// own page.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_app));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No app on the device opens store links; the dialog stays open.
				}
				// Logged whether or not the store opened, since the catch above swallows the
				// failure.
				Log.i("BTN_MARKET", getPackageName());
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setView(vista);
		
		builder.setNegativeButton(R.string.volver, null);
		AlertDialog alert_info = builder.show();
        // The size is set on the dialog's window after show, making it fill the screen. The
        // negative button has no listener and only closes the dialog.
        alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	
}
