/*
 * Opens Principal under the test runner and prints its home screen: the app name with the port of
 * sitio, the label of each main button, and one line for each on-air row. Each row is built by the
 * list's adapter through getView and read with texto. Line breaks in the hour text are printed as
 * spaces so that each row stays on one line.
 */
package jul.festivales.resurrectionfest;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command (mvn -B test -Dtest=Arranque): launches Principal, with the festival
 * site's stand-in behind the proxy setting, and prints what the home screen shows.
 */
public class Arranque extends Prueba {

	@Test
	public void arrancar() {
		Principal p = abrir(Principal.class, new Intent());
		int[] botones = {R.id.btn_horario, R.id.btn_noticias, R.id.btn_info, R.id.btn_social,
			R.id.btn_tickets, R.id.btn_bandas, R.id.btn_partners, R.id.btn_mapas};
		System.out.println("== " + p.getString(R.string.app_name) + " (sitio en 127.0.0.1:" + sitio.getPuerto() + ")");
		for (int id : botones) {
			System.out.println("[ " + ((Button) p.findViewById(id)).getText() + " ]");
		}
		ListView on_air = (ListView) p.findViewById(R.id.lista_on_air);
		System.out.println("ON AIR: " + on_air.getAdapter().getCount() + " bandas");
		for (int i = 0; i < on_air.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View fila = on_air.getAdapter().getView(i, null, on_air);
			System.out.println("  " + texto(fila, R.id.tv_tipo_evento) + " | " + texto(fila, R.id.tv_nombre_evento)
					+ " | " + texto(fila, R.id.tv_lugar_evento) + " | " + texto(fila, R.id.tv_hora_evento).replace('\n', ' '));
		}
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}
}
