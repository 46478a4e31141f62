package cat.gencat.std.cxf.ws;

/**
 * Paràmetre (clau i text) de la plantilla STD en la forma del client CXF.
 */
public class Parametre {

	private String clau;
	private String text;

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
