package cat.gencat.std.ws.STD;

import java.io.Serializable;

/**
 * Paràmetre (clau i text) de la plantilla STD, tal com el porta el port JAX-RPC.
 */
public class Parametre implements Serializable {
	private static final long serialVersionUID = 1L;

	private String clau;
	private String text;

	public Parametre() {
	}

	public Parametre(String clau, String text) {
		this.clau = clau;
		this.text = text;
	}

	public String getClau() {
		return clau;
	}

	public void setClau(String clau) {
		this.clau = clau;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
