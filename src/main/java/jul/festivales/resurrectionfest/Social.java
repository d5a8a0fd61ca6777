/*
 * Wires each button of the social layout to open its link through an ACTION_VIEW intent. BOTONES
 * and ENLACES are parallel arrays paired by index. abrirAlPulsar has package access, so Tickets
 * reuses it for its images.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Buttons to the festival's own pages on each social network.
 */
public class Social extends Activity {

	/**
	 * Must keep the same length and order as ENLACES, because index i of one is paired with index
	 * i of the other.
	 */
	private static final int[] BOTONES = {R.id.btn_facebook, R.id.btn_twitter, R.id.btn_tuenti,
		R.id.btn_myspace, R.id.btn_tumblr, R.id.btn_songkick, R.id.btn_spotify, R.id.btn_youtube};
	private static final String[] ENLACES = {
		"http://www.facebook.com/resurrectionfest",
		"http://twitter.com/resurrectionfest",
		"http://www.tuenti.com/resurrectionfest",
		"http://www.myspace.com/resurrectionfest",
		"http://resurrectionfest.tumblr.com",
		"http://www.songkick.com/festivals/resurrection-fest",
		"http://open.spotify.com/user/resurrectionfest",
		"http://www.youtube.com/user/resurrectionfest"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.social);
		for (int i = 0; i < BOTONES.length; i++) {
			abrirAlPulsar(this, findViewById(BOTONES[i]), ENLACES[i]);
		}
	}

	/**
	 * The intent is built on each tap and goes to whatever app handles the link; if there is none,
	 * startActivity throws ActivityNotFoundException.
	 */
	static void abrirAlPulsar(final Activity actividad, View vista, final String enlace) {
		vista.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actividad.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
			}
		});
	}
}
