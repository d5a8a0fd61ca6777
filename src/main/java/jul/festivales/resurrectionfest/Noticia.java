/*
 * Holds one news item: a title, short and long text, a link, and a small and a large image as
 * bitmaps, with the small image also kept as a URL. Noticias fills the title, short text, link and
 * small-image URL from the parsed page, then sets the small bitmap once it has downloaded.
 */
package jul.festivales.resurrectionfest;

import android.graphics.Bitmap;

public class Noticia {

	private String titulo;
	private String txt_corto;
	private String enlace;
	/**
	 * Null until its download finishes.
	 */
	private Bitmap foto_peq;
	private String url_foto_peq;
	private Bitmap foto_grande;
	private String txt_largo;
	
	
	
	public String getTitulo() {
		return titulo;
	}
	
	public String getUrl_foto_peq() {
		return url_foto_peq;
	}
	public void setUrl_foto_peq(String url_foto_peq) {
		this.url_foto_peq = url_foto_peq;
	
	}
		
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	public String getTxt_corto() {
		return txt_corto;
	}
	public void setTxt_corto(String txt_corto) {
		this.txt_corto = txt_corto;
	}
	
	public Bitmap getFoto_peq() {
		return foto_peq;
	}
	public void setFoto_peq(Bitmap foto_peq) {
		this.foto_peq = foto_peq;
	}
	
	public String getEnlace() {
		return enlace;
	}
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
	
	public String getTxt_largo() {
		return txt_largo;
	}
	public void setTxt_largo(String txt_largo) {
		this.txt_largo = txt_largo;
	}
	
	public Bitmap getFoto_grande() {
		return foto_grande;
	}
	public void setFoto_grande(Bitmap foto_grande) {
		this.foto_grande = foto_grande;
	}
	
	
}
