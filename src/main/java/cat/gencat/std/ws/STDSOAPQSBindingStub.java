/*
 * Axis rpc/encoded client for the STD port. A static block builds one OperationDesc per operation
 * when the class loads. Each lists the inputs in the order the public methods pack their Object[],
 * then the string outputs in the order the holders are passed. Each public method hands its
 * arguments to invoca. invoca creates a Call, sets the endpoint, operation, encoding and
 * bean/array type mappings, invokes it and copies the output parameters into the holders by
 * position. The static descriptors are only read after initialization and are shared by every stub
 * instance.
 */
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
 * Stub Axis (rpc/encoded) del port STD: convertirComposar, convertir i convertirMultiformat.
 */
public class STDSOAPQSBindingStub extends org.apache.axis.client.Stub implements STDPortType {

	/**
	 * Namespace of the operation names and of the complex types mapped below.
	 */
	private static final String NS = "urn:std";
	/**
	 * The QNames pair each Java bean, and the Parametre array, with the XML type name that both
	 * the input descriptors and the type mappings in invoca use.
	 */
	private static final QName Q_PARAMETRE = new QName(NS, "Parametre");
	private static final QName Q_PARAMETRES = new QName(NS, "ArrayOfParametre");
	private static final QName Q_POSICIO_ESCALAT = new QName(NS, "PosicioEscalat");
	private static final QName Q_PROPIETATS_SEGURETAT = new QName(NS, "PropietatsSeguretat");

	/**
	 * Shared, class-level descriptors. Each is fully built in the static block before any stub can
	 * use it.
	 */
	private static final OperationDesc CONVERTIR_COMPOSAR = new OperationDesc();
	private static final OperationDesc CONVERTIR = new OperationDesc();
	private static final OperationDesc CONVERTIR_MULTIFORMAT = new OperationDesc();

	static {
		// The order of these entrada calls must match the Object[] built in convertirComposar,
		// because Axis matches the values to the declared parameters by position.
		entrada(CONVERTIR_COMPOSAR, "codi", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR_COMPOSAR, "contingutPrincipal", Constants.XSD_BASE64, byte[].class);
		entrada(CONVERTIR_COMPOSAR, "nomFitxerPrincipal", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR_COMPOSAR, "formatPrincipal", Constants.XSD_STRING, String.class);
		// Declared as Float rather than float so that null can be sent; STDOSBUtils always passes
		// null here.
		entrada(CONVERTIR_COMPOSAR, "versioPrincipal", Constants.XSD_FLOAT, Float.class);
		entrada(CONVERTIR_COMPOSAR, "posicioEscalat", Q_POSICIO_ESCALAT, PosicioEscalat.class);
		entrada(CONVERTIR_COMPOSAR, "paramValors", Q_PARAMETRES, Parametre[].class);
		entrada(CONVERTIR_COMPOSAR, "propietatsSeguretat", Q_PROPIETATS_SEGURETAT, PropietatsSeguretat.class);
		// The primitive booleans arrive autoboxed inside the Object[].
		entrada(CONVERTIR_COMPOSAR, "indicadorPaginesPrecarregades", Constants.XSD_BOOLEAN, boolean.class);
		entrada(CONVERTIR_COMPOSAR, "indicadorPaginesAnnexos", Constants.XSD_BOOLEAN, boolean.class);
		entrada(CONVERTIR_COMPOSAR, "formatOri", Constants.XSD_STRING, String.class);
		// Outputs in the same order as the four StringHolders of convertirComposar; invoca fills
		// the holders by this order.
		descriu(CONVERTIR_COMPOSAR, "convertirComposar", "contingutDesti", "nomFitxerDesti", "pmimeTypeDesti",
				"missatgeError");

		entrada(CONVERTIR, "codi", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR, "contingutPrincipal", Constants.XSD_BASE64, byte[].class);
		entrada(CONVERTIR, "nomFitxerPrincipal", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR, "indicadorPaginesPrecarregades", Constants.XSD_BOOLEAN, boolean.class);
		entrada(CONVERTIR, "formatOri", Constants.XSD_STRING, String.class);
		// convertir has three outputs: content, MIME type and error message.
		descriu(CONVERTIR, "convertir", "contingutDesti", "mimeTypeDesti", "missatgeError");

		entrada(CONVERTIR_MULTIFORMAT, "codi", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR_MULTIFORMAT, "contingutPrincipal", Constants.XSD_BASE64, byte[].class);
		entrada(CONVERTIR_MULTIFORMAT, "nomFitxerPrincipal", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR_MULTIFORMAT, "formatPrincipal", Constants.XSD_STRING, String.class);
		entrada(CONVERTIR_MULTIFORMAT, "formatOri", Constants.XSD_STRING, String.class);
		descriu(CONVERTIR_MULTIFORMAT, "convertirMultiformat", "contingutDesti", "missatgeError");
	}

