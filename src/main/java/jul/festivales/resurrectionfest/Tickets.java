/*
 * Wires the two seller images to their sites through Social.abrirAlPulsar, so a tap opens the link
 * with an ACTION_VIEW intent.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The ticket sellers: each image opens that seller's site.
 */
public class Tickets extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tickets);
		Social.abrirAlPulsar(this, findViewById(R.id.img_laboleteria), "http://www.laboleteria.com/");
		Social.abrirAlPulsar(this, findViewById(R.id.img_kultura), "http://www.kulturaonline.com/");
	}
}
