/*
 * Lists one page of festival news scraped with Jsoup, taking the page number from the launching
 * intent's "pagina" extra. onCreate loads bands and the on-air panel as Info does, shows a
 * progress dialog and calls hiloActNoticias. There a background thread parses the page into
 * Noticia objects and posts a runnable to the UI thread, which either swaps in the retry panel or
 * appends the items and starts one AsyncTask per item to fetch its thumbnail. Each task finds its
 * item again by title. "More news" opens another instance for the next page, and tapping an item
 * opens NoticiasInfo.
 */
package jul.festivales.resurrectionfest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Noticias extends Activity {

	/**
	 * Shown in onCreate and again by the retry button; the posted runnable dismisses it.
	 */
	private ProgressDialog progress;
	private TextView tv_mas_noticias;
	private Button btn_reintentar;

	private ListView list_noticias;
	private LinearLayout ll_reintentar;
	/**
	 * Set by the download thread and read by the runnable that thread posts to the UI thread; that
	 * runnable resets it to false after showing the retry panel.
	 */
	private boolean fallo_al_conectar;

	/**
	 * The same list backs noticias_adapter, so items added here appear after notifyDataSetChanged.
	 */
	private ArrayList<Noticia> noticias;
	private NoticiasAdapter noticias_adapter;

	/**
	 * Page number taken from the intent; raised before opening the next page and lowered again in
	 * onActivityResult.
	 */
	private int pagina;

	/**
	 * Extra keys under which verNoticia passes an item to NoticiasInfo.
	 */
	final static String TITULO = "titulo";
	final static String TXT_CORTO = "txt_corto";
	final static String ENLACE = "enlace";

	private String enlace_noticias;

	private GestorBandas gestor_bandas;
	private OnAirAdapter adapt_on_air;

	// ==========================================================
	// VER NOTICIA
	public void verNoticia(String enlace, String titulo, String txt_corto) {
		Intent i = new Intent(this, NoticiasInfo.class);
		i.putExtra(ENLACE, enlace);
		i.putExtra(TITULO, titulo);
		i.putExtra(TXT_CORTO, txt_corto);
		// Request code 1, so returning from the news detail leaves pagina as it is.
		startActivityForResult(i, 1);
	}

	// ==========================================================
	// CONFIGURAR CUADRO DESLIZANTE
	void configurarSlidingOnAir() {

		// Configurar listview de Bandas on air
		ListView lista_on_air = (ListView) findViewById(R.id.lista_on_air);
		// Same on-air setup as in Info: the adapter wraps the static list, which the refresh
		// handler refills in place.
		adapt_on_air = new OnAirAdapter(Noticias.this, R.layout.on_air_fila,
				GestorBandas.bandas_OnAir);
		lista_on_air.setAdapter(adapt_on_air);

		// Ascending decimal start hour, so 21.5 comes before 22.0, and equal hours compare as 0.
		adapt_on_air.sort(new Comparator<Banda>() {
			@Override
			public int compare(Banda banda1, Banda banda2) {
				int i = 1;
				float hora1 = banda1.getHoraInicioDecimal();
				float hora2 = banda2.getHoraInicioDecimal();

				if (hora1 < hora2) {
					i = -1;
				} else if (hora1 == hora2) {
					i = 0;
				}
				return i;
			}

		});

		// Configurar img_refrescar
		ImageView img_refrescar = (ImageView) findViewById(R.id.img_refrescar);
		img_refrescar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Actualizar adaptador con lista de bandas actualizada
				GestorBandas.bandas_OnAir.clear();
				GestorBandas.bandas_OnAir.addAll(gestor_bandas
						.rellenarBandasOnAir());
				// Clear, refill and notify, then sort again to restore the start-time order.
				adapt_on_air.notifyDataSetChanged();
				adapt_on_air.sort(new Comparator<Banda>() {
					@Override
					public int compare(Banda banda1, Banda banda2) {
						int i = 1;
						float hora1 = banda1.getHoraInicioDecimal();
						float hora2 = banda2.getHoraInicioDecimal();

						if (hora1 < hora2) {
							i = -1;
						} else if (hora1 == hora2) {
							i = 0;
						}
						return i;
					}

				});

			}

		});

	}

	// ===================================
	// CICLO DE VIDA DE LA APP

	@Override
	protected void onPause() {
		super.onPause();
	}

	// =====================================

	

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noticias);

		list_noticias = (ListView) findViewById(R.id.list_noticias);
		ll_reintentar = (LinearLayout) findViewById(R.id.ll_reintentar);
		btn_reintentar = (Button) findViewById(R.id.btn_reintentar);
		tv_mas_noticias = (TextView) findViewById(R.id.tv_mas_noticias);

		// When the static flag is set, a dialog holding only an image is shown before the page
		// loads.
		if (GestorBandas.moroso) {
			LinearLayout ll = new LinearLayout(this);
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.nota_moroso);
			ll.addView(img);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(ll);
			builder.show();

		}

		// Obtener instancia de gestor de bandas
		gestor_bandas = (GestorBandas) getApplicationContext();
		// Cargar bandas
		gestor_bandas.cargarBandas();
		// Configurar corredera de OnAir
		configurarSlidingOnAir();

		Bundle extras = getIntent().getExtras();
		// getExtras must return a Bundle, so the launching intent has to carry extras; a missing
		// "pagina" key reads as 0. With pagina 2 the listing address ends in p=2/r=9.
		pagina = extras.getInt("pagina");
		enlace_noticias = "http://www.resurrection-fest.com/noticias/p="
				+ pagina + "/r=9";

		// Indeterminate spinner shown before the fetch starts; the runnable in hiloActNoticias
		// dismisses it.
		progress = ProgressDialog.show(this, "",
				getString(R.string.actualizando_noticias), true);
		noticias = new ArrayList<Noticia>();
		noticias_adapter = new NoticiasAdapter(this, noticias);
		list_noticias.setAdapter(noticias_adapter);

		// The retry panel stays hidden until a fetch fails.
		ll_reintentar.setVisibility(ListView.GONE);

		hiloActNoticias();

		tv_mas_noticias.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Crear intent
				Intent i = new Intent(Noticias.this.getApplicationContext(),
						Noticias.class);
				// The field is raised before the launch, so page 1 starts page 2 and holds 2 until
				// the return with request code 0 brings it back to 1.
				pagina++;
				i.putExtra("pagina", pagina);

				Noticias.this.startActivityForResult(i, 0);

			}
		});

		btn_reintentar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the panels back, shows the spinner again and reruns the same fetch with a
				// fresh result list.
				ll_reintentar.setVisibility(ListView.GONE);
				list_noticias.setVisibility(ListView.VISIBLE);
				progress.show();

				hiloActNoticias();
			}
		});

	}

	public void hiloActNoticias() {

		// Created on the calling UI thread, so runnables posted to it from the download thread run
		// there, where views may be touched.
		final Handler miHandler = new Handler();
		// Filled by the download thread and added to the adapter's list on the UI thread.
		final ArrayList<Noticia> descargadas = new ArrayList<Noticia>();
		final Runnable ejecutarAccion = new Runnable() {
			public void run() {
				if (progress.isShowing())
					progress.dismiss();

				// On failure nothing is added: the list is hidden and the retry panel is shown.
				if (fallo_al_conectar) {
					fallo_al_conectar = false;
					ll_reintentar.setVisibility(ListView.VISIBLE);
					list_noticias.setVisibility(ListView.GONE);
				}

				else {
					noticias.addAll(descargadas);
					noticias_adapter.notifyDataSetChanged();

					// Starts one task for every item in the whole list, not only for those just
					// added.
					for (int i = 0; i < noticias.size(); i++) {
						new DescargarImagenesNoticias()
								.execute(noticias.get(i));
					}
				}
			}
		};

		Thread hilo_descarga = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// A blocking fetch and parse, hence its own thread. Any exception in this
					// block, whether from the network or from parsing, lands in the catch below.
					Document doc = Jsoup.connect(enlace_noticias).get();

					// The number of "arbtitle" elements fixes how many items are created. The
					// later loops pair the i-th element of each class with the i-th item, so the
					// third "arbdesc" text becomes the third item's short text.
					Elements cabeceras = doc.getElementsByClass("arbtitle");

					for (int i = 0; i < cabeceras.size(); i++) {
						descargadas.add(new Noticia());
						descargadas.get(i).setTitulo(
								cabeceras.get(i).text());
					}

					Elements textos_cortos = doc.getElementsByClass("arbdesc");

					// If the page has fewer "arbdesc" than "arbtitle" elements, get(i) throws and
					// the catch marks the fetch as failed.
					for (int i = 0; i < descargadas.size(); i++) {
						descargadas.get(i).setTxt_corto(
								textos_cortos.get(i).text());
					}

					Elements enlaces = doc.getElementsByClass("arbmasinfo");
					for (int i = 0; i < enlaces.size(); i++) {
						Element enlace = enlaces.get(i);
						// attr on the Elements returns the href of the first anchor inside that
						// has one, or an empty string; the relative path is then prefixed with the
						// site root.
						String url_enlace = enlace.getElementsByTag("a").attr(
								"href");

						descargadas.get(i).setEnlace(
								"http://www.resurrection-fest.com"
										+ url_enlace);
					}

					Elements fotos = doc.getElementsByClass("arbfoto");

					for (int i = 0; i < fotos.size(); i++) {

						Element foto = fotos.get(i);
						// Same approach for the first img src, giving the thumbnail address that
						// DescargarImagenesNoticias later downloads.
						String url_foto_peq = foto.getElementsByTag("img").attr(
								"src");

						descargadas.get(i).setUrl_foto_peq(
								"http://www.resurrection-fest.com"
										+ url_foto_peq);
					}

					fallo_al_conectar = false;

				} catch (Exception e) {
					fallo_al_conectar = true;
				}

				// Posted on success and on failure alike, so the UI side runs in both cases.
				miHandler.post(ejecutarAccion);

			}

		});

		hilo_descarga.start();

	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent i) {
		// A return from the next page (code 0) decrements pagina. This balances the pagina++ done
		// before opening it.
		if (reqCode == 0)
			pagina--;
	}

	// ================================
	// BITMAP DESDE URL

	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap;

		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	// ================================
	// CLASE PARA DESCARGAR LAS IMAGENES DE NOTICIAS DE FORMA ORDENADA
	public class DescargarImagenesNoticias extends
			AsyncTask<Noticia, Void, Noticia> {

		@Override
		protected Noticia doInBackground(Noticia... noticia) {

			// Works on a fresh Noticia holding only the title, which is the key used to find the
			// list item again, and the downloaded bitmap.
			Noticia noticia_temp = new Noticia();
			noticia_temp.setTitulo(noticia[0].getTitulo());
			noticia_temp.setFoto_peq(getBitmapFromURL(noticia[0]
					.getUrl_foto_peq()));

			return noticia_temp;
		}

		@Override
		protected void onPostExecute(Noticia noticia_temp) {

			// Runs on the UI thread, so writing into noticias and notifying the adapter here is
			// allowed.
			int posic = posicDeNoticia(noticia_temp.getTitulo());
			noticias.get(posic).setFoto_peq(noticia_temp.getFoto_peq());
			noticias_adapter.notifyDataSetChanged();
		}

		/**
		 * Linear search for the first item whose title equals the given one; returns 0 when no
		 * item matches.
		 */
		private int posicDeNoticia(String titulo) {
			int i;
			for (i = 0; i < noticias.size(); i++) {
				if (noticias.get(i).getTitulo().equals(titulo)) {
					return i;
				}
			}
			return 0;
		}

		/**
		 * Closes the stream and disconnects in finally. It returns null on an IOException, and
		 * decodeStream also yields null for data it cannot decode.
		 */
		public Bitmap getBitmapFromURL(String src) {
			Bitmap bitmap;
			HttpURLConnection connection = null;

			try {
				URL url = new URL(src);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			} finally {
				if (connection != null)
					connection.disconnect();
			}

			return bitmap;
		}
	}

	// ================================
	// ADAPTADOR PARA NOTICIAS
	public class NoticiasAdapter extends ArrayAdapter<Noticia> {

		/**
		 * The same list instance that was given to super, so both see the same items.
		 */
		private ArrayList<Noticia> noticias;

		public NoticiasAdapter(Context contexto, ArrayList<Noticia> noticias) {
			super(contexto, R.layout.noticias_fila, noticias);
			this.noticias = noticias;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// Inflates a new row only when no recycled view is offered.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.noticias_fila, null);
			}
			// Captured as final so the click listener set below opens this row's item. The
			// listener is replaced on each call, so a recycled row opens the item it now shows.
			final Noticia noticia = noticias.get(position);

			if (noticia != null) {
				ImageView img_foto_peq = (ImageView) view
						.findViewById(R.id.img_foto_peq);
				TextFitTextView tv_titulo = (TextFitTextView) view
						.findViewById(R.id.tv_titulo);
				TextView txt_corto = (TextView) view
						.findViewById(R.id.txt_corto);

				tv_titulo.setText(noticia.getTitulo());
				txt_corto.setText(noticia.getTxt_corto());

				// The bitmap stays null until the thumbnail task fills it, which leaves the image
				// view empty.
				img_foto_peq.setImageBitmap(noticia.getFoto_peq());
			}

			// Al pulsar sobre un elemento de la lista, cargar en el layout de
			// noticia_info la noticia
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					verNoticia(noticia.getEnlace(), noticia.getTitulo(),
							noticia.getTxt_corto());
				}
			});

			return view;
		}
	}

	// ===========================
	// MENU

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the info item does anything; returning true marks every item as handled.
		case R.id.menu_info_app:
			dialogInfo();
			break;
		default:
			break;
		}
		return true;
	}

	// ========================
	// SUBMENUS

	private void dialogInfo() {

		LayoutInflater factory = getLayoutInflater();
		final View vista = factory.inflate(R.layout.info_app, null);

		Button btn_app_market = (Button) vista
				.findViewById(R.id.btn_app_market);
		btn_app_market.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String uri_app = "market://details?id=" + getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_app));

				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No app on the device opens store links; the dialog stays open.
				}
				// Logged on every press, whether or not the store opened.
				Log.i("BTN_MARKET", getPackageName());

			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(Noticias.this);
		builder.setView(vista);
		builder.setNegativeButton(R.string.volver, null);
		AlertDialog alert_info = builder.show();
		// Stretched to full screen after show(), once its window exists.
		alert_info.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}

}
