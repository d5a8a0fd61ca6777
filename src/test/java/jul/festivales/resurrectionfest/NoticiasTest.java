/*
 * Tests the news list screen (Noticias) and a news item's screen (NoticiasInfo) against the pages
 * that SitioFestival serves on localhost, which Prueba's http proxy setting routes the app's
 * requests to. The pagina helper opens a list page and waits until it has settled, so that
 * assertions read finished rows. The last test points the proxy at a port where nothing listens,
 * checks that both screens show their retry panel, then restores the proxy and taps retry on each.
 */
package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;

public class NoticiasTest extends Prueba {

	/**
	 * Waits through esperar until the adapter is non-empty and no item has a null getFoto_peq, so
	 * an empty list keeps waiting; the test fails if this is still not true after 500 rounds with
	 * 20 ms sleeps.
	 */
	private static Noticias pagina(int n) throws Exception {
		final Noticias noticias = abrir(Noticias.class, new Intent().putExtra("pagina", n));
		final ListView lista = (ListView) noticias.findViewById(R.id.list_noticias);
		esperar(() -> {
			for (int i = 0; i < lista.getAdapter().getCount(); i++) {
				// Returns false at the first item still missing its small photo, which makes
				// esperar idle the looper and try again.
				if (((Noticia) lista.getAdapter().getItem(i)).getFoto_peq() == null) return false;
			}
			return lista.getAdapter().getCount() > 0;
		});
		return noticias;
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void laPaginaUnoListaSusNoticiasConFotoYMasAbreLaDos() throws Exception {
		Noticias uno = pagina(1);
		ListView lista = (ListView) uno.findViewById(R.id.list_noticias);
		// The counts of 9 here and 2 on page two come from the rows in noticias.tsv and the page
		// size in the requested URL; SitioFestival lists rows (p-1)*r up to p*r-1 for page p.
		assertEquals(9, lista.getAdapter().getCount());
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("Cartel completo del festival", texto(fila, R.id.tv_titulo));
		assertEquals("Ya están todas las bandas confirmadas.", texto(fila, R.id.txt_corto));
		assertNotNull(((ImageView) fila.findViewById(R.id.img_foto_peq)).getDrawable());
		assertEquals("Normas del recinto", ((Noticia) lista.getAdapter().getItem(8)).getTitulo());

		// Back from a news item, "more" still opens the next page.
		fila.performClick();
		// Takes the started NoticiasInfo intent off the queue and hands back a cancelled result,
		// as if the user pressed back, before "more" is tapped.
		shadowOf(uno).receiveResult(siguiente(NoticiasInfo.class), Activity.RESULT_CANCELED, null);
		uno.findViewById(R.id.tv_mas_noticias).performClick();
		Intent mas = siguiente(Noticias.class);
		assertEquals(2, mas.getIntExtra("pagina", 0));
		// Opens page two with its own intent, using the page number just checked on the "more"
		// intent.
		Noticias dos = pagina(2);
		ListView lista2 = (ListView) dos.findViewById(R.id.list_noticias);
		assertEquals(2, lista2.getAdapter().getCount());
		assertEquals("Fotos de la edición anterior", ((Noticia) lista2.getAdapter().getItem(0)).getTitulo());
		assertEquals("Voluntarios", ((Noticia) lista2.getAdapter().getItem(1)).getTitulo());
	}

	@Test
	public void unaNoticiaAbreSuTextoCompletoYSuFoto() throws Exception {
		Noticias uno = pagina(1);
		ListView lista = (ListView) uno.findViewById(R.id.list_noticias);
		lista.getAdapter().getView(2, null, lista).performClick();
		Intent intent = siguiente(NoticiasInfo.class);
		assertEquals("Abre la acampada", intent.getStringExtra("titulo"));

		// Reuses the intent built by the row click, so the detail screen gets the same extras as
		// in the app.
		final NoticiasInfo info = abrir(NoticiasInfo.class, intent);
		assertEquals("Abre la acampada", texto(info.getWindow().getDecorView(), R.id.tv_titulo_masinfo));
		// The spinner turning INVISIBLE marks the end of the background load; the text and image
		// are only checked after it.
		esperar(() -> info.findViewById(R.id.progress_noticias).getVisibility() == View.INVISIBLE);
		assertEquals("La acampada abre sus puertas el miércoles a mediodía. Trae tu entrada y una identificación.",
				texto(info.getWindow().getDecorView(), R.id.tv_info_masinfo));
		assertNotNull(((ImageView) info.findViewById(R.id.img_masinfo)).getDrawable());
		assertEquals(View.GONE, info.findViewById(R.id.ll_reintentar).getVisibility());
	}

	@Test
	public void conLaWebCaidaSaleReintentarYReintentarCargaAlVolver() throws Exception {
		int cerrado;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so every proxied request is refused.
		try (ServerSocket libre = new ServerSocket(0)) {
			cerrado = libre.getLocalPort();
		}
		proxy(cerrado);
		final Noticias noticias = abrir(Noticias.class, new Intent().putExtra("pagina", 1));
		final Intent noticia = new Intent().putExtra("enlace", "http://www.resurrection-fest.com/noticia/4")
				.putExtra("titulo", "Autobuses lanzadera").putExtra("txt_corto", "Texto corto");
		final NoticiasInfo info = abrir(NoticiasInfo.class, noticia);
		esperar(() -> noticias.findViewById(R.id.ll_reintentar).getVisibility() == View.VISIBLE
				&& info.findViewById(R.id.ll_reintentar).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, noticias.findViewById(R.id.list_noticias).getVisibility());
		// With the load failed, the detail screen still shows the short text passed in its intent.
		assertEquals("Texto corto", texto(info.getWindow().getDecorView(), R.id.tv_info_masinfo));

		// The proxy goes back to the running site before retry is tapped, so both reloads succeed.
		proxy(sitio.getPuerto());
		noticias.findViewById(R.id.btn_reintentar).performClick();
		info.findViewById(R.id.btn_reintentar).performClick();
		final ListView lista = (ListView) noticias.findViewById(R.id.list_noticias);
		esperar(() -> lista.getAdapter().getCount() == 9
				&& info.findViewById(R.id.progress_noticias).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, lista.getVisibility());
		assertEquals(View.GONE, noticias.findViewById(R.id.ll_reintentar).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_reintentar).getVisibility());
		assertEquals("Habrá autobuses cada media hora desde las 16:00 hasta el final de los conciertos.",
				texto(info.getWindow().getDecorView(), R.id.tv_info_masinfo));
	}
}
