package jul.festivales.resurrectionfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sitio.SitioFestival;

/** Shared set-up: the festival site's stand-in behind the http proxy, and fresh band lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

	static SitioFestival sitio;

	@Before
	public void prepararSitioYBandas() throws Exception {
		if (sitio == null) {
			sitio = new SitioFestival("stubs/sitio/datos", 0);
		}
		proxy(sitio.getPuerto());
		GestorBandas.bandas_todas.clear();
		GestorBandas.bandas_OnAir.clear();
	}

	static void proxy(int puerto) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puerto));
	}

	static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Runs the main looper until the work started in the background has shown its result. */
	static void esperar(BooleanSupplier hecho) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (hecho.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("la tarea en segundo plano no terminó");
	}

	/** The screen that the last tap started, checked to be of the given class. */
	static Intent siguiente(Class<?> clase) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}
}
