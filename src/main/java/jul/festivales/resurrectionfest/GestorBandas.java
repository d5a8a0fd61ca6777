/*
 * Keeps the band data the screens share in static fields. cargarBandas rereads the moroso flag and
 * the connection state, parses the bundled JSON asset into bandas_todas only while that list is
 * empty, and then rebuilds bandas_OnAir from the clock. Horarios, for example, casts the
 * application context to this class to run that load before it reads the lists. The name lookups
 * and YouTube helpers are static and work on whatever has been loaded.
 */
package jul.festivales.resurrectionfest;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Application object shared by every screen: holds the bands of the festival, the bands that are
 * on air now, and the moroso and connection flags.
 */
public class GestorBandas extends Application {

	// Both lists are created once and changed in place, since the adapters wrap them.
	public static ArrayList<Banda> bandas_todas = new ArrayList<Banda>();
	public static ArrayList<Banda> bandas_OnAir = new ArrayList<Banda>();

	public static boolean moroso;
	public static boolean hayConexion;

	// Hora actual en forma de maquina: antes de las 9 cuenta como 24 y pico del dia anterior.
	private float horaActual;

	// The screens read moroso before they call cargarBandas, so the first one needs it loaded here.
	@Override
	public void onCreate() {
		super.onCreate();
		// A missing key reads as true, so the flag stays on until something saves false.
		moroso = getSharedPreferences("configuracion", 0).getBoolean("moroso_guardado", true);
	}

	public void cargarBandas() {
		SharedPreferences settings = getSharedPreferences("configuracion", 0);
		// The flag is reread on every load, so a value saved after startup reaches the static
		// field at the next load.
		moroso = settings.getBoolean("moroso_guardado", true);

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		// False both when no network is active and when the active one is not connected.
		hayConexion = red != null && red.isConnected();

		if (bandas_todas.isEmpty()) {
			// The JSON field tipo indexes this array, so it must be 0, 1 or 2; any other value
			// throws and ends the loop.
			int[] tipos = {R.string.tipo_concierto, R.string.tipo_firma_discos, R.string.tipo_dj};
			try {
				InputStream is = getAssets().open(getString(R.string.archivo_json_bandas));
				// The \\A delimiter makes next() return the whole stream as one token; an empty
				// asset throws here and leaves the list empty.
				JSONArray json = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
				is.close();
				for (int i = 0; i < json.length(); i++) {
					JSONObject o = json.getJSONObject(i);
					Banda banda = new Banda();
					banda.setNombre(o.getString("nombre"));
					banda.setFoto_url(o.getString("foto_url"));
					banda.setDescripcion(o.getString("descripcion"));
					banda.setEscenario_id(o.getInt("escenario"));
					banda.setTipo_evento(getString(tipos[o.getInt("tipo")]));
					banda.setMedia(lista(o.getJSONArray("media")));
					banda.setSocial(lista(o.getJSONArray("social")));
					banda.setDia(o.getInt("dia"));
					banda.setHora_inicio(o.getString("hora_inicio"));
					banda.setHora_fin(o.getString("hora_fin"));
					banda.setEn_pie(o.getBoolean("en_pie"));
					banda.setBanda_local(o.getBoolean("banda_local"));
					bandas_todas.add(banda);
				}
			} catch (Exception e) {
				// A failing entry stops the parse: bands added before it stay and later ones are
				// skipped. Because the list is then not empty, later calls do not parse again.
				e.printStackTrace();
			}
		}

		bandas_OnAir.clear();
		bandas_OnAir.addAll(rellenarBandasOnAir());
	}

	private static ArrayList<String> lista(JSONArray json) throws Exception {
		ArrayList<String> lista = new ArrayList<String>();
		for (int i = 0; i < json.length(); i++) {
			lista.add(json.getString(i));
		}
		return lista;
	}

	/**
	 * Also stores the computed hour in horaActual. Example at 01:30 on day 3: 1.5 is under 9, so
	 * the hour becomes 25.5 and the day becomes 2, and a day 2 band whose decimal hours run from
	 * 25 to 26 matches.
	 */
	public ArrayList<Banda> rellenarBandasOnAir() {
		Calendar ahora = Calendar.getInstance();
		horaActual = ahora.get(Calendar.HOUR_OF_DAY) + ahora.get(Calendar.MINUTE) / 60f;
		if (horaActual < 9) {
			horaActual += 24;
			// Calendar carries the change across months, so on the 1st this gives the last day of
			// the previous month.
			ahora.add(Calendar.DAY_OF_MONTH, -1);
		}
		int dia = ahora.get(Calendar.DAY_OF_MONTH);

		ArrayList<Banda> on_air = new ArrayList<Banda>();
		for (Banda banda : bandas_todas) {
			// The start is inclusive and the end exclusive: a band ending at 23.25 is already off
			// air at 23:15.
			if (banda.getDia() == dia && banda.getHoraInicioDecimal() <= horaActual
					&& horaActual < banda.getHoraFinDecimal()) {
				on_air.add(banda);
			}
		}
		return on_air;
	}

	/**
	 * Exact, case-sensitive match that returns the first index found, or -1.
	 */
	public static int posicDeBanda(String nombre) {
		for (int i = 0; i < bandas_todas.size(); i++) {
			if (bandas_todas.get(i).getNombre().equals(nombre)) {
				return i;
			}
		}
		return -1;
	}

	public static Banda devolverBanda(String nombre) {
		int posic = posicDeBanda(nombre);
		return posic == -1 ? null : bandas_todas.get(posic);
	}

	public static String sacarIDYoutube(String enlace) {
		// For a watch?v=XYZ link this returns XYZ; a link without v gives null.
		return Uri.parse(enlace).getQueryParameter("v");
	}

	public static String sacarUrlImagenYoutube(String enlace) {
		return "http://img.youtube.com/vi/" + sacarIDYoutube(enlace) + "/0.jpg";
	}
}