	/**
	 * Declares one IN parameter with an unqualified name, neither header nor optional per the two
	 * false flags.
	 */
	private static void entrada(OperationDesc operacio, String nom, QName tipus, Class<?> classe) {
		operacio.addParameter(new ParameterDesc(new QName("", nom), ParameterDesc.IN, tipus, classe, false, false));
	}

	/**
	 * Dona nom a l'operació i li afegeix les sortides (els StringHolder), en l'ordre de STDPortType.
	 */
	private static void descriu(OperationDesc operacio, String nom, String... sortides) {
		// The name set here is also the local part of the operation QName that invoca sends.
		operacio.setName(nom);
		for (String sortida : sortides) {
			operacio.addParameter(new ParameterDesc(new QName("", sortida), ParameterDesc.OUT, Constants.XSD_STRING,
					String.class, false, false));
		}
		// The operations return nothing; every result comes back through the OUT parameters
		// declared above.
		operacio.setReturnType(XMLType.AXIS_VOID);
		operacio.setStyle(Style.RPC);
		operacio.setUse(Use.ENCODED);
	}

	/**
	 * Stores the endpoint and service in the Stub fields that invoca and _createCall read.
	 */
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
		// Input order matches the CONVERTIR_COMPOSAR descriptor; the four holders are passed in
		// its declared output order.
		invoca(CONVERTIR_COMPOSAR, new Object[] { codi, contingutPrincipal, nomFitxerPrincipal, formatPrincipal,
				versioPrincipal, posicioEscalat, paramValors, propietatsSeguretat, indicadorPaginesPrecarregades,
				indicadorPaginesAnnexos, formatOri }, contingutDesti, nomFitxerDesti, pmimeTypeDesti, missatgeError);
	}

	@Override
	public void convertir(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			boolean indicadorPaginesPrecarregades, String formatOri, StringHolder contingutDesti,
			StringHolder mimeTypeDesti, StringHolder missatgeError) throws RemoteException {
		invoca(CONVERTIR, new Object[] { codi, contingutPrincipal, nomFitxerPrincipal, indicadorPaginesPrecarregades,
				formatOri }, contingutDesti, mimeTypeDesti, missatgeError);
	}

	@Override
	public void convertirMultiformat(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			String formatPrincipal, String formatOri, StringHolder contingutDesti, StringHolder missatgeError)
			throws RemoteException {
		// Only two holders here, matching the two outputs CONVERTIR_MULTIFORMAT declares.
		invoca(CONVERTIR_MULTIFORMAT, new Object[] { codi, contingutPrincipal, nomFitxerPrincipal, formatPrincipal,
				formatOri }, contingutDesti, missatgeError);
	}

	/**
	 * Crida l'operació amb les entrades i en posa les sortides als holders, en l'ordre en què s'han
	 * descrit.
	 */
	private void invoca(OperationDesc operacio, Object[] entrades, StringHolder... sortides)
			throws RemoteException {
		Call call;
		try {
			// A ServiceException is wrapped in an AxisFault, which is a RemoteException, so
			// callers only ever deal with RemoteException.
			call = _createCall();
		} catch (ServiceException e) {
			throw new AxisFault("No s'ha pogut crear la crida a l'STD", e);
		}
		// The endpoint is set on each new Call from the one the stub was built with.
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperation(operacio);
		// SOAP 1.1 encoding, matching the Use.ENCODED that descriu sets on every operation.
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		call.setOperationName(new QName(NS, operacio.getName()));
		// Mappings are registered on each Call so that Parametre, PosicioEscalat and
		// PropietatsSeguretat serialize as beans and Parametre[] as the ArrayOfParametre array.
		call.registerTypeMapping(Parametre.class, Q_PARAMETRE, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(PosicioEscalat.class, Q_POSICIO_ESCALAT, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(PropietatsSeguretat.class, Q_PROPIETATS_SEGURETAT, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(Parametre[].class, Q_PARAMETRES, ArraySerializerFactory.class,
				ArrayDeserializerFactory.class);
		// The return value is ignored because every operation is declared void.
		call.invoke(entrades);

		// The output map is keyed by parameter QName. For example, for convertir sortides[0] gets
		// contingutDesti, [1] mimeTypeDesti and [2] missatgeError. An output missing from the
		// reply gives null from get, so its holder is set to null, as the empty-template test
		// expects for the content.
		Map<?, ?> valors = call.getOutputParams();
		for (int i = 0; i < sortides.length; i++) {
			sortides[i].value = (String) valors.get(((ParameterDesc) operacio.getOutParams().get(i)).getQName());
		}
	}
}
