/*
 * Home screen: a set of buttons that each open another activity, a bubble menu offering either the
 * grounds plan or a Maps view, the list of bands now on air, and an info dialog. onCreate binds
 * the buttons and shows an image-only notice when GestorBandas.moroso is set. It then loads bands
 * through the application object cast to GestorBandas, builds the on-air list and the bubble menu,
 * and shows a toast when GestorBandas.hayConexion is false. onResume rebuilds the on-air list
 * every time the screen returns, so the list reflects the current contents of the shared static
 * bandas_OnAir list.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Comparator;

public class Principal extends Activity {
	
	/** Atributos **/
	
	private ListView lista_on_air;
	private OnAirAdapter adapt_on_air;
	
	private Button btn_horario;
	private Button btn_noticias;
	private Button btn_info;
	private Button btn_social;
	private Button btn_tickets;
	private Button btn_bandas;
	private Button btn_partners;
	private Button btn_mapas;
	    
    private GestorBandas gestor_bandas;
    
    private QuickAction mQuickAction;
    
    /**
     * The two action ids must differ, because the bubble listener dispatches on the id and not on
     * the item's position.
     */
    private static final int ID_PLANO_RECINTO = 1; // Identificador del QuickAction1, en este caso para el plano del recinto.
	private static final int ID_PLANO_MAPS = 2; // Identificador del QuickAction2, en este caso para el mapa de Maps.
    
	
	/**
	 * Each call creates a new adapter and a new refresh listener over the shared bandas_OnAir
	 * list. On first launch it runs twice, once from onCreate and again from onResume.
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
    			
    			// For start hours 23.0 and 18.75 this returns 1, which places the 18.75 band above
    			// the 23.0 one.
    			return hora1 < hora2 ? -1 : hora1 == hora2 ? 0 : 1;
    		}
    	});
		
		ImageView img_refrescar = (ImageView)findViewById(R.id.img_refrescar);
		img_refrescar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is refilled in place so the adapter keeps the same list object. It is
				// sorted after the refill because the new entries arrive in the order
				// rellenarBandasOnAir returns them.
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
    protected void onResume() {  
    	// Rebuilds the list from the current contents of bandas_OnAir whenever the screen comes
    	// back. gestor_bandas has already been set by onCreate, and the refresh handler depends on
    	// it.
    	configurarSlidingOnAir();
    	super.onResume();
    }
    
    /** Eventos **/
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.principal);

        // Enlace de las variables con los objetos.
        btn_horario = (Button)findViewById(R.id.btn_horario);
        btn_noticias = (Button)findViewById(R.id.btn_noticias);
        btn_info = (Button)findViewById(R.id.btn_info);
        btn_social = (Button)findViewById(R.id.btn_social);
        btn_tickets = (Button)findViewById(R.id.btn_tickets);
        btn_bandas = (Button)findViewById(R.id.btn_bandas);
        btn_partners = (Button)findViewById(R.id.btn_partners);
        btn_mapas = (Button)findViewById(R.id.btn_mapas);
        
        // The notice has no buttons and no listener. It is shown before the bands load, and
        // because show does not block, the rest of onCreate carries on behind it.
        if (GestorBandas.moroso) {
        	LinearLayout ll = new LinearLayout(this);
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.nota_moroso);
			ll.addView(img);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(ll);
			builder.show();
		}
        
        // The application object is the GestorBandas instance. cargarBandas runs before
        // configurarSlidingOnAir, which reads bandas_OnAir.
        gestor_bandas = (GestorBandas)getApplicationContext();
        gestor_bandas.cargarBandas();
        configurarSlidingOnAir();
        
        // Must run before any tap on btn_mapas, because that button's listener calls
        // mQuickAction.show.
        configQuickActionDialog();
        
        avisarSinConexion();
        
		/** Eventos **/
		
		btn_horario.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each of these button handlers only builds an explicit intent for a single
				// activity class and starts it.
				Intent i = new Intent(getApplicationContext(), HorarioDias.class); 
				startActivity(i);
			}
		});
		
		btn_noticias.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Noticias.class);
				i.putExtra("pagina",1); // Indica a que "pestaña" se dirigirá la vista
				startActivity(i);
			}
		});
		
		
		btn_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Info.class);
				startActivity(i);
			}
		});
		
		btn_social.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Social.class);
				startActivity(i);
			}
		});
		
		btn_tickets.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Tickets.class);
				startActivity(i);
			}
		});
		
		btn_bandas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Bandas.class);
				startActivity(i);
			}
		});
		
		btn_partners.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Patrocinadores.class);
				startActivity(i);
			}
		});
		
		btn_mapas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bubble is anchored to the tapped button.
				mQuickAction.show(v);
			}
		});
	}
    
    private void avisarSinConexion(){
    	// hayConexion is read only here, so the toast appears once per onCreate and not on resume.
    	if (!GestorBandas.hayConexion) {
    		Toast.makeText(this, R.string.aviso_sin_conexion, Toast.LENGTH_LONG).show();
    	}
    }
    
    /*-- Crea el Quick Action Dialog con las opciones de planos. --*/
	public void configQuickActionDialog() {
		
		
		/* Indicamos las opciones que se pueden seleccionar en la burbuja.
		 * 
		 * Plano del recinto, ID_PLANO_RECINTO.
		 * Mapa de Maps, ID_PLANO_MAPS. */
		ActionItem item_plano_recinto = new ActionItem(ID_PLANO_RECINTO, null, this.getResources().getDrawable(R.drawable.plano_recinto));
		// Both items carry an icon and a null title, so the bubble shows images only.
		ActionItem item_plano_maps = new ActionItem(ID_PLANO_MAPS, null, this.getResources().getDrawable(R.drawable.plano_maps));
		
		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(item_plano_recinto);
		mQuickAction.addActionItem(item_plano_maps);
		
		
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction quickAction, int pos, int actionId) {
						Intent intent;
						// Dispatches on actionId, which is set from the ID constants; any other id
						// falls through to default and does nothing.
						switch(actionId){
						
						case ID_PLANO_RECINTO:
							intent = new Intent(getApplicationContext(), PlanoRecinto.class);
							startActivity(intent);
							break;
						
						case ID_PLANO_MAPS:
							intent = new Intent(getApplicationContext(), PlanoMaps.class);
							startActivity(intent);
							break;
							
						default:
							
							break;
						}
					}
			});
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
        // negative button only closes the dialog.
        alert_info.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
   
}
