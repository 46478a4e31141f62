/*
 * Hands out STDPortType stubs. The no-argument getSTDSOAPQSPort reads the address from the system
 * property std.ws.adreca on every call. A malformed or missing value (new URL(null) also fails)
 * becomes a ServiceException that names the property. The URL overload builds a new
 * STDSOAPQSBindingStub tied to this service.
 */
package cat.gencat.std.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Localitzador del servei STD (Axis). L'adreça del port la dona la propietat de sistema
 * {@value #PROPIETAT_ADRECA}.
 */
public class STDSOAPQSServiceLocator extends org.apache.axis.client.Service implements STDSOAPQSService {
	private static final long serialVersionUID = 1L;

	public static final String PROPIETAT_ADRECA = "std.ws.adreca";

	@Override
	public String getSTDSOAPQSPortAddress() {
		return System.getProperty(PROPIETAT_ADRECA);
	}

	@Override
	public STDPortType getSTDSOAPQSPort() throws ServiceException {
		try {
			return getSTDSOAPQSPort(new URL(getSTDSOAPQSPortAddress()));
		} catch (MalformedURLException e) {
			throw new ServiceException("Adreça de l'STD no vàlida (" + PROPIETAT_ADRECA + "): "
					+ getSTDSOAPQSPortAddress(), e);
		}
	}

	@Override
	public STDPortType getSTDSOAPQSPort(URL portAddress) throws ServiceException {
		return new STDSOAPQSBindingStub(portAddress, this);
	}
}
