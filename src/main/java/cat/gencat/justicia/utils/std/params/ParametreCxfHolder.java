/*
 * Collects template parameters as CXF Parametre beans in a single ArrayOfParametre, in the order
 * addParametre is called. returnParametres hands back that same list object, so later additions
 * still show up in it.
 */
package cat.gencat.justicia.utils.std.params;

import cat.gencat.std.cxf.ws.ArrayOfParametre;
import cat.gencat.std.cxf.ws.Parametre;

/**
 * Paràmetres de la plantilla STD en la forma del client CXF.
 */
public class ParametreCxfHolder implements ParametreHolder {

	private final ArrayOfParametre parametres = new ArrayOfParametre();

	@Override
	public void addParametre(String clau, String text) {
		Parametre parametre = new Parametre();
		parametre.setClau(clau);
		parametre.setText(text);
		parametres.getParametre().add(parametre);
	}

	public ArrayOfParametre returnParametres() {
		return parametres;
	}
}
