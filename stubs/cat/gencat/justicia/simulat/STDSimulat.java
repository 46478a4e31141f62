/*
 * Deploys this class from the inline WSDD on a free loopback port, then sets the locator's address
 * property to the port that was bound. Every operation first passes the template code and the
 * document to error(), which returns "1" or "2" with a description or null. On null it sets the
 * error holder to "0" and returns pdf()'s text, Base64-encoded. pdf() writes the template, any
 * parameters, and the document's name, byte count and format as comment lines between a PDF header
 * and an end-of-file marker.
 */
package cat.gencat.justicia.simulat;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

import cat.gencat.std.ws.STDPortType;
import cat.gencat.std.ws.STDSOAPQSServiceLocator;
import cat.gencat.std.ws.STD.Parametre;
import cat.gencat.std.ws.STD.PosicioEscalat;
import cat.gencat.std.ws.STD.PropietatsSeguretat;

/**
 * STAND-IN: substitut del servei web de transformació de documents (STD), un renderitzador que no
 * es pot tenir aquí. Servit per SOAP (Axis, rpc/encoded) en un port de localhost; arrenca() en
 * posa l'adreça a la propietat std.ws.adreca, la que llegeix el client de la llibreria.
 * Les tres operacions tornen un "PDF" de text amb la plantilla, els paràmetres (convertirComposar)
 * i el document d'origen.
 */
public class STDSimulat implements STDPortType {

	private static final String WSDD = """
			<deployment xmlns="http://xml.apache.org/axis/wsdd/" xmlns:java="http://xml.apache.org/axis/wsdd/providers/java"
			 xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:std="urn:std">
			 <transport name="http"><requestFlow>
			  <handler type="java:org.apache.axis.handlers.http.URLMapper"/>
			 </requestFlow></transport>
			 <service name="STDSOAPQS" provider="java:RPC" style="rpc" use="encoded">
			  <parameter name="className" value="cat.gencat.justicia.simulat.STDSimulat"/>
			  <parameter name="allowedMethods" value="convertirComposar convertir convertirMultiformat"/>
			  <operation name="convertirComposar" qname="std:convertirComposar">
			   <parameter qname="codi" type="xsd:string"/>
			   <parameter qname="contingutPrincipal" type="xsd:base64Binary"/>
			   <parameter qname="nomFitxerPrincipal" type="xsd:string"/>
			   <parameter qname="formatPrincipal" type="xsd:string"/>
			   <parameter qname="versioPrincipal" type="xsd:float"/>
			   <parameter qname="posicioEscalat" type="std:PosicioEscalat"/>
			   <parameter qname="paramValors" type="std:ArrayOfParametre"/>
			   <parameter qname="propietatsSeguretat" type="std:PropietatsSeguretat"/>
			   <parameter qname="indicadorPaginesPrecarregades" type="xsd:boolean"/>
			   <parameter qname="indicadorPaginesAnnexos" type="xsd:boolean"/>
			   <parameter qname="formatOri" type="xsd:string"/>
			   <parameter qname="contingutDesti" type="xsd:string" mode="OUT"/>
			   <parameter qname="nomFitxerDesti" type="xsd:string" mode="OUT"/>
			   <parameter qname="pmimeTypeDesti" type="xsd:string" mode="OUT"/>
			   <parameter qname="missatgeError" type="xsd:string" mode="OUT"/>
			  </operation>
			  <operation name="convertir" qname="std:convertir">
			   <parameter qname="codi" type="xsd:string"/>
			   <parameter qname="contingutPrincipal" type="xsd:base64Binary"/>
			   <parameter qname="nomFitxerPrincipal" type="xsd:string"/>
			   <parameter qname="indicadorPaginesPrecarregades" type="xsd:boolean"/>
			   <parameter qname="formatOri" type="xsd:string"/>
			   <parameter qname="contingutDesti" type="xsd:string" mode="OUT"/>
			   <parameter qname="mimeTypeDesti" type="xsd:string" mode="OUT"/>
			   <parameter qname="missatgeError" type="xsd:string" mode="OUT"/>
			  </operation>
			  <operation name="convertirMultiformat" qname="std:convertirMultiformat">
			   <parameter qname="codi" type="xsd:string"/>
			   <parameter qname="contingutPrincipal" type="xsd:base64Binary"/>
			   <parameter qname="nomFitxerPrincipal" type="xsd:string"/>
			   <parameter qname="formatPrincipal" type="xsd:string"/>
			   <parameter qname="formatOri" type="xsd:string"/>
			   <parameter qname="contingutDesti" type="xsd:string" mode="OUT"/>
			   <parameter qname="missatgeError" type="xsd:string" mode="OUT"/>
			  </operation>
			  <beanMapping qname="std:Parametre" languageSpecificType="java:cat.gencat.std.ws.STD.Parametre"/>
			  <beanMapping qname="std:PosicioEscalat" languageSpecificType="java:cat.gencat.std.ws.STD.PosicioEscalat"/>
			  <beanMapping qname="std:PropietatsSeguretat" languageSpecificType="java:cat.gencat.std.ws.STD.PropietatsSeguretat"/>
			  <typeMapping qname="std:ArrayOfParametre" type="java:cat.gencat.std.ws.STD.Parametre[]"
			   serializer="org.apache.axis.encoding.ser.ArraySerializerFactory"
			   deserializer="org.apache.axis.encoding.ser.ArrayDeserializerFactory"
			   encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"/>
			 </service>
			</deployment>
			""";

