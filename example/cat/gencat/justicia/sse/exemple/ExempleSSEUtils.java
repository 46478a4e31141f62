/*
 * Runs SSEUtils end to end against the SSEEJBSimulat and GDOEJBSimulat instances and an STD server
 * started by STDSimulat, printing each result. main starts the STD server, points the upload
 * folder at a fresh temporary directory and wires the two static simulat fields into SSEUtils. It
 * then takes one request through creation, urgency, signing, listing, deleting and re-signing a
 * signature, CSV generation, finished-request handling and closing, and goes on to an automatic
 * signature, a two-request batch that is cancelled, and a validated and an annulled request.
 * portal and tracta work on those same static instances, so they see every request SSEUtils
 * creates. It finally calls the STD port directly and stops the server.
 */
package cat.gencat.justicia.sse.exemple;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.transport.http.SimpleAxisServer;

import cat.gencat.justicia.doc.util.UtilsGDO;
import cat.gencat.justicia.simulat.GDOEJBSimulat;
import cat.gencat.justicia.simulat.SSEEJBSimulat;
import cat.gencat.justicia.simulat.STDSimulat;
import cat.gencat.justicia.sse.utils.ConstantsSSEUtils;
import cat.gencat.justicia.sse.utils.SSEUtils;
import cat.gencat.justicia.sse.utils.model.AccioDTO;
import cat.gencat.justicia.sse.utils.model.AltaPeticioDTO;
import cat.gencat.justicia.sse.utils.model.DadesPeticioDTO;
import cat.gencat.justicia.sse.utils.model.SignaturaAutoDTO;
import cat.gencat.std.ws.STDPortType;
import cat.gencat.std.ws.STDSOAPQSServiceLocator;

/**
 * Exemple: fa la part del client de la llibreria amb els substituts de l'SSE, del GDO i de l'STD
 * (stubs/).
 */
public class ExempleSSEUtils {

	private static final String APP = "APPEXEMPLE";

	private static SSEEJBSimulat sseSimulat = new SSEEJBSimulat();
	private static GDOEJBSimulat gdoSimulat = new GDOEJBSimulat();

	public static void main(String[] args) throws Exception {
		// Raises the root logger to WARNING so that only warnings and errors from the libraries
		// reach the console among the printed results.
		Logger.getLogger("").setLevel(Level.WARNING);
		// Started before any SSEUtils call that reaches the STD (documentToCSV,
		// tractarPeticioFinalitzada) and before the direct port calls at the end; std.stop()
		// closes it on the last line.
		SimpleAxisServer std = STDSimulat.arrenca();
		// UtilsGDO.getFileByRelativePath resolves upload files under this property, so it must be
		// set before SSEUtils does any GDO work.
		System.setProperty(UtilsGDO.PROPIETAT_DIR_PUJAR, Files.createTempDirectory("gdo").toString());
		SSEUtils sse = new SSEUtils();
		sse.setAccessSSEEJB(sseSimulat);
		sse.setAccessGDOEJB(gdoSimulat);

		System.out.println("test(): " + sse.test());

		// Every request built below through novaAlta points at this one stored document, and
		// tracta reads it back to count its signatures.
		String idDoc = gdoSimulat.desa("resolucio.pdf", "%PDF-1.4 Resolució de prova".getBytes(StandardCharsets.UTF_8));
		String id = sse.altaPeticioSignatura(novaAlta(idDoc, "Resolució de prova"));
		System.out.println("altaPeticioSignatura(): " + id);
		// The new urgency is read straight from sseSimulat rather than through SSEUtils.
		sse.modificarUrgenciaPeticio(id, ConstantsSSEUtils.SI);
		System.out.println("modificarUrgenciaPeticio(): urgència " + sseSimulat.getUrgencia(id));

		// portal returns the ids of the signatures it made; the first one is what esborraSignatura
		// deletes below.
		List<String> signatures = portal(id, ConstantsSSEUtils.ESTAT_SIGNAT);
		System.out.println("(portal) signada, signatures " + signatures);
		System.out.println("consultarLlistaPeticionsDisponibles(): " + sse.consultarLlistaPeticionsDisponibles(APP));
		System.out.println("consultarEstatPeticio():\n" + sse.consultarEstatPeticio(id, APP, "ca", false));
		// The state is queried again right after the delete, so the output shows what the deletion
		// left.
		System.out.println("esborraSignatura(): " + sse.esborraSignatura(signatures.get(0)) + ", estat "
				+ sse.consultarEstatPeticio(id, APP, "ca", false).getCodiEstat());
		// Signs again so that the CSV generation and tractarPeticioFinalitzada that follow work on
		// a signed request.
		portal(id, ConstantsSSEUtils.ESTAT_SIGNAT);
		System.out.println("documentToCSV(): CSV "
				+ sse.documentToCSV(sse.consultarEstatPeticio(id, APP, "ca", true), "Jutgessa de Prova; ", APP, true)
						.getCodi());
		tracta(sse, id, idDoc);
		sse.tancarPeticio(id, APP);
		System.out.println("tancarPeticio(): disponibles " + sse.consultarLlistaPeticionsDisponibles(APP));

		SignaturaAutoDTO auto = new SignaturaAutoDTO(novaAlta(idDoc, "Signatura automàtica"), "ca");
		System.out.println("signarAutomaticament():\n" + sse.signarAutomaticament(auto).getDadesPeticio());

		AltaPeticioDTO lot1 = novaAlta(idDoc, "Lot 1/2");
		AltaPeticioDTO lot2 = novaAlta(idDoc, "Lot 2/2");
		// Both requests of the batch carry the same lot code and the same count of 2, matching the
		// two requests sent together in altaLotSignatura.
		lot1.afegeixLot("LOT1", "Lot de prova", 2);
		lot2.afegeixLot("LOT1", "Lot de prova", 2);
		List<String> idsLot = sse.altaLotSignatura(Arrays.asList(lot1, lot2));
		System.out.println("altaLotSignatura(): " + idsLot);
		System.out.println("cancelarPeticio(): cancel·lades "
				+ sse.cancelarPeticio(idsLot, true, "usu01", "Usuari Peticionari", APP).getNumCancelats());

		String idValidada = sse.altaPeticioSignatura(novaAlta(idDoc, "Validació"));
		portal(idValidada, ConstantsSSEUtils.ESTAT_VALIDAT);
		tracta(sse, idValidada, idDoc);
		String idAnulada = sse.altaPeticioSignatura(novaAlta(idDoc, "Anul·lació"));
		portal(idAnulada, ConstantsSSEUtils.ESTAT_ANULAT);
		// Set before tracta. SSEUtilsSTDTest shows that an annulled request only annuls the
		// signatures in the GDO when this is SI.
		sse.setCridaAnulacioSignatura(ConstantsSSEUtils.SI);
		tracta(sse, idAnulada, idDoc);

		// The locator takes the port address from the system property std.ws.adreca.
		STDPortType port = new STDSOAPQSServiceLocator().getSTDSOAPQSPort();
		StringHolder contingut = new StringHolder();
		StringHolder mimeType = new StringHolder();
		StringHolder error = new StringHolder();
		byte[] resolucio = gdoSimulat.llegeix(idDoc).dades;
		port.convertir("SSE/plantillaProva", resolucio, "resolucio.pdf", false, "pdf", contingut, mimeType, error);
		// The STD returns the document as Base64 text in the holder, so it is decoded before
		// printing; error.value carries the return code.
		System.out.println("(STD) convertir(): codi " + error.value + ", " + mimeType.value + "\n"
				+ new String(Base64.getDecoder().decode(contingut.value), StandardCharsets.UTF_8));
		port.convertirMultiformat("SSE/plantillaProva", resolucio, "resolucio.pdf", "pdf", "odt", contingut, error);
		System.out.println("(STD) convertirMultiformat(): codi " + error.value + "\n"
				+ new String(Base64.getDecoder().decode(contingut.value), StandardCharsets.UTF_8));
		std.stop();
	}

