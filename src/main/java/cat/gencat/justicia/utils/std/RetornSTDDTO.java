package cat.gencat.justicia.utils.std;

/**
 * Resultat d'una crida a l'STD: codi i descripció de retorn, codi CSV i document retornat.
 */
public class RetornSTDDTO {

	private String codiRetorn;
	private String descRetorn;
	private String csv;
	private byte[] docRetorn;

	public String getCodiRetorn() {
		return codiRetorn;
	}

	public void setCodiRetorn(String codiRetorn) {
		this.codiRetorn = codiRetorn;
	}

	public String getDescRetorn() {
		return descRetorn;
	}

	public void setDescRetorn(String descRetorn) {
		this.descRetorn = descRetorn;
	}

	public String getCsv() {
		return csv;
	}

	public void setCsv(String csv) {
		this.csv = csv;
	}

	public byte[] getDocRetorn() {
		return docRetorn;
	}

	public void setDocRetorn(byte[] docRetorn) {
		this.docRetorn = docRetorn;
	}
}
