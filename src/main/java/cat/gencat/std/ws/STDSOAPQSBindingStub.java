package cat.gencat.std.ws;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import cat.gencat.std.ws.STD.Parametre;
import cat.gencat.std.ws.STD.PosicioEscalat;
import cat.gencat.std.ws.STD.PropietatsSeguretat;

/**
 * Stub Axis (rpc/encoded) del port STD. Només convertirComposar, l'operació que fa servir la
 * llibreria, hi és descrita.
 */
public class STDSOAPQSBindingStub extends org.apache.axis.client.Stub implements STDPortType {

	private static final String NS = "urn:std";
	private static final QName Q_PARAMETRE = new QName(NS, "Parametre");
	private static final QName Q_PARAMETRES = new QName(NS, "ArrayOfParametre");
	private static final QName Q_POSICIO_ESCALAT = new QName(NS, "PosicioEscalat");
	private static final QName Q_PROPIETATS_SEGURETAT = new QName(NS, "PropietatsSeguretat");

	private static final String[] SORTIDES = { "contingutDesti", "nomFitxerDesti", "pmimeTypeDesti", "missatgeError" };

	private static final OperationDesc CONVERTIR_COMPOSAR = new OperationDesc();

	static {
		CONVERTIR_COMPOSAR.setName("convertirComposar");
		entrada("codi", Constants.XSD_STRING, String.class);
		entrada("contingutPrincipal", Constants.XSD_BASE64, byte[].class);
		entrada("nomFitxerPrincipal", Constants.XSD_STRING, String.class);
		entrada("formatPrincipal", Constants.XSD_STRING, String.class);
		entrada("versioPrincipal", Constants.XSD_FLOAT, Float.class);
		entrada("posicioEscalat", Q_POSICIO_ESCALAT, PosicioEscalat.class);
		entrada("paramValors", Q_PARAMETRES, Parametre[].class);
		entrada("propietatsSeguretat", Q_PROPIETATS_SEGURETAT, PropietatsSeguretat.class);
		entrada("indicadorPaginesPrecarregades", Constants.XSD_BOOLEAN, boolean.class);
		entrada("indicadorPaginesAnnexos", Constants.XSD_BOOLEAN, boolean.class);
		entrada("formatOri", Constants.XSD_STRING, String.class);
		for (String sortida : SORTIDES) {
			CONVERTIR_COMPOSAR.addParameter(new ParameterDesc(new QName("", sortida), ParameterDesc.OUT,
					Constants.XSD_STRING, String.class, false, false));
		}
		CONVERTIR_COMPOSAR.setReturnType(XMLType.AXIS_VOID);
		CONVERTIR_COMPOSAR.setStyle(Style.RPC);
		CONVERTIR_COMPOSAR.setUse(Use.ENCODED);
	}

	private static void entrada(String nom, QName tipus, Class<?> classe) {
		CONVERTIR_COMPOSAR.addParameter(new ParameterDesc(new QName("", nom), ParameterDesc.IN, tipus, classe, false,
				false));
	}

	public STDSOAPQSBindingStub(URL endpoint, javax.xml.rpc.Service service) {
		this.service = service;
		this.cachedEndpoint = endpoint;
	}

	@Override
	public void convertirComposar(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			String formatPrincipal, Float versioPrincipal, PosicioEscalat posicioEscalat, Parametre[] paramValors,
			PropietatsSeguretat propietatsSeguretat, boolean indicadorPaginesPrecarregades,
			boolean indicadorPaginesAnnexos, String formatOri, StringHolder contingutDesti,
			StringHolder nomFitxerDesti, StringHolder pmimeTypeDesti, StringHolder missatgeError)
			throws RemoteException {
		Call call;
		try {
			call = _createCall();
		} catch (ServiceException e) {
			throw new AxisFault("No s'ha pogut crear la crida a l'STD", e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperation(CONVERTIR_COMPOSAR);
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		call.setOperationName(new QName(NS, "convertirComposar"));
		call.registerTypeMapping(Parametre.class, Q_PARAMETRE, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(PosicioEscalat.class, Q_POSICIO_ESCALAT, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(PropietatsSeguretat.class, Q_PROPIETATS_SEGURETAT, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(Parametre[].class, Q_PARAMETRES, ArraySerializerFactory.class,
				ArrayDeserializerFactory.class);
		call.invoke(new Object[] { codi, contingutPrincipal, nomFitxerPrincipal, formatPrincipal, versioPrincipal,
				posicioEscalat, paramValors, propietatsSeguretat, indicadorPaginesPrecarregades,
				indicadorPaginesAnnexos, formatOri });

		Map<?, ?> sortides = call.getOutputParams();
		contingutDesti.value = (String) sortides.get(new QName("", SORTIDES[0]));
		nomFitxerDesti.value = (String) sortides.get(new QName("", SORTIDES[1]));
		pmimeTypeDesti.value = (String) sortides.get(new QName("", SORTIDES[2]));
		missatgeError.value = (String) sortides.get(new QName("", SORTIDES[3]));
	}

	@Override
	public void convertir(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			boolean indicadorPaginesPrecarregades, String formatOri, StringHolder contingutDesti,
			StringHolder mimeTypeDesti, StringHolder missatgeError) throws RemoteException {
		throw new RemoteException("Operació convertir no descrita en aquest client");
	}

	@Override
	public void convertirMultiformat(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			String formatPrincipal, String formatOri, StringHolder contingutDesti, StringHolder missatgeError)
			throws RemoteException {
		throw new RemoteException("Operació convertirMultiformat no descrita en aquest client");
	}
}