	/**
	 * Acts on the request as user jutge01, taking it to the given state, and returns the signature
	 * ids that action produced.
	 */
	private static List<String> portal(String id, String estat) {
		return sseSimulat.actuaComUsuari(id, estat, "jutge01", "Jutgessa de Prova", "00000000T", "Magistrada",
				"Jutjat de prova 1");
	}

	/**
	 * Handles the finished request and, only when a CSV document was stored in the GDO, prints its
	 * metadata and text. It then reports how many signatures the original document holds and
	 * whether they were annulled. It passes the same docbase and UF1 that novaAlta sets.
	 */
	private static void tracta(SSEUtils sse, String id, String idDoc) throws Exception {
		DadesPeticioDTO dades = sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1");
		System.out.println("tractarPeticioFinalitzada(" + dades.getCodiEstat() + "): CSV " + dades.getIdCSV()
				+ ", document GDO " + dades.getGdoIdCSV());
		if (dades.getGdoIdCSV() != null) {
			GDOEJBSimulat.DocumentDesat csv = gdoSimulat.llegeix(dades.getGdoIdCSV());
			System.out.println("  metadades " + csv.metaDades + "\n" + new String(csv.dades, StandardCharsets.UTF_8));
		}
		GDOEJBSimulat.DocumentDesat original = gdoSimulat.llegeix(idDoc);
		System.out.println("  signatures al GDO: " + original.signatures.size() + ", anul·lades: "
				+ original.signaturesAnulades);
	}

	/**
	 * Builds a request for the stored document with this application's code, one procedure and one
	 * action assigned to jutge01, the same user portal acts as.
	 */
	private static AltaPeticioDTO novaAlta(String idDoc, String descripcio) {
		AltaPeticioDTO alta = new AltaPeticioDTO(idDoc, descripcio, "usu01", "Usuari Peticionari");
		alta.setCodiAplicacio(APP);
		alta.setGdoDocBase("docbase");
		alta.setIdUnitatFuncional("UF1");
		alta.afegeixProcediment(123L, (short) 2026, "A");
		alta.getAccions().add(new AccioDTO(10, 20, "jutge01"));
		return alta;
	}
}
