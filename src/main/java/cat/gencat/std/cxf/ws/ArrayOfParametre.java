package cat.gencat.std.cxf.ws;

import java.util.ArrayList;
import java.util.List;

/**
 * Llista de paràmetres de la plantilla STD en la forma del client CXF.
 */
public class ArrayOfParametre {

	private List<Parametre> parametre = new ArrayList<>();

	public List<Parametre> getParametre() {
		return parametre;
	}
}