	/**
	 * Arrenca el servei en un port lliure de localhost i hi apunta el client de la llibreria.
	 */
	public static SimpleAxisServer arrenca() throws Exception {
		SimpleAxisServer servidor = new SimpleAxisServer();
		servidor.setMyConfig(new FileProvider(new ByteArrayInputStream(WSDD.getBytes(StandardCharsets.UTF_8))));
		servidor.setServerSocket(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
		servidor.start(true);
		System.setProperty(STDSOAPQSServiceLocator.PROPIETAT_ADRECA, "http://localhost:"
				+ servidor.getServerSocket().getLocalPort() + "/axis/services/STDSOAPQS");
		return servidor;
	}

	/**
	 * Plantilla i document buits donen un codi diferent de 0; un CSV demanat sense codi d'aplicació,
	 * el 14. Amb CSV, el nom del fitxer retornat és el codi CSV (un resum del document retornat).
	 */
	@Override
	public void convertirComposar(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			String formatPrincipal, Float versioPrincipal, PosicioEscalat posicioEscalat, Parametre[] paramValors,
			PropietatsSeguretat propietatsSeguretat, boolean indicadorPaginesPrecarregades,
			boolean indicadorPaginesAnnexos, String formatOri, StringHolder contingutDesti,
			StringHolder nomFitxerDesti, StringHolder pmimeTypeDesti, StringHolder missatgeError) {
		boolean generarCSV = propietatsSeguretat != null && propietatsSeguretat.isGenerarCSV();
		missatgeError.value = error(codi, contingutPrincipal);
		if (missatgeError.value == null && generarCSV && (propietatsSeguretat.getCodiAplicacio() == null
				|| propietatsSeguretat.getCodiAplicacio().isEmpty())) {
			missatgeError.value = "14 Cal el codi d'aplicació per al certificat del CSV";
		} else if (missatgeError.value == null) {
			byte[] sortida = pdf(codi, paramValors, nomFitxerPrincipal, contingutPrincipal, formatPrincipal);
			contingutDesti.value = Base64.getEncoder().encodeToString(sortida);
			nomFitxerDesti.value = generarCSV ? SSEEJBSimulat.codiCsv(sortida) : nomFitxerPrincipal + ".pdf";
			pmimeTypeDesti.value = "application/pdf";
			missatgeError.value = "0";
		}
	}

	@Override
	public void convertir(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			boolean indicadorPaginesPrecarregades, String formatOri, StringHolder contingutDesti,
			StringHolder mimeTypeDesti, StringHolder missatgeError) {
		missatgeError.value = error(codi, contingutPrincipal);
		if (missatgeError.value == null) {
			contingutDesti.value = Base64.getEncoder()
					.encodeToString(pdf(codi, null, nomFitxerPrincipal, contingutPrincipal, formatOri));
			mimeTypeDesti.value = "application/pdf";
			missatgeError.value = "0";
		}
	}

	@Override
	public void convertirMultiformat(String codi, byte[] contingutPrincipal, String nomFitxerPrincipal,
			String formatPrincipal, String formatOri, StringHolder contingutDesti, StringHolder missatgeError) {
		missatgeError.value = error(codi, contingutPrincipal);
		if (missatgeError.value == null) {
			contingutDesti.value = Base64.getEncoder()
					.encodeToString(pdf(codi, null, nomFitxerPrincipal, contingutPrincipal, formatPrincipal));
			missatgeError.value = "0";
		}
	}

	/**
	 * Plantilla o document buits: el codi d'error amb la descripció; si no, null.
	 */
	private static String error(String codi, byte[] contingut) {
		if (codi == null || codi.isEmpty()) {
			return "1 Plantilla no informada";
		}
		return contingut == null || contingut.length == 0 ? "2 Document buit" : null;
	}

	private static byte[] pdf(String codi, Parametre[] paramValors, String nom, byte[] contingut, String format) {
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n% Plantilla: ").append(codi).append('\n');
		for (Parametre parametre : paramValors == null ? new Parametre[0] : paramValors) {
			pdf.append("% ").append(parametre.getClau()).append(": ").append(parametre.getText()).append('\n');
		}
		pdf.append("% Document: ").append(nom).append(" (").append(contingut.length).append(" bytes, ")
				.append(format).append(")\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.UTF_8);
	}
}
