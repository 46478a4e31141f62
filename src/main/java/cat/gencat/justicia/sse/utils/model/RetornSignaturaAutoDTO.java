/*
 * Pairs a DadesPeticioDTO with the identifier string idPeticio, filled either by the two-argument
 * constructor or by the setters after the no-argument one.
 */
package cat.gencat.justicia.sse.utils.model;

public class RetornSignaturaAutoDTO {
	
	private DadesPeticioDTO dadesPeticio;
	private String idPeticio;
	
	public RetornSignaturaAutoDTO() {}
	
	/**
	 * Stores both references as given, with no null checks.
	 */
	public RetornSignaturaAutoDTO(DadesPeticioDTO dadesPeticio, String idPeticio) {
		this.dadesPeticio = dadesPeticio;
		this.idPeticio = idPeticio;
	}
	
	public DadesPeticioDTO getDadesPeticio() {
		return dadesPeticio;
	}
	public void setDadesPeticio(DadesPeticioDTO dadesPeticio) {
		this.dadesPeticio = dadesPeticio;
	}
	public String getidPeticio() {
		return idPeticio;
	}
	public void setidPeticio(String idPeticio) {
		this.idPeticio = idPeticio;
	}
	
}
