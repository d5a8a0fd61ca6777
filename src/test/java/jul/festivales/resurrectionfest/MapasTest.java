/*
 * Tests of the map screens. The map button on the home screen opens a QuickAction bubble with two
 * icons; a pick starts PlanoRecinto or PlanoMaps and closes the bubble. PlanoRecinto loads a
 * bundled HTML page into its WebView, and PlanoMaps centres its MapView and holds one
 * ItemizedOverlayClass with three markers plus zoom controls.
 */
package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ZoomControls;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapasTest extends Prueba {

	@Test
	public void laBurbujaDeMapasAbrePlanoORecintoSegunLaEleccion() {
		Principal p = abrir(Principal.class, new Intent());
		Class<?>[] pantallas = {PlanoRecinto.class, PlanoMaps.class};
		int[] iconos = {R.drawable.plano_recinto, R.drawable.plano_maps};
		for (int i = 0; i < 2; i++) {
			// The bubble is opened again on each pass, since a pick dismisses it.
			p.findViewById(R.id.btn_mapas).performClick();
			PopupWindow burbuja = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(burbuja.isShowing());
			ViewGroup opciones = (ViewGroup) burbuja.getContentView().findViewById(R.id.tracks);
			assertEquals(2, opciones.getChildCount());
			ImageView icono = (ImageView) opciones.getChildAt(i).findViewById(R.id.iv_icon);
			// Icons are matched by resource id, in the order the items were added.
			assertEquals(iconos[i], shadowOf(icono.getDrawable()).getCreatedFromResId());
			opciones.getChildAt(i).performClick();
			siguiente(pantallas[i]);
			assertFalse(burbuja.isShowing());
		}
	}

	@Test
	public void elPlanoDelRecintoCargaSuPagina() throws Exception {
		PlanoRecinto plano = abrir(PlanoRecinto.class, new Intent());
		assertEquals("file:///android_asset/plano_recinto.html",
				shadowOf((WebView) plano.findViewById(R.id.webview)).getLastLoadedUrl());
		// Also checks that the asset exists, since the WebView shadow only records the URL it was
		// given.
		assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("plano_recinto.html"));
	}

	@Test
	public void elMapaSeCentraEnElFestivalConSusTresMarcas() {
		PlanoMaps mapas = abrir(PlanoMaps.class, new Intent());
		MapView mapa = (MapView) mapas.findViewById(R.id.mapView);
		// Centre and marker coordinates are in millionths of a degree, as the E6 getters return
		// them.
		assertEquals(43669734, mapa.getMapCenter().getLatitudeE6());
		assertEquals(-7589500, mapa.getMapCenter().getLongitudeE6());
		assertEquals(15, mapa.getZoomLevel());

		assertEquals(1, mapa.getOverlays().size());
		ItemizedOverlayClass capa = (ItemizedOverlayClass) mapa.getOverlays().get(0);
		// Markers come back by index in add order, through createItem.
		assertEquals(3, capa.size());
		assertEquals("Resurrection Fest", capa.getItem(0).getTitle());
		assertEquals(43676222, capa.getItem(0).getPoint().getLatitudeE6());
		assertEquals("Acampada A", capa.getItem(1).getTitle());
		assertEquals(-7578206, capa.getItem(2).getPoint().getLongitudeE6());

		LinearLayout zoom = (LinearLayout) mapas.findViewById(R.id.ll_zoom);
		assertTrue(zoom.getChildAt(0) instanceof ZoomControls);
	}
}
