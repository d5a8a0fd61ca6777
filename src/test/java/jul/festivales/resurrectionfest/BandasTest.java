/*
 * Robolectric tests of the band list, its name filter, the hidden moroso phrase and the band
 * detail screen, all run against the bundled band data. nombres reads names through the list
 * adapter so that a whole list can be compared as one string. Screens are opened with abrir,
 * launched intents are read with siguiente, and esperar is given conditions, such as every small
 * photo being set, that the tests do not expect to hold straight away.
 */
package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BandasTest extends Prueba {

	/**
	 * Each name gets a trailing semicolon, so order matters and an empty list gives an empty
	 * string.
	 */
	private static String nombres(ListView lista) {
		StringBuilder nombres = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			nombres.append(((Banda) lista.getAdapter().getItem(i)).getNombre()).append(';');
		}
		return nombres.toString();
	}

	@Test
	public void listaLasBandasDelCartelPorNombreConSusFotos() throws Exception {
		Bandas b = abrir(Bandas.class, new Intent());
		final ListView lista = (ListView) b.findViewById(R.id.lista_bandas);
		// Sin la banda local ni la que ya no esta en pie.
		assertEquals("BLACK HARBOUR;BURNING COAST;DESCENDENTS;DJ NIGHTSHIFT;IRON TIDE;NORTHERN WOLVES;"
				+ "RIOT SIGNAL;STONE LANTERNS;WOLF PACK;", nombres(lista));

		// The row checks below need every small photo set, so they run only after this condition
		// holds.
		esperar(() -> {
			for (int i = 0; i < lista.getAdapter().getCount(); i++) {
				if (((Banda) lista.getAdapter().getItem(i)).getFoto_peq() == null) return false;
			}
			return true;
		});
		// Position 2 follows the alphabetical order asserted above.
		View fila = lista.getAdapter().getView(2, null, lista);
		assertEquals("DESCENDENTS", ((TextView) fila.findViewById(R.id.tv_nombre_banda)).getText().toString());
		// In the row, stage and hour are split over two lines; the detail screen below joins the
		// stage name with a space instead.
		assertEquals("Monster\nStage", ((TextView) fila.findViewById(R.id.tv_stage_banda)).getText().toString());
		assertEquals("Jueves 2\n22:00-23:15", ((TextView) fila.findViewById(R.id.tv_hora_banda)).getText().toString());
		assertNotNull(((ImageView) fila.findViewById(R.id.img_foto_banda)).getDrawable());
	}

	@Test
	public void elFiltroDejaLasQueEmpiezanPorLoEscrito() {
		Bandas b = abrir(Bandas.class, new Intent());
		ListView lista = (ListView) b.findViewById(R.id.lista_bandas);
		EditText filtro = (EditText) b.findViewById(R.id.edit_filtro_bandas);
		// The filter keeps names that start with the text, whatever its case: b keeps two, Wo
		// keeps one, and an empty text brings back all nine.
		filtro.setText("b");
		assertEquals("BLACK HARBOUR;BURNING COAST;", nombres(lista));
		filtro.setText("Wo");
		assertEquals("WOLF PACK;", nombres(lista));
		filtro.setText("");
		assertEquals(9, lista.getAdapter().getCount());
	}

	@Test
	public void buenRolloQuitaElAvisoDeMoroso() {
		Bandas b = abrir(Bandas.class, new Intent());
		// No preference has been saved yet, so the flag starts true.
		assertTrue(GestorBandas.moroso);
		EditText filtro = (EditText) b.findViewById(R.id.edit_filtro_bandas);
		// Any other text leaves the flag as it is and shows no toast.
		filtro.setText("otra cosa");
		b.findViewById(R.id.btn_filtro_bandas_go).performClick();
		assertNull(ShadowToast.getLatestToast());

		// The phrase is accepted even with spaces around it.
		filtro.setText(" buen rollo ");
		b.findViewById(R.id.btn_filtro_bandas_go).performClick();
		assertEquals("PANTALLA ELIMINADA!", ShadowToast.getTextOfLatestToast());
		assertFalse(b.getSharedPreferences("configuracion", Context.MODE_PRIVATE).getBoolean("moroso_guardado", true));

		// El aviso se lee antes de cargar las bandas: deja de salir tras la siguiente carga.
		abrir(Info.class, new Intent());
		assertFalse(GestorBandas.moroso);
		// Clearing the recorded dialogs means any dialog found next can only come from the second
		// opening of Bandas.
		ShadowAlertDialog.reset();
		abrir(Bandas.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unaFilaAbreLaFichaDeLaBandaConSusVideosYEnlaces() throws Exception {
		Bandas b = abrir(Bandas.class, new Intent());
		ListView lista = (ListView) b.findViewById(R.id.lista_bandas);
		// Clicking a row built by the adapter must launch BandasInfo with that band's name.
		lista.getAdapter().getView(2, null, lista).performClick();
		Intent ficha = siguiente(BandasInfo.class);
		assertEquals("DESCENDENTS", ficha.getStringExtra("nombre_banda"));

		final BandasInfo info = abrir(BandasInfo.class, ficha);
		assertEquals("DESCENDENTS", texto(info, R.id.tv_banda_info_nombre));
		assertTrue(texto(info, R.id.tv_banda_info_descripcion).startsWith("Punk rock"));
		assertEquals("Monster Stage", texto(info, R.id.tv_escenario_info));
		assertEquals("Jueves 2\n22:00-23:15", texto(info, R.id.tv_hora_info));
		// Waits until the photo progress is hidden and the second play overlay is shown before the
		// image checks.
		esperar(() -> info.findViewById(R.id.progress_foto_banda).getVisibility() == View.INVISIBLE
				&& info.findViewById(R.id.img_play2).getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) info.findViewById(R.id.img_masinfo_banda)).getDrawable());
		assertEquals(View.VISIBLE, info.findViewById(R.id.img_play1).getVisibility());
		Drawable miniatura = ((ImageView) info.findViewById(R.id.btn_youtube1)).getDrawable();
		// The thumbnail must carry an actual bitmap, not just any drawable.
		assertNotNull(((BitmapDrawable) miniatura).getBitmap());

		// Paired by index with botones: the video buttons open vnd.youtube: URIs with the video
		// id, and the others open the plain web links.
		String[] abre = {"vnd.youtube:dsc0000001", "vnd.youtube:dsc0000002", "http://www.facebook.com/descendents",
			"http://twitter.com/descendents", "http://www.myspace.com/descendents"};
		int[] botones = {R.id.btn_youtube1, R.id.btn_youtube2, R.id.btn_banda_facebook, R.id.btn_banda_twitter,
			R.id.btn_banda_myspace};
		for (int i = 0; i < botones.length; i++) {
			View boton = info.findViewById(botones[i]);
			assertEquals(View.VISIBLE, boton.getVisibility());
			boton.performClick();
			// Each click must produce its own started activity, read in the same order as the
			// clicks.
			Intent abierto = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, abierto.getAction());
			assertEquals(abre[i], abierto.getDataString());
		}

		// Una banda con un solo video y solo facebook no muestra los demas botones.
		BandasInfo otra = abrir(BandasInfo.class, new Intent().putExtra("nombre_banda", "IRON TIDE"));
		assertEquals(View.VISIBLE, otra.findViewById(R.id.btn_youtube1).getVisibility());
		assertEquals(View.GONE, otra.findViewById(R.id.btn_youtube2).getVisibility());
		assertEquals(View.VISIBLE, otra.findViewById(R.id.btn_banda_facebook).getVisibility());
		assertEquals(View.GONE, otra.findViewById(R.id.btn_banda_twitter).getVisibility());
		assertEquals(View.GONE, otra.findViewById(R.id.btn_banda_myspace).getVisibility());
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void sinNombreAbreLaUltimaBandaVistaODescendents() {
		// An empty nombre_banda shows the default band when none has been viewed yet, and the last
		// band viewed once one has been.
		abrir(Principal.class, new Intent());
		BandasInfo info = abrir(BandasInfo.class, new Intent().putExtra("nombre_banda", ""));
		assertEquals("DESCENDENTS", texto(info, R.id.tv_banda_info_nombre));

		// Viewing a band is enough to make it the one remembered.
		abrir(BandasInfo.class, new Intent().putExtra("nombre_banda", "RIOT SIGNAL"));
		info = abrir(BandasInfo.class, new Intent().putExtra("nombre_banda", ""));
		assertEquals("RIOT SIGNAL", texto(info, R.id.tv_banda_info_nombre));
	}
}
