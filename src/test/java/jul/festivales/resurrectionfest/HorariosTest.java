/*
 * Tests of the day timetables and the band search on HorarioDias. filas turns a stage list into
 * hour-space-name pairs joined by semicolons, buscar types into the filter and presses go, and
 * compruebaResaltada opens the Horarios the search led to. compruebaResaltada also idles the main
 * looper so the posted scroll runs, then checks that only the expected row is highlighted and in
 * view. The h200dp qualifier gives a short screen, so the scroll offset is checked to be greater
 * than zero.
 */
package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HorariosTest extends Prueba {

	/**
	 * Reads rows in child order, which is the sorted start order that Horarios adds them in.
	 */
	private static String filas(Horarios h, int lista) {
		LinearLayout filas = (LinearLayout) h.findViewById(lista);
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < filas.getChildCount(); i++) {
			View fila = filas.getChildAt(i);
			texto.append(((TextView) fila.findViewById(R.id.tv_hora_horarios)).getText()).append(' ')
				.append(((TextView) fila.findViewById(R.id.tv_nombre_horarios)).getText()).append(';');
		}
		return texto.toString();
	}

	@Test
	public void cadaDiaAbreSuHorarioPorEscenariosYEnOrden() {
		HorarioDias dias = abrir(HorarioDias.class, new Intent());
		int[] botones = {R.id.tv_jueves2, R.id.tv_viernes3, R.id.tv_sabado4};
		String[] titulos = {"JUEVES 2", "VIERNES 3", "SÁBADO 4"};
		Horarios[] horarios = new Horarios[3];
		for (int i = 0; i < 3; i++) {
			dias.findViewById(botones[i]).performClick();
			Intent intent = siguiente(Horarios.class);
			// The day buttons send 2, 3 and 4, which are also the day values in the band data.
			assertEquals(i + 2, intent.getIntExtra("dia", 0));
			// The plain day buttons send buscar as false, so no row is highlighted.
			assertFalse(intent.getBooleanExtra("buscar", true));
			horarios[i] = abrir(Horarios.class, intent);
			assertEquals(titulos[i], ((TextView) horarios[i].findViewById(R.id.titulo_fecha)).getText().toString());
		}
		assertEquals("19:30-20:30 IRON TIDE;22:00-23:15 DESCENDENTS;", filas(horarios[0], R.id.lista_monster));
		// Lo que toca pasada la medianoche va al final del dia.
		assertEquals("20:45-21:45 STONE LANTERNS;1:00-2:00 BLACK HARBOUR;", filas(horarios[0], R.id.lista_jager));
		assertEquals("18:00-18:45 WOLF PACK;", filas(horarios[0], R.id.lista_arnette));
		// A set that ends after midnight shows its end as 0:30.
		assertEquals("17:00-17:40 LOS VECINOS;23:30-0:30 RIOT SIGNAL;", filas(horarios[1], R.id.lista_arnette));
		assertEquals("22:00-23:30 BURNING COAST;", filas(horarios[2], R.id.lista_monster));

		((LinearLayout) horarios[0].findViewById(R.id.lista_jager)).getChildAt(1).performClick();
		// The second row of lista_jager is the after-midnight set, and it opens by name.
		assertEquals("BLACK HARBOUR", siguiente(BandasInfo.class).getStringExtra("nombre_banda"));
	}

	private static void buscar(HorarioDias dias, String texto) {
		((EditText) dias.findViewById(R.id.edit_filtro_bandas)).setText(texto);
		dias.findViewById(R.id.btn_filtro_bandas_go).performClick();
	}

	/** Opens the timetable that the search led to, and checks that its band is highlighted and in view. */
	private static void compruebaResaltada(Intent intent, int dia, String nombre, int lista, int fila) {
		assertTrue(intent.getBooleanExtra("buscar", false));
		assertEquals(dia, intent.getIntExtra("dia", 0));
		assertEquals(nombre, intent.getStringExtra("nombre_banda"));
		Horarios h = abrir(Horarios.class, intent);
		// Runs the Runnable that Horarios posted to the scroll view, which is what does the
		// scrolling.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout filas = (LinearLayout) h.findViewById(lista);
		for (int i = 0; i < filas.getChildCount(); i++) {
			Drawable fondo = filas.getChildAt(i).getBackground();
			// Exactly the row at index fila may carry the highlight drawable; every other row must
			// have another background or none.
			assertEquals(i == fila, fondo != null
					&& shadowOf(fondo).getCreatedFromResId() == R.drawable.fondo_general_resaltado);
		}
		ScrollView scroll = (ScrollView) h.findViewById(R.id.scroll_horarios);
		// A positive offset, together with the row being at least partly visible, shows that the
		// scroll moved to it.
		assertTrue(scroll.getScrollY() > 0);
		assertTrue(filas.getChildAt(fila).getLocalVisibleRect(new Rect()));
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void unaBusquedaConUnaBandaAbreSuDiaConElla() {
		HorarioDias dias = abrir(HorarioDias.class, new Intent());
		// A single match opens its day straight away, with no chooser.
		buscar(dias, "ghost");
		compruebaResaltada(siguiente(Horarios.class), 3, "GHOST LINE", R.id.lista_jager, 0);
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void variasBandasOfrecenElegirYLaElegidaSeResalta() {
		HorarioDias dias = abrir(HorarioDias.class, new Intent());
		// Unlike the filter of the band list, this search also matches inside a name: wol finds a
		// band whose name only contains it, so two bands are offered.
		buscar(dias, "wol");
		AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.elegir_banda),
				shadowOf(elegir).getTitle().toString());
		assertEquals(2, elegir.getListView().getAdapter().getCount());
		assertEquals("NORTHERN WOLVES", elegir.getListView().getAdapter().getItem(1));
		shadowOf(elegir).clickOnItem(1);
		compruebaResaltada(siguiente(Horarios.class), 3, "NORTHERN WOLVES", R.id.lista_monster, 0);
	}

	@Test
	public void sinCoincidenciasLoAvisa() {
		HorarioDias dias = abrir(HorarioDias.class, new Intent());
		// No match shows the busqueda0 toast and starts no activity.
		buscar(dias, "zzz");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.busqueda0), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
