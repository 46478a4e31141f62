package cat.gencat.justicia.utils.std.params;

/**
 * Recull els paràmetres (clau i text) d'una plantilla STD en la forma del client que la crida.
 */
public interface ParametreHolder {

	public void addParametre(String clau, String text);
}
