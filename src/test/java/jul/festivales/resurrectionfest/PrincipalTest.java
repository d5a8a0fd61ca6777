/*
 * Tests the main screen Principal and the band data in GestorBandas: that each button starts its
 * screen, that the on-air panel lists the bands playing now, that bands load from JSON once, the
 * YouTube link helpers, the info menu dialog, a dialog shown when GestorBandas.moroso is false,
 * and the toast for no connection. GestorBandas.bandas_todas and bandas_OnAir are static lists
 * that Prueba clears before each test; tests either add bands to them or count what loading put
 * there.
 */
package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PrincipalTest extends Prueba {

	@Test
	public void muestraSusBotonesYCadaUnoAbreSuPantalla() {
		Principal p = abrir(Principal.class, new Intent());
		int[] botones = {R.id.btn_horario, R.id.btn_noticias, R.id.btn_info, R.id.btn_social,
			R.id.btn_tickets, R.id.btn_bandas, R.id.btn_partners};
		String[] textos = {"Horarios", "Noticias", "Info", "Social", "Tickets", "Bandas", "Partners"};
		Class<?>[] pantallas = {HorarioDias.class, Noticias.class, Info.class, Social.class,
			Tickets.class, Bandas.class, Patrocinadores.class};
		// The three arrays run in parallel, so index i pairs a button with its label and the
		// screen it must start.
		for (int i = 0; i < botones.length; i++) {
			Button b = (Button) p.findViewById(botones[i]);
			assertEquals(textos[i], b.getText().toString());
			b.performClick();
			// siguiente takes the next started activity off the queue, so each click is checked
			// against its own intent.
			Intent abierta = siguiente(pantallas[i]);
			if (pantallas[i] == Noticias.class) {
				assertEquals(1, abierta.getIntExtra("pagina", 0));
			}
		}
	}

	/**
	 * Every band made here gets stage id 1 and type "Concierto"; the row check later expects stage
	 * 1 to show as "Jagermeister Stage".
	 */
	private static Banda banda(String nombre, int dia, String inicio, String fin) {
		Banda banda = new Banda();
		banda.setNombre(nombre);
		banda.setDia(dia);
		banda.setHora_inicio(inicio);
		banda.setHora_fin(fin);
		banda.setEscenario_id(1);
		banda.setTipo_evento("Concierto");
		return banda;
	}

	@Test
	public void elPanelOnAirListaLasBandasQueTocanAhoraOrdenadasYSeRefresca() {
		Principal p = abrir(Principal.class, new Intent());
		// La hora en forma de maquina: antes de las 9 cuenta como 24 y pico del dia anterior.
		Calendar ahora = Calendar.getInstance();
		int h = ahora.get(Calendar.HOUR_OF_DAY);
		String min = String.format("%02d", ahora.get(Calendar.MINUTE));
		// Example: at 02:30 on the 15th, h becomes 26 and the day becomes the 14th, so "Empieza
		// ahora" runs 26:30 to 27:00 on day 14.
		if (h < 9) {
			h += 24;
			ahora.add(Calendar.DAY_OF_MONTH, -1);
		}
		int dia = ahora.get(Calendar.DAY_OF_MONTH);
		// Of the four bands, only the first two are playing now: the third ends at the current
		// minute and the fourth is on day 0.
		GestorBandas.bandas_todas.add(banda("Empieza ahora", dia, h + ":" + min, (h + 1) + ":00"));
		GestorBandas.bandas_todas.add(banda("Desde las nueve", dia, "9:00", (h + 1) + ":00"));
		GestorBandas.bandas_todas.add(banda("Acaba de terminar", dia, "9:00", h + ":" + min));
		GestorBandas.bandas_todas.add(banda("Otro dia", 0, "9:00", (h + 1) + ":00"));

		ListView lista = (ListView) p.findViewById(R.id.lista_on_air);
		// The bands were added after the screen opened, so the panel stays empty until the refresh
		// icon is tapped.
		assertEquals(0, lista.getAdapter().getCount());
		p.findViewById(R.id.img_refrescar).performClick();

		assertEquals(2, lista.getAdapter().getCount());
		// Names come back upper-cased, and the band that starts at 9:00 is listed before the one
		// that starts now.
		assertEquals("DESDE LAS NUEVE", ((Banda) lista.getAdapter().getItem(0)).getNombre());
		assertEquals("EMPIEZA AHORA", ((Banda) lista.getAdapter().getItem(1)).getNombre());
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("DESDE LAS NUEVE", ((TextView) fila.findViewById(R.id.tv_nombre_evento)).getText().toString());
		assertEquals("Jagermeister Stage", ((TextView) fila.findViewById(R.id.tv_lugar_evento)).getText().toString());
		assertEquals("Concierto", ((TextView) fila.findViewById(R.id.tv_tipo_evento)).getText().toString());
		assertTrue(((ImageView) fila.findViewById(R.id.img_foto_evento)).getDrawable() != null);
	}

	@Test
	public void cargaLasBandasDelJsonUnaSolaVez() {
		abrir(Principal.class, new Intent());
		assertEquals(11, GestorBandas.bandas_todas.size());
		((GestorBandas) RuntimeEnvironment.getApplication()).cargarBandas();
		assertEquals(11, GestorBandas.bandas_todas.size());

		Banda nocturna = GestorBandas.devolverBanda("BLACK HARBOUR");
		// A band that starts at "1:00" gives 25, by the same after-midnight rule as the on-air
		// test.
		assertEquals(25f, nocturna.getHoraInicioDecimal(), 0.001f);
		assertEquals("1:00-2:00", nocturna.getHora_inicio_fin());
		assertEquals("Jagermeister Stage", nocturna.getEscenario());
		assertEquals("Concierto", nocturna.getTipo_evento());
		assertEquals("Firma de discos", GestorBandas.devolverBanda("WOLF PACK").getTipo_evento());
		assertEquals("Sesión DJ", GestorBandas.devolverBanda("DJ NIGHTSHIFT").getTipo_evento());
		Banda descendents = GestorBandas.devolverBanda("DESCENDENTS");
		assertEquals(2, descendents.getMedia().size());
		assertEquals(3, descendents.getSocial().size());
		assertEquals("descendents_peq.jpg", descendents.getFoto_nombre_peq());
		assertTrue(GestorBandas.devolverBanda("LOS VECINOS").isBanda_local());
		assertTrue(!GestorBandas.devolverBanda("GHOST LINE").isEn_pie());
		// An unknown name gives position -1 and a null band.
		assertEquals(-1, GestorBandas.posicDeBanda("NADIE"));
		assertNull(GestorBandas.devolverBanda("NADIE"));
	}

	@Test
	public void sacaElVideoYSuMiniaturaDeUnEnlaceDeYoutube() {
		String enlace = "http://www.youtube.com/watch?v=dsc0000001&feature=related";
		// The id is the v parameter with the following &feature part cut off, and the thumbnail
		// URL is built as /vi/<id>/0.jpg on img.youtube.com.
		assertEquals("dsc0000001", GestorBandas.sacarIDYoutube(enlace));
		assertEquals("http://img.youtube.com/vi/dsc0000001/0.jpg", GestorBandas.sacarUrlImagenYoutube(enlace));
	}

	@Test
	public void elMenuAbreLaInfoYSuBotonLlevaAlMarket() {
		Principal p = abrir(Principal.class, new Intent());
		// RoboMenu lets the test fill and choose the options menu without an action bar.
		Menu menu = new RoboMenu(p);
		p.onCreateOptionsMenu(menu);
		p.onOptionsItemSelected(menu.findItem(R.id.menu_info_app));
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		info.findViewById(R.id.btn_app_market).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=jul.festivales.resurrectionfest", market.getDataString());
	}

	@Test
	public void elAvisoDeMorosoSaleEnCadaPantallaDesdeLaPrimera() {
		// El indicador como lo tiene un proceso nuevo, y la aplicacion creada antes que Principal.
		GestorBandas.moroso = false;
		// Running the application's onCreate again after resetting the flag makes the check begin
		// from Principal, the first screen opened.
		RuntimeEnvironment.getApplication().onCreate();
		abrir(Principal.class, new Intent());
		esElAvisoDeMoroso(ShadowAlertDialog.getLatestAlertDialog());
		// Clearing the dialog record means the next check can only see a dialog shown by Bandas.
		ShadowAlertDialog.reset();
		abrir(Bandas.class, new Intent());
		esElAvisoDeMoroso(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void esElAvisoDeMoroso(AlertDialog aviso) {
		assertTrue(aviso.isShowing());
		// The dialog's custom view holds the image as its first child, and getCreatedFromResId
		// shows which drawable resource it was loaded from.
		ImageView nota = (ImageView) ((ViewGroup) shadowOf(aviso).getView()).getChildAt(0);
		assertEquals(R.drawable.nota_moroso, shadowOf(nota.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void avisaCuandoNoHayConexion() {
		abrir(Principal.class, new Intent());
		// With Robolectric's default network there is a connection, so no toast is expected.
		assertNull(ShadowToast.getLatestToast());

		Context app = RuntimeEnvironment.getApplication();
		// A null active network is what makes the second Principal show the aviso_sin_conexion
		// text.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		abrir(Principal.class, new Intent());
		assertEquals(app.getString(R.string.aviso_sin_conexion), ShadowToast.getTextOfLatestToast());
	}
}
