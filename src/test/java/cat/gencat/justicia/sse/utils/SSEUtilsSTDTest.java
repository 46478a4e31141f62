/*
 * Tests the SSEUtils work that goes through the STD, served by STDSimulat, which is started once
 * for the class and stopped afterwards. Each test runs on the fresh simulat instances and the
 * stored document from the base class. They cover tractarPeticioFinalitzada for each final state,
 * truncating the signer list and omitting optional metadata, documentToCSV saving and PDF/ODT
 * detection, how STD errors map to exception keys and subclasses, a missing port address, and
 * direct calls to the port. Settings changed on sse in a test persist for the rest of that test.
 */
package cat.gencat.justicia.sse.utils;

import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_ANULAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_REBUTJAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_SIGNAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_VALIDAT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cat.gencat.justicia.doc.model.xmlbeans.PeticioDesarSignatura;
import cat.gencat.justicia.simulat.GDOEJBSimulat.DocumentDesat;
import cat.gencat.justicia.simulat.STDSimulat;
import cat.gencat.justicia.sse.utils.model.AccioDTO;
import cat.gencat.justicia.sse.utils.model.AltaPeticioDTO;
import cat.gencat.justicia.sse.utils.model.DadesPeticioDTO;
import cat.gencat.justicia.sse.utils.model.RetCSVDTO;
import cat.gencat.std.ws.STDPortType;
import cat.gencat.std.ws.STDSOAPQSServiceLocator;

/**
 * Les feines de SSEUtils que passen per l'STD (servit a localhost), i les regles en què es basen.
 */
class SSEUtilsSTDTest extends SSEUtilsBaseTest {

	/**
	 * Static so that one server serves every test in the class.
	 */
	private static SimpleAxisServer std;

	@BeforeAll
	static void arrencaSTD() throws Exception {
		std = STDSimulat.arrenca();
	}

	@AfterAll
	static void aturaSTD() {
		std.stop();
	}

	@Test
	void tractarSignada() throws Exception {
		String id = alta();
		portal(id, ESTAT_SIGNAT);
		DadesPeticioDTO dades = sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1");

		DocumentDesat csv = gdoSimulat.llegeix(dades.getGdoIdCSV());
		assertTrue(dades.getIdCSV().startsWith("CSV"));
		assertEquals(dades.getIdCSV(), csv.metaDades.get("csv"));
		assertEquals(idDoc, csv.metaDades.get("document_relacionat_gdoid"));
		assertEquals("Jutgessa; ", csv.metaDades.get("usuaris_validacio_csv"));
		String text = new String(csv.dades, StandardCharsets.UTF_8);
		assertTrue(text.contains("Plantilla: " + ConstantsSSEUtils.DEFECTE_PLANTILLA_CSV2 + "\n"));
		assertTrue(text.contains("Signants: Jutgessa; \n"));

		PeticioDesarSignatura signatura = gdoSimulat.llegeix(idDoc).signatures.get(0);
		assertEquals(6, signatura.sizeOfMetaDadesArray());
		assertEquals("tipus_signatura_tecnica", signatura.getMetaDadesArray(5).getNom());
		assertTrue(new String(signatura.getFirma().getDades(), StandardCharsets.UTF_8).startsWith("<ds:Signature"));
	}

	@Test
	void tractarValidadaAmbLaSevaPlantilla() throws Exception {
		sse.setPlantillaValidar("VAL/prova");
		String id = alta();
		portal(id, ESTAT_VALIDAT);
		DadesPeticioDTO dades = sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1");

		DocumentDesat csv = gdoSimulat.llegeix(dades.getGdoIdCSV());
		assertEquals("-documentValidat-", csv.metaDades.get("csv"));
		String text = new String(csv.dades, StandardCharsets.UTF_8);
		assertTrue(text.contains("Plantilla: VAL/prova\n"));
		assertTrue(text.contains("Validadors: Jutgessa; \n"));
		assertTrue(gdoSimulat.llegeix(idDoc).signatures.isEmpty());
	}

