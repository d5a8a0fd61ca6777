/*
 * Holds one festival band's data and derives display values from it. Setting the photo URL also
 * computes a thumbnail URL and two asset file names, and setting a stage id fills the stage name
 * from a fixed three-entry table. Times are stored shifted so that early-morning hours sort after
 * evening ones. The getters shift them back, and the decimal getters read them for sorting.
 */
package jul.festivales.resurrectionfest;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class Banda {
	private String nombre;
	private Bitmap foto;
	private Bitmap foto_peq;
	private String descripcion;
	private Bitmap escenario_bm;
	private String	escenario;
	private String tipo_evento;
	private ArrayList<String> media;
	private ArrayList<String> social;
	private String foto_url;
	private String foto_url_peq;
	private int dia;
	private String foto_nombre_gra;
	private String foto_nombre_peq;
	private int escenario_id;
	private String hora_inicio;
	private String hora_fin;
	private boolean en_pie;
	private boolean banda_local;
	private boolean	resaltado;
	/**
	 * setEscenario_id indexes this array, so valid stage ids are 0, 1 and 2; any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String[] escenarios = {"Monster Stage", "Jagermeister Stage", "Arnette Stage"};
	
	public Banda(){
	}

	/**
	 * @return the resaltado
	 */
	public boolean isResaltado() {
		return resaltado;
	}

	/**
	 * @param resaltado the resaltado to set
	 */
	public void setResaltado(boolean resaltado) {
		this.resaltado = resaltado;
	}

	/**
	 * @return the banda_local
	 */
	public boolean isBanda_local() {
		return banda_local;
	}

	/**
	 * @param banda_local the banda_local to set
	 */
	public void setBanda_local(boolean banda_local) {
		this.banda_local = banda_local;
	}

	/**
	 * @return the en_pie
	 */
	public boolean isEn_pie() {
		return en_pie;
	}

	/**
	 * @param en_pie the en_pie to set
	 */
	public void setEn_pie(boolean en_pie) {
		this.en_pie = en_pie;
	}

	public Bitmap getFoto_peq() {
		return foto_peq;
	}

	public void setFoto_peq(Bitmap foto_peq) {
		this.foto_peq = foto_peq;
	}

	public String getFoto_url() {
		return foto_url;
	}

	public void setFoto_url(String foto_url) {
		this.foto_url = foto_url;
		// The first matching rule sets foto_url_peq: 'banda1.jpg' becomes 'banda1th.jpg',
		// otherwise '1.jpg' becomes 'th.jpg', otherwise '.jpg' becomes 'th.jpg'. If none matches,
		// foto_url_peq keeps its previous value. A null URL throws NullPointerException. Example:
		// 'img/Grupo-1.jpg' gives 'img/Grupo-th.jpg'.
		if(foto_url.contains("banda1.jpg"))
			foto_url_peq = foto_url.replace("banda1.jpg", "banda1th.jpg");
		else
			if(foto_url.contains("1.jpg"))
				foto_url_peq = foto_url.replace("1.jpg", "th.jpg");
			else
				if(foto_url.contains(".jpg"))
					foto_url_peq = foto_url.replace(".jpg", "th.jpg");
		
		// The asset names come from the last path segment, lowercased, with hyphens turned into
		// underscores. Example: 'Grupo-1.jpg' gives 'grupo_1_gra.jpg' and 'grupo_1_peq.jpg';
		// Bandas loads the small one from the assets.
		String[] partes_foto = foto_url.split("/");
		this.foto_nombre_gra = partes_foto[partes_foto.length-1].toLowerCase().replace("-", "_").replace(".jpg", "_gra.jpg");
		this.foto_nombre_peq = partes_foto[partes_foto.length-1].toLowerCase().replace("-", "_").replace(".jpg", "_peq.jpg");
	}

	public String getFoto_url_peq() {
		return foto_url_peq;
	}

	public String getNombre() {
		// The name is always uppercased, so searches, lookups and sorts elsewhere compare
		// uppercase text; a name that was never set throws here.
		return nombre.toUpperCase();
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getTipo_evento() {
		return tipo_evento;
	}

	public void setTipo_evento(String tipo_evento) {
		this.tipo_evento = tipo_evento;
	}
	
	public Bitmap getEscenario_bm() {
		return escenario_bm;
	}

	public void setEscenario_bm(Bitmap bm_escenario) {
		this.escenario_bm = bm_escenario;
	}

	public int getEscenario_id() {
		return escenario_id;
	}

	public void setEscenario_id(int escenario_id) {
		this.escenario_id = escenario_id;
		setEscenario(this.escenarios[escenario_id]);
	}
	
	public String getEscenario() {
		return escenario;
	}

	public void setEscenario(String escenario) {
		this.escenario = escenario;
	}
	
	public String getEscenario_partido(){
		// Puts each word of the stage on its own line, e.g. 'Monster Stage' becomes 'Monster', a
		// line break, then 'Stage'.
		return escenario.replace(" ", "\n");
	}

	public Bitmap getFoto() {
		return foto;
	}

	public void setFoto(Bitmap foto) {
		this.foto = foto;
	}

	public ArrayList<String> getMedia() {
		return media;
	}
	
	public void setMedia(ArrayList<String> media) {
		this.media = media;
	}

	public ArrayList<String> getSocial() {
		return social;
	}

	public void setSocial(ArrayList<String> social) {
		this.social = social;
	}

	public int getDia() {
		return dia;
	}
	
	public void setDia(int dia) {
		this.dia = dia;
	}
	
	public String getFoto_nombre_gra() {
		return foto_nombre_gra;
	}

	public void setFoto_nombre_gra(String foto_nombre_gra) {
		this.foto_nombre_gra = foto_nombre_gra;
	}

	public String getFoto_nombre_peq() {
		return foto_nombre_peq;
	}

	public void setFoto_nombre_peq(String foto_nombre_peq) {
		this.foto_nombre_peq = foto_nombre_peq;
	}

	public String getHora_inicio_fin(){
		return this.getHora_inicio()+"-"+this.getHora_fin();
	}

	public String getDiaYHora(Context contexto) {
		int dia = this.dia;
		String dia_txt="";
		// Days 2, 3 and 4 map to localized day labels. Any other day leaves the label empty, so
		// the result starts with a bare line break before the times.
		switch(dia){
			case 2:
				dia_txt = contexto.getResources().getString(R.string.jue2);
				break;
			case 3:
				dia_txt = contexto.getResources().getString(R.string.vie3);
				break;
			case 4:
				dia_txt = contexto.getResources().getString(R.string.sab4);
				break;
		}
		return dia_txt+"\n"+this.getHora_inicio_fin();
	}

	public String getHora_inicio() {
		return aTiempoHumano(hora_inicio);
	}

	public void setHora_inicio(String hora_inicio) {
		// Storing the shifted form lets a comparison of start times order a whole night's sets.
		this.hora_inicio = aTiempoMaquina(hora_inicio);
	}

	public String getHora_fin() {
		return aTiempoHumano(hora_fin);
	}

	public void setHora_fin(String hora_fin) {
		this.hora_fin = aTiempoMaquina(hora_fin);
	}

	/**
	 * Undoes aTiempoMaquina: hours of 24 or more lose 24, so '25:30' reads '1:30', and leading
	 * zeros drop ('09:05' gives '9:05'). A null or unparsable value, or one without a colon,
	 * prints a stack trace and comes back unchanged.
	 */
	private String aTiempoHumano(String hora_maquina) {
		String hora_humana = hora_maquina;
		try {
			String[] hora_partida = hora_maquina.split(":");
			int hora_int = Integer.parseInt(hora_partida[0]);
			if(hora_int >= 24)
				hora_int = hora_int-24;
			hora_humana = hora_int+":"+hora_partida[1];
		} catch (Exception e){
			e.printStackTrace();
		}
		return hora_humana;
	}

	/**
	 * Hours below 9 count as after midnight and gain 24: '1:30' becomes '25:30', while '22:00'
	 * stays '22:00'. On failure the input is kept as given.
	 */
	private String aTiempoMaquina(String hora_humana) {
		String hora_maquina = hora_humana;
		try {
			String[] hora_partida = hora_humana.split(":");
			int hora_int = Integer.parseInt(hora_partida[0]);
			if(hora_int < 9)
				hora_int = hora_int+24;
			hora_maquina = hora_int+":"+hora_partida[1];
		} catch (Exception e){
			e.printStackTrace();
		}
		return hora_maquina;
	}

	/**
	 * Reads the shifted value, so '25:30' gives 25 + 30/60 = 25.5. Any failure, including an unset
	 * time, returns -1, which sorts before every valid time.
	 */
	public float getHoraInicioDecimal(){
		float hora_decimal=-1;
		try {
			String[] hora_partida = this.hora_inicio.split(":");
			float horas = Float.parseFloat(hora_partida[0]);
			float minutos = Float.parseFloat(hora_partida[1])/60;
			hora_decimal = horas+minutos;
		} catch (Exception e){
			e.printStackTrace();
		}
		return hora_decimal;
	}
	
	/**
	 * Uses the same conversion for the end time, also returning -1 on failure.
	 */
	public float getHoraFinDecimal(){
		float hora_decimal=-1;
		try {
			String[] hora_partida = this.hora_fin.split(":");
			float horas = Float.parseFloat(hora_partida[0]);
			float minutos = Float.parseFloat(hora_partida[1])/60;
			hora_decimal = horas+minutos;
		} catch (Exception e){
			e.printStackTrace();
		}
		return hora_decimal;
	}
}
