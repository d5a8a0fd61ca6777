/*
 * Checks that the links on the info, sponsor, social and ticket screens open as ACTION_VIEW
 * intents with the exact URI strings. abren pairs the view ids and links by index, so the two
 * arrays it gets must match in length and order.
 */
package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EnlacesTest extends Prueba {

	/** Taps each view in turn and checks that it opens its link. */
	private static void abren(Activity pantalla, int[] vistas, String[] enlaces) {
		for (int i = 0; i < vistas.length; i++) {
			pantalla.findViewById(vistas[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each tap is checked only
			// against its own launch.
			Intent abierto = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, abierto.getAction());
			assertEquals(enlaces[i], abierto.getDataString());
		}
	}

	@Test
	public void infoAbreSusEnlacesYLaRutaDesdeElOrigenEscrito() {
		Info info = abrir(Info.class, new Intent());
		// Shared prefix of the three timetable PDF links.
		String pdf = "http://www.feve.es/recursos/doc/horarios-y-precios/consulta-de-horarios/descarga-en-pdf/";
		// The two camp images open geo URIs whose query repeats the point with a label in
		// brackets.
		abren(info, new int[] {R.id.tv_tren_horarios, R.id.tv_tren_pdf1, R.id.tv_tren_pdf2, R.id.tv_tren_pdf3,
			R.id.img_mapa_A, R.id.img_mapa_B, R.id.img_amovens}, new String[] {
			"http://www.feve.es/es/consulta-horarios-m/",
			pdf + "bilbao-santander-santander-bilbao.pdf",
			pdf + "oviedo-santander-santander-oviedo.pdf",
			pdf + "ferrol-oviedo-oviedo-ferrol.pdf",
			"geo:43.66902,-7.600565?q=43.66902,-7.600565(Acampada A)",
			"geo:43.663556,-7.578206?q=43.663556,-7.578206(Acampada B)",
			"http://www.amovens.com/events/resurrection-fest"});

		((EditText) info.findViewById(R.id.edit_ruta_coche)).setText("Lugo");
		// The typed origin goes into saddr as written, while the destination is fixed; the space
		// in it is not encoded.
		abren(info, new int[] {R.id.btn_ruta_coche},
				new String[] {"http://maps.google.es/maps?saddr=Lugo&daddr=Viveiro Galicia"});
	}

	@Test
	public void cadaPatrocinadorAbreSuWeb() {
		// Seven sponsor views, each paired by index with its site.
		abren(abrir(Patrocinadores.class, new Intent()), new int[] {R.id.monster_sponsor, R.id.jager_sponsor,
			R.id.arnette_sponsor, R.id.estrella_sponsor, R.id.vans_sponsor, R.id.viveiro_sponsor, R.id.vs_sponsor},
			new String[] {"http://www.monsterenergy.com/", "http://www.jagermeister.es/", "http://es.arnette.com/",
				"http://portal.estrellagalicia.es/", "http://www.vans.es/", "http://viveiro.es/",
				"http://www.vansurf.com"});
	}

	@Test
	public void cadaRedSocialAbreLaPaginaDelFestival() {
		// Same order as the BOTONES and ENLACES arrays of the Social screen.
		abren(abrir(Social.class, new Intent()), new int[] {R.id.btn_facebook, R.id.btn_twitter, R.id.btn_tuenti,
			R.id.btn_myspace, R.id.btn_tumblr, R.id.btn_songkick, R.id.btn_spotify, R.id.btn_youtube},
			new String[] {"http://www.facebook.com/resurrectionfest", "http://twitter.com/resurrectionfest",
				"http://www.tuenti.com/resurrectionfest", "http://www.myspace.com/resurrectionfest",
				"http://resurrectionfest.tumblr.com", "http://www.songkick.com/festivals/resurrection-fest",
				"http://open.spotify.com/user/resurrectionfest", "http://www.youtube.com/user/resurrectionfest"});
	}

	@Test
	public void cadaVendedorDeEntradasAbreSuWeb() {
		// Both sellers go through the same helper the Social screen uses.
		abren(abrir(Tickets.class, new Intent()), new int[] {R.id.img_laboleteria, R.id.img_kultura},
				new String[] {"http://www.laboleteria.com/", "http://www.kulturaonline.com/"});
	}
}
