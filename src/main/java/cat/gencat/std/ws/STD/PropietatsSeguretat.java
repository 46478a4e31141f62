package cat.gencat.std.ws.STD;

import java.io.Serializable;

/**
 * Dades de la crida STD que el port no porta com a argument: l'aplicació, si s'ha de generar el
 * CSV i l'origen.
 */
public class PropietatsSeguretat implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codiAplicacio;
	private boolean generarCSV;
	private String origen;

	public String getCodiAplicacio() {
		return codiAplicacio;
	}

	public void setCodiAplicacio(String codiAplicacio) {
		this.codiAplicacio = codiAplicacio;
	}

	public boolean isGenerarCSV() {
		return generarCSV;
	}

	public void setGenerarCSV(boolean generarCSV) {
		this.generarCSV = generarCSV;
	}

	public String getOrigen() {
		return origen;
	}

	public void setOrigen(String origen) {
		this.origen = origen;
	}
}