	@Test
	void tractarAnuladaNomesAnulaAlGDOAmbS() throws Exception {
		String id = alta();
		portal(id, ESTAT_ANULAT);
		sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1");
		assertFalse(gdoSimulat.llegeix(idDoc).signaturesAnulades);
		sse.setCridaAnulacioSignatura(ConstantsSSEUtils.SI);
		sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1");
		assertTrue(gdoSimulat.llegeix(idDoc).signaturesAnulades);

		// Un altre estat final no toca el GDO.
		String rebutjada = alta();
		portal(rebutjada, ESTAT_REBUTJAT);
		assertNull(sse.tractarPeticioFinalitzada(rebutjada, APP, "docbase", "ca", "UF1").getGdoIdCSV());
		// GDO2 is where the next stored document would go, as the test below shows for the CSV, so
		// null means the rejected request stored nothing.
		assertNull(gdoSimulat.llegeix("GDO2"));

		// An annulled request whose document is not in the GDO fails with
		// gdo.error.documentInexistent, type "4".
		String senseDocument = sse.altaPeticioSignatura(ambDocument("NO-EXISTEIX", PDF));
		portal(senseDocument, ESTAT_ANULAT);
		falla("gdo.error.documentInexistent", "4",
				() -> sse.tractarPeticioFinalitzada(senseDocument, APP, "docbase", "ca", "UF1"));
	}

