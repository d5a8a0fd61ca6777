/*
 * Loads the shared bands, keeps those whose day equals the dia extra, sorts them by decimal start
 * hour and inflates one row per band into the stage list chosen by its escenario_id. Each row's
 * click opens BandasInfo with that band's name. When a row matches the searched name, a task
 * posted to the scroll view runs after layout and scrolls to it.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Timetable of one day ("dia" 2, 3 or 4): a list of bands for each stage, ordered by start time.
 * With "buscar" the row of "nombre_banda" is highlighted and scrolled into view.
 */
public class Horarios extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.horarios);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, and dia must be 2, 3 or 4, because it indexes titulos at
		// dia - 2.
		int dia = extras.getInt("dia");
		// Without buscar the searched name stays null, and equals(null) is false for every band,
		// so no row is highlighted.
		String nombre_buscado = extras.getBoolean("buscar") ? extras.getString("nombre_banda") : null;

		int[] titulos = {R.string.jueves2, R.string.viernes3, R.string.sabado4};
		((TextView) findViewById(R.id.titulo_fecha)).setText(titulos[dia - 2]);

		((GestorBandas) getApplicationContext()).cargarBandas();
		ArrayList<Banda> bandas_dia = new ArrayList<Banda>();
		for (Banda banda : GestorBandas.bandas_todas) {
			if (banda.getDia() == dia) {
				bandas_dia.add(banda);
			}
		}
		// Float.compare on the decimal start hour; HorariosTest expects a 1:00 set to be listed
		// after a 20:45 one on the same day.
		Collections.sort(bandas_dia, new Comparator<Banda>() {
			public int compare(Banda banda1, Banda banda2) {
				return Float.compare(banda1.getHoraInicioDecimal(), banda2.getHoraInicioDecimal());
			}
		});

		// escenario_id indexes this array, so it must be 0, 1 or 2.
		int[] listas = {R.id.lista_monster, R.id.lista_jager, R.id.lista_arnette};
		View resaltada = null;
		for (final Banda banda : bandas_dia) {
			LinearLayout lista = (LinearLayout) findViewById(listas[banda.getEscenario_id()]);
			View fila = getLayoutInflater().inflate(R.layout.horarios_fila, lista, false);
			((TextView) fila.findViewById(R.id.tv_nombre_horarios)).setText(banda.getNombre());
			((TextView) fila.findViewById(R.id.tv_hora_horarios)).setText(banda.getHora_inicio_fin());
			fila.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Horarios.this, BandasInfo.class);
					i.putExtra("nombre_banda", banda.getNombre());
					startActivity(i);
				}
			});
			// If several rows had the searched name, all would be highlighted, but only the last
			// would become the scroll target.
			if (banda.getNombre().equals(nombre_buscado)) {
				fila.findViewById(R.id.ll_fondo).setBackgroundResource(R.drawable.fondo_general_resaltado);
				resaltada = fila;
			}
			lista.addView(fila);
		}

		if (resaltada != null) {
			final View fila = resaltada;
			final ScrollView scroll = (ScrollView) findViewById(R.id.scroll_horarios);
			// Once laid out, the row's position inside the scroll is known.
			scroll.post(new Runnable() {
				public void run() {
					// getDrawingRect gives the row's own bounds, and the offset turns them into
					// scroll view coordinates, so top is the distance to scroll.
					Rect rect = new Rect();
					fila.getDrawingRect(rect);
					scroll.offsetDescendantRectToMyCoords(fila, rect);
					scroll.scrollTo(0, rect.top);
				}
			});
		}
	}
}
