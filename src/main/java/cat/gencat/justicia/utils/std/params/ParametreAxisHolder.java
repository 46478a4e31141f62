package cat.gencat.justicia.utils.std.params;

import java.util.ArrayList;
import java.util.List;

import cat.gencat.std.ws.STD.Parametre;

/**
 * Paràmetres de la plantilla STD per al client Axis (JAX-RPC).
 */
public class ParametreAxisHolder implements ParametreHolder {

	private final List<Parametre> parametres = new ArrayList<>();

	@Override
	public void addParametre(String clau, String text) {
		parametres.add(new Parametre(clau, text));
	}

	public Parametre[] returnParametres() {
		return parametres.toArray(new Parametre[0]);
	}
}
