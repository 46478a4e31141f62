/*
 * Pairs an AltaPeticioDTO with the language code codiIdioma in a mutable holder with no
 * validation.
 */
package cat.gencat.justicia.sse.utils.model;

public class SignaturaAutoDTO {
	
	private AltaPeticioDTO altaPeticio;
	private String codiIdioma;
	
	public SignaturaAutoDTO() {}
	
	/**
	 * Stores both arguments as given, and either may be null; the no-argument constructor leaves
	 * both fields null until the setters run.
	 */
	public SignaturaAutoDTO(AltaPeticioDTO altaPeticio, String codiIdioma) {
		this.altaPeticio = altaPeticio;
		this.codiIdioma = codiIdioma;
	}
	
	public AltaPeticioDTO getAltaPeticio() {
		return altaPeticio;
	}
	public void setAltaPeticio(AltaPeticioDTO altaPeticio) {
		this.altaPeticio = altaPeticio;
	}
	public String getCodiIdioma() {
		return codiIdioma;
	}
	public void setCodiIdioma(String codiIdioma) {
		this.codiIdioma = codiIdioma;
	}
	
}
