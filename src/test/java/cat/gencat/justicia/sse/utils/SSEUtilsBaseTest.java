/*
 * Shared setup for the SSEUtils tests. Each test instance gets fresh SSEEJBSimulat, GDOEJBSimulat
 * and SSEUtils objects, which @BeforeEach wires together while storing one document, so idDoc is
 * set before every test. The upload folder property is set once per class to a JUnit temporary
 * directory. Helpers build and create requests, act as a user, read a request's state and assert
 * the key and type of SSEUtilsCheckedException.
 */
package cat.gencat.justicia.sse.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import cat.gencat.justicia.doc.util.UtilsGDO;
import cat.gencat.justicia.simulat.GDOEJBSimulat;
import cat.gencat.justicia.simulat.SSEEJBSimulat;
import cat.gencat.justicia.sse.utils.model.AccioDTO;
import cat.gencat.justicia.sse.utils.model.AltaPeticioDTO;

/**
 * SSEUtils connectat als substituts de l'SSE i del GDO, com ho fa l'exemple.
 */
abstract class SSEUtilsBaseTest {

	protected static final String APP = "APPTEST";
	protected static final byte[] PDF = "%PDF-1.4 document de prova".getBytes(StandardCharsets.UTF_8);

	@TempDir
	static Path pujades;

	protected final SSEEJBSimulat sseSimulat = new SSEEJBSimulat();
	protected final GDOEJBSimulat gdoSimulat = new GDOEJBSimulat();
	protected final SSEUtils sse = new SSEUtils();
	protected String idDoc;

	@BeforeAll
	static void configuraPujades() {
		System.setProperty(UtilsGDO.PROPIETAT_DIR_PUJAR, pujades.toString());
	}

	@BeforeEach
	void connecta() {
		sse.setAccessSSEEJB(sseSimulat);
		sse.setAccessGDOEJB(gdoSimulat);
		// Done on every test, so each test starts with a single document stored in its own
		// GDOEJBSimulat.
		idDoc = gdoSimulat.desa("doc.pdf", PDF);
	}

	/**
	 * Una petició del document del GDO, amb procediment 123/2026 i una acció de signar.
	 */
	protected AltaPeticioDTO novaAlta() {
		AltaPeticioDTO alta = new AltaPeticioDTO(idDoc, "Prova", "usu01", "Usuari");
		alta.setCodiAplicacio(APP);
		alta.setGdoDocBase("docbase");
		alta.setIdUnitatFuncional("UF1");
		// The third procedure value is null here, unlike the example.
		alta.afegeixProcediment(123L, (short) 2026, null);
		alta.getAccions().add(new AccioDTO(10, 20, "jutge01"));
		return alta;
	}

	protected String alta() throws SSEUtilsCheckedException {
		return sse.altaPeticioSignatura(novaAlta());
	}

	protected List<String> portal(String id, String estat) {
		return sseSimulat.actuaComUsuari(id, estat, "jutge01", "Jutgessa", "00000000T", "Magistrada", "Jutjat 1");
	}

	/**
	 * Passes false as the last argument of consultarEstatPeticio and keeps only the state code.
	 */
	protected String estat(String id) throws SSEUtilsCheckedException {
		return sse.consultarEstatPeticio(id, APP, "ca", false).getCodiEstat();
	}

	/**
	 * Checks both the key and the tipus, then returns the exception so that callers can inspect
	 * its variables or subclass.
	 */
	protected static SSEUtilsCheckedException falla(String clau, String tipus, Executable crida) {
		SSEUtilsCheckedException e = assertThrows(SSEUtilsCheckedException.class, crida);
		assertEquals(clau, e.getKey());
		assertEquals(tipus, e.getTipus());
		return e;
	}

	/**
	 * Missing-field validation is key sse.validacio.manca with type "1", and its only variable is
	 * the field name; for example, manca("webcert", ...) expects {"webcert"}.
	 */
	protected static void manca(String camp, Executable crida) {
		assertArrayEquals(new Object[] { camp }, falla("sse.validacio.manca", "1", crida).getVariables());
	}
}
