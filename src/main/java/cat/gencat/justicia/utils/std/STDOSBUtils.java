package cat.gencat.justicia.utils.std;

import java.rmi.RemoteException;
import java.util.Base64;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;

import cat.gencat.justicia.utils.std.params.ParametreAxisHolder;
import cat.gencat.justicia.utils.std.params.ParametreHolder;
import cat.gencat.std.ws.STDPortType;
import cat.gencat.std.ws.STDSOAPQSServiceLocator;
import cat.gencat.std.ws.STD.PosicioEscalat;
import cat.gencat.std.ws.STD.PropietatsSeguretat;

/**
 * Accés a l'STD pel port JAX-RPC, a l'adreça que dona STDSOAPQSServiceLocator.
 */
public class STDOSBUtils implements ISTDOSBUtils {

	/**
	 * La plantilla és el codi del port. El que el port no porta com a argument va a
	 * PropietatsSeguretat. missatgeError porta el codi de retorn de l'STD ("0" si tot ha anat bé)
	 * i, després d'un espai, la descripció.
	 */
	@Override
	public RetornSTDDTO convertirComposar(String codiAplicacio, byte[] document, String nomFitxer, String format,
			String plantilla, PosicioEscalat posicioEscalat, ParametreHolder parametres,
			boolean indicadorPaginesPrecarregades, boolean generarCSV, String origen) throws RemoteException {
		STDPortType port;
		try {
			port = new STDSOAPQSServiceLocator().getSTDSOAPQSPort();
		} catch (ServiceException e) {
			throw new RemoteException(e.getMessage(), e);
		}
		PropietatsSeguretat propietats = new PropietatsSeguretat();
		propietats.setCodiAplicacio(codiAplicacio);
		propietats.setGenerarCSV(generarCSV);
		propietats.setOrigen(origen);
		StringHolder contingutDesti = new StringHolder();
		StringHolder nomFitxerDesti = new StringHolder();
		StringHolder mimeTypeDesti = new StringHolder();
		StringHolder missatgeError = new StringHolder();
		port.convertirComposar(plantilla, document, nomFitxer, format, null, posicioEscalat,
				((ParametreAxisHolder) parametres).returnParametres(), propietats, indicadorPaginesPrecarregades, false,
				null, contingutDesti, nomFitxerDesti, mimeTypeDesti, missatgeError);

		RetornSTDDTO retorn = new RetornSTDDTO();
		String missatge = missatgeError.value;
		if (missatge != null) {
			int espai = missatge.indexOf(' ');
			retorn.setCodiRetorn(espai < 0 ? missatge : missatge.substring(0, espai));
			retorn.setDescRetorn(espai < 0 ? null : missatge.substring(espai + 1));
		}
		retorn.setCsv(nomFitxerDesti.value);
		if (contingutDesti.value != null) {
			retorn.setDocRetorn(Base64.getMimeDecoder().decode(contingutDesti.value));
		}
		return retorn;
	}
}
