/*
 * Turns each Banda in the list it is given into an on_air_fila row showing the photo (or the app
 * icon when there is none), event type, name, stage and day/time. It reads rows from the same list
 * instance it hands to ArrayAdapter, so code that changes that list in place, as the "on air"
 * refresh buttons do, must call notifyDataSetChanged so the list redraws.
 */
package jul.festivales.resurrectionfest;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class OnAirAdapter extends ArrayAdapter<Banda>{
	
	/**
	 * Same list object passed to the superclass, so positions used in getView line up with the
	 * adapter's count.
	 */
	private ArrayList<Banda> bandasOnAir;
	private Context context;
	 
    public OnAirAdapter(Context context, int textViewResourceId, ArrayList<Banda> bandasOnAir) {
        super(context, textViewResourceId, bandasOnAir);
        this.context = context;
        this.bandasOnAir = bandasOnAir;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;
        
         // Reuses the row the ListView recycles; a new one is inflated only when none is supplied.
         if (v == null) {
		    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.on_air_fila, null);
        } 
        
        Banda banda = bandasOnAir.get(position);
        
	    // A null entry returns the row untouched, so a recycled row keeps its previous band's
	    // content.
	    if (banda != null) {
	                
		    ImageView img_foto_evento = (ImageView)v.findViewById(R.id.img_foto_evento);
		    TypefacedTextView tv_nombre_evento = (TypefacedTextView)v.findViewById(R.id.tv_nombre_evento);
		    TypefacedTextView tv_lugar_evento = (TypefacedTextView)v.findViewById(R.id.tv_lugar_evento);
		    TypefacedTextView tv_tipo_evento = (TypefacedTextView)v.findViewById(R.id.tv_tipo_evento);
		    TypefacedTextView tv_hora_evento = (TypefacedTextView)v.findViewById(R.id.tv_hora_evento);
		    		        
		     // Si la banda no tiene foto se muestra el icono de la aplicacion
	   		if (banda.getFoto_peq() != null)
	   			img_foto_evento.setImageBitmap(banda.getFoto_peq());
		    else {
		    	// The cast only works if ic_app is a bitmap drawable; any other drawable type
		    	// throws ClassCastException.
		    	Drawable d = context.getResources().getDrawable(R.drawable.ic_app);
		    	img_foto_evento.setImageBitmap(((BitmapDrawable) d).getBitmap());
		   	}
	   		tv_tipo_evento.setText(banda.getTipo_evento());
	   		tv_nombre_evento.setText(banda.getNombre());
		    tv_lugar_evento.setText(banda.getEscenario());
		    tv_hora_evento.setText(banda.getDiaYHora(context));
		   	
	        v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					
				}
			});
	    }
	        return v;
    }  	    	         	    
}
