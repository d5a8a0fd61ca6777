/*
 * Stand-in for the festival's web site, which can't be reached here. It serves, from the data
 * files in stubs/sitio/datos, the news list pages, each item's page and the images they name, in
 * the markup that Noticias and NoticiasInfo read. It also stands in for the video thumbnail host
 * that BandasInfo asks (/vi/<id>/0.jpg), from one image per video id in datos/videos. Point the
 * JVM's http proxy at it (http.proxyHost / http.proxyPort) and the app's own URLs land here.
 * Unknown paths, and video ids with no image, answer 404.
 */
package sitio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SitioFestival {

	private static final Pattern LISTA = Pattern.compile("/noticias/p=(\\d+)/r=(\\d+)");
	private static final Pattern NOTICIA = Pattern.compile("/noticia/(\\d+)");
	private static final Pattern IMAGEN = Pattern.compile("/imagenes/noticias/([\\w.]+)");
	private static final Pattern MINIATURA = Pattern.compile("/vi/(\\w+)/0\\.jpg");

	private final Path datos;
	/** Each line of noticias.tsv: title, short text, long text, photo name (tab separated). */
	private final List<String> noticias;
	private final HttpServer servidor;

	/** Starts serving on 127.0.0.1 at the given port (0 for any free one). */
	public SitioFestival(String carpeta_datos, int puerto) throws IOException {
		datos = Paths.get(carpeta_datos);
		noticias = Files.readAllLines(datos.resolve("noticias.tsv"), StandardCharsets.UTF_8);
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	private void atender(HttpExchange peticion) throws IOException {
		String ruta = peticion.getRequestURI().getPath();
		Matcher m;
		byte[] cuerpo = null;
		String tipo = "text/html; charset=utf-8";
		if ((m = LISTA.matcher(ruta)).matches()) {
			int por_pagina = Integer.parseInt(m.group(2));
			int desde = (Integer.parseInt(m.group(1)) - 1) * por_pagina;
			StringBuilder html = new StringBuilder("<html><body>\n");
			for (int i = Math.max(desde, 0); i < Math.min(desde + por_pagina, noticias.size()); i++) {
				String[] n = noticias.get(i).split("\t");
				html.append("<div class=\"arbnoticia\">\n")
					.append("<div class=\"arbfoto\"><img src=\"/imagenes/noticias/").append(n[3]).append("_peq.jpg\"></div>\n")
					.append("<h2 class=\"arbtitle\">").append(html(n[0])).append("</h2>\n")
					.append("<p class=\"arbdesc\">").append(html(n[1])).append("</p>\n")
					.append("<div class=\"arbmasinfo\"><a href=\"/noticia/").append(i + 1).append("\">+ info</a></div>\n")
					.append("</div>\n");
			}
			cuerpo = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		} else if ((m = NOTICIA.matcher(ruta)).matches() && numero(m) > 0 && numero(m) <= noticias.size()) {
			String[] n = noticias.get(numero(m) - 1).split("\t");
			cuerpo = ("<html><body>\n<div class=\"idarbdeta\">" + html(n[0]) + "</div>\n"
					+ "<div class=\"idarbdeta\">" + html(n[1]) + "</div>\n"
					+ "<div class=\"idarbfoto1\"><img src=\"/imagenes/noticias/" + n[3] + ".jpg\"></div>\n"
					+ "<div class=\"idarbdeta\">" + html(n[2]) + "</div>\n</body></html>")
					.getBytes(StandardCharsets.UTF_8);
		} else if ((m = IMAGEN.matcher(ruta)).matches()) {
			cuerpo = imagen("fotos", m.group(1));
			tipo = "image/jpeg";
		} else if ((m = MINIATURA.matcher(ruta)).matches()) {
			cuerpo = imagen("videos", m.group(1) + ".jpg");
			tipo = "image/jpeg";
		}

		if (cuerpo == null) {
			peticion.sendResponseHeaders(404, -1);
		} else {
			peticion.getResponseHeaders().set("Content-Type", tipo);
			peticion.sendResponseHeaders(200, cuerpo.length);
			try (OutputStream salida = peticion.getResponseBody()) {
				salida.write(cuerpo);
			}
		}
		peticion.close();
	}

	/** The image file under the given data folder, or null (so 404) where there is none. */
	private byte[] imagen(String carpeta, String nombre) throws IOException {
		Path archivo = datos.resolve(carpeta).resolve(nombre);
		return Files.isRegularFile(archivo) ? Files.readAllBytes(archivo) : null;
	}

	private static int numero(Matcher m) {
		return Integer.parseInt(m.group(1));
	}

	private static String html(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