	@Test
	void signaturaQueNoEsPotDesarDeixaElCSV() throws Exception {
		String id = sse.altaPeticioSignatura(ambDocument("NO-EXISTEIX", PDF));
		portal(id, ESTAT_SIGNAT);
		falla("error.unexpected", "2", () -> sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1"));
		assertEquals("NO-EXISTEIX", gdoSimulat.llegeix("GDO2").metaDades.get("document_relacionat_gdoid"));
	}

	@Test
	void signantsTallatsA512IMetadadesSenseOpcionals() throws Exception {
		AltaPeticioDTO alta = novaAlta();
		AccioDTO segona = new AccioDTO(10, 20, "jutge02");
		segona.setOrdreAccio(2);
		alta.getAccions().add(segona);
		String id = sse.altaPeticioSignatura(alta);
		char[] nom = new char[300];
		Arrays.fill(nom, 'n');
		sseSimulat.actuaComUsuari(id, ESTAT_SIGNAT, "jutge01", new String(nom), null, null, null);
		DadesPeticioDTO dades = sse.tractarPeticioFinalitzada(id, APP, "docbase", "ca", "UF1");

		assertEquals(512, gdoSimulat.llegeix(dades.getGdoIdCSV()).metaDades.get("usuaris_validacio_csv").length());
		PeticioDesarSignatura signatura = gdoSimulat.llegeix(idDoc).signatures.get(1);
		assertEquals(3, signatura.sizeOfMetaDadesArray());
		assertEquals("tipus_signatura_tecnica", signatura.getMetaDadesArray(2).getNom());
	}

	@Test
	void documentToCSVIElDesaAlPath(@TempDir Path carpeta) throws Exception {
		Path desat = carpeta.resolve("csv.pdf");
		sse.setPathDesarCSV(desat.toString());
		RetCSVDTO ret = sse.documentToCSV(peticio(PDF), "Jutgessa; ", APP, true);
		assertTrue(ret.getCodi().startsWith("CSV"));
		String text = new String(ret.getDoc(), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("%PDF"));
		assertTrue(text.contains("Document: GDO1 (26 bytes, pdf)"));
		assertArrayEquals(ret.getDoc(), Files.readAllBytes(desat));
	}

	@Test
	void elQueNoEsPDFVaComODT() throws Exception {
		// "PK odt" is 6 bytes and does not begin with %PDF, so the STD receives it as odt.
		String odt = new String(sse.documentToCSV(peticio("PK odt".getBytes()), "A; ", APP, true).getDoc(),
				StandardCharsets.UTF_8);
		assertTrue(odt.contains("\nodt\n% Document: GDO1 (6 bytes, odt)"));
		// Només la signatura %PDF, sense res més, no arriba als cinc bytes.
		String curt = new String(sse.documentToCSV(peticio("%PDF".getBytes()), "A; ", APP, true).getDoc(),
				StandardCharsets.UTF_8);
		assertTrue(curt.contains("(4 bytes, odt)"));
	}

	@Test
	void errorsDeLSTD() throws Exception {
		SSEUtilsCheckedException e = falla("std.error.14", "4", () -> sse.documentToCSV(peticio(PDF), "A; ", "", true));
		assertTrue(e instanceof SSEUtilsErrorStdCertificat);
		// Sense CSV no cal el codi d'aplicació.
		assertEquals("GDO1.pdf", sse.documentToCSV(peticio(PDF), "A; ", "", false).getCodi());
		sse.setPlantillaCsv("");
		e = falla("std.error.1", "4", () -> sse.documentToCSV(peticio(PDF), "A; ", APP, true));
		assertFalse(e instanceof SSEUtilsErrorStdCertificat);
		sse.setWebcert(null);
		manca("webcert", () -> sse.documentToCSV(peticio(PDF), "A; ", APP, true));
	}

	@Test
	void senseAdrecaDeLSTDFallaLaCrida() {
		// clearProperty returns the previous address, which finally puts back so the later tests
		// in the class still reach the server.
		String adreca = System.clearProperty(STDSOAPQSServiceLocator.PROPIETAT_ADRECA);
		try {
			assertThrows(SSEUtilsRuntimeException.class, () -> sse.documentToCSV(peticio(PDF), "A; ", APP, true));
		} finally {
			System.setProperty(STDSOAPQSServiceLocator.PROPIETAT_ADRECA, adreca);
		}
	}

	@Test
	void convertirPelPort() throws Exception {
		StringHolder contingut = new StringHolder();
		StringHolder mimeType = new StringHolder();
		StringHolder error = new StringHolder();
		new STDSOAPQSServiceLocator().getSTDSOAPQSPort().convertir("PLA/prova", PDF, "doc.odt", false, "odt",
				contingut, mimeType, error);
		assertEquals("0", error.value);
		assertEquals("application/pdf", mimeType.value);
		assertEquals("%PDF-1.4\n% Plantilla: PLA/prova\n% Document: doc.odt (26 bytes, odt)\n%%EOF\n",
				new String(Base64.getDecoder().decode(contingut.value), StandardCharsets.UTF_8));
	}

	@Test
	void convertirMultiformatPelPortIPlantillaBuida() throws Exception {
		STDPortType port = new STDSOAPQSServiceLocator().getSTDSOAPQSPort();
		StringHolder contingut = new StringHolder();
		StringHolder error = new StringHolder();
		port.convertirMultiformat("PLA/prova", PDF, "doc.pdf", "pdf", "odt", contingut, error);
		assertEquals("0", error.value);
		assertTrue(new String(Base64.getDecoder().decode(contingut.value), StandardCharsets.UTF_8)
				.contains("% Plantilla: PLA/prova\n% Document: doc.pdf (26 bytes, pdf)\n"));

		StringHolder buit = new StringHolder();
		port.convertirMultiformat("", PDF, "doc.pdf", "pdf", "odt", buit, error);
		assertEquals("1", error.value.split(" ")[0]);
		assertNull(buit.value);
	}

	/**
	 * Points the request at the given GDO id and attaches the bytes as doc.pdf; with NO-EXISTEIX
	 * it builds a request whose document the GDO does not hold.
	 */
	private AltaPeticioDTO ambDocument(String gdoIdDoc, byte[] document) {
		AltaPeticioDTO alta = novaAlta();
		alta.setGdoIdDoc(gdoIdDoc);
		alta.afegeixDocument(document, "doc.pdf");
		return alta;
	}

	/**
	 * A minimal request with GDO id GDO1 and the given content; GDO1 appears in the text the STD
	 * returns and in the code when no CSV is generated.
	 */
	private static DadesPeticioDTO peticio(byte[] document) {
		DadesPeticioDTO peticio = new DadesPeticioDTO();
		peticio.setGdoIdDoc("GDO1");
		peticio.setGdoDoc(document);
		return peticio;
	}
}
