package cat.gencat.justicia.utils.std;

import java.rmi.RemoteException;

import cat.gencat.justicia.utils.std.params.ParametreHolder;
import cat.gencat.std.ws.STD.PosicioEscalat;

/**
 * Accés al servei de transformació de documents (STD).
 */
public interface ISTDOSBUtils {

	/**
	 * Composa el document amb la plantilla i els paràmetres donats i, si es demana, en genera el
	 * CSV.
	 */
	public RetornSTDDTO convertirComposar(String codiAplicacio, byte[] document, String nomFitxer, String format,
			String plantilla, PosicioEscalat posicioEscalat, ParametreHolder parametres,
			boolean indicadorPaginesPrecarregades, boolean generarCSV, String origen) throws RemoteException;
}
