/*
 * Drives the SSEUtils object inherited as sse through each of its calls against the in-memory
 * SSEEJBSimulat, whose test() text appears in the first check and whose getUrgencia the urgency
 * test reads through sseSimulat, so the expected states, orders and error keys below follow from
 * that simulator's rules. Most tests create a request with the inherited alta or novaAlta helpers,
 * move it to a final state with portal, which returns signature ids, and read it back with estat
 * or consultarEstatPeticio. Failures are checked through falla, which hands back the
 * SSEUtilsCheckedException it caught so its cause and variables can be inspected, and through
 * manca for absent mandatory fields. One test replaces the backend with setAccessSSEEJB to feed
 * SSEUtils data and codes the simulator would never produce.
 */
package cat.gencat.justicia.sse.utils;

import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ERROR_NOMBRE_PETICIONS_INCORRECTE;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_CANCELAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_PENDENT_SIGNAR;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_SIGNAT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import cat.gencat.justicia.simulat.SSEEJBSimulat;
import cat.gencat.justicia.sse.model.xmlbeans.AccioRetorn;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioTancarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornTancarPeticio;
import cat.gencat.justicia.sse.utils.model.AccioDTO;
import cat.gencat.justicia.sse.utils.model.AltaPeticioDTO;
import cat.gencat.justicia.sse.utils.model.CancelaPeticioDTO;
import cat.gencat.justicia.sse.utils.model.CriteriDTO;
import cat.gencat.justicia.sse.utils.model.DadesPeticioDTO;
import cat.gencat.justicia.sse.utils.model.RetornAccioDTO;
import cat.gencat.justicia.sse.utils.model.RetornSignaturaAutoDTO;
import cat.gencat.justicia.sse.utils.model.SignaturaAutoDTO;

/**
 * Les feines de SSEUtils que arriben a l'SSE i al GDO, i les regles en què es basen.
 */
class SSEUtilsTest extends SSEUtilsBaseTest {

	@Test
	void testDelConnector() {
		// The expected text is the library's own label followed by the simulator's test() string,
		// so passing also shows the call reached the simulator.
		assertEquals("Llibreria d'utilitat de SSE, SSE simulat en memòria", sse.test());
	}

	@Test
	void altaPeticioAmbElDocumentDelGDO() throws Exception {
		String id = alta();
		// The last argument true asks for the files, which is why getGdoDoc is filled here while
		// estatAmbLesAccionsOrdenades, passing false, gets null.
		DadesPeticioDTO dades = sse.consultarEstatPeticio(id, APP, "ca", true);
		assertEquals(ESTAT_PENDENT_SIGNAR, dades.getCodiEstat());
		assertArrayEquals(PDF, dades.getGdoDoc());
		// Matches the simulator building the description by joining, with a slash, the values of
		// criteria whose code starts with PROC_.
		assertEquals("123/2026", dades.getDescripcioProcediment());
		assertEquals(ConstantsSSEUtils.ACCIO_SIGNAR, dades.getAccions().get(0).getCodiAccioSolicitada());
	}

	@Test
	void altaPeticioAmbElDocumentDonatNoVaAlGDO() throws Exception {
		AltaPeticioDTO alta = novaAlta();
		// The same unknown GDO id makes documentQueNoEsAlGDO fail, so success here shows that a
		// document given with the request is stored without fetching from the GDO.
		alta.setGdoIdDoc("NO-EXISTEIX");
		alta.afegeixDocument("donat".getBytes(), "donat.odt");
		assertArrayEquals("donat".getBytes(),
				sse.consultarEstatPeticio(sse.altaPeticioSignatura(alta), APP, "ca", true).getGdoDoc());
	}

	@Test
	void signaturaAutomatica() throws Exception {
		// The simulator signs every action and sets SIGNAT inside the same alta call, and computes
		// the CSV code from a SHA-256 digest of the document, hence the non-null id.
		RetornSignaturaAutoDTO retorn = sse.signarAutomaticament(new SignaturaAutoDTO(novaAlta(), "ca"));
		assertEquals(ESTAT_SIGNAT, retorn.getDadesPeticio().getCodiEstat());
		assertNotNull(retorn.getDadesPeticio().getIdCSV());
		// Checks the stored request as well, not only the data returned by the call.
		assertEquals(ESTAT_SIGNAT, estat(retorn.getidPeticio()));
	}

	@Test
	void altaLot() throws Exception {
		// Each request declares a lot of 2 and the list holds 2, so both are created and their ids
		// come back in list order.
		List<String> ids = sse.altaLotSignatura(Arrays.asList(lot(2), lot(2)));
		assertEquals(2, ids.size());
		assertEquals(ESTAT_PENDENT_SIGNAR, estat(ids.get(1)));
	}

	@Test
	void lotComprovaNumpetLot() throws Exception {
		// The simulator never compares the declared lot size, so each rejection here comes from
		// SSEUtils: 2 against 3 disagree, 3 and 3 agree with each other but not with the two
		// requests sent, and a request without the lot criterion breaks the match.
		falla(ERROR_NOMBRE_PETICIONS_INCORRECTE, "1", () -> sse.altaLotSignatura(Arrays.asList(lot(2), lot(3))));
		falla(ERROR_NOMBRE_PETICIONS_INCORRECTE, "1", () -> sse.altaLotSignatura(Arrays.asList(lot(3), lot(3))));
		falla(ERROR_NOMBRE_PETICIONS_INCORRECTE, "1", () -> sse.altaLotSignatura(Arrays.asList(lot(2), novaAlta())));
		// Sense criteri, o amb 0, no es comprova res.
		assertEquals(3, sse.altaLotSignatura(Arrays.asList(novaAlta(), lot(0), novaAlta())).size());
	}

	@Test
	void llistaPeticionsDisponibles() throws Exception {
		// This request stays pending, and pending is not a final state, so it must not be listed.
		alta();
		String signada = alta();
		portal(signada, ESTAT_SIGNAT);
		AltaPeticioDTO altra = novaAlta();
		altra.setCodiAplicacio("ALTRA");
		// Signed but owned by another application, so it is filtered out by application code.
		portal(sse.altaPeticioSignatura(altra), ESTAT_SIGNAT);
		assertEquals(List.of(signada), sse.consultarLlistaPeticionsDisponibles(APP));
	}

	@Test
	void estatAmbLesAccionsOrdenades() throws Exception {
		// jutge01 gets order 2 and jutge02 order 1; the simulator keeps them in that stored order,
		// so the ascending result below is produced by SSEUtils.
		AltaPeticioDTO alta = dues(2, 1);
		DadesPeticioDTO dades = sse.consultarEstatPeticio(sse.altaPeticioSignatura(alta), APP, "ca", false);
		assertEquals(List.of(1, 2), ordres(dades));
		assertEquals("jutge02", dades.getAccions().get(0).getCodiUsuari());
		// false asks for no files, so the document is absent.
		assertNull(dades.getGdoDoc());
	}

	@Test
	void ordreQueNoVaD1aNDeixaLaLlistaRebuda() throws Exception {
		sse.setAccessSSEEJB(new SSEEJBSimulat() {
			@Override
			public RetornConsultaDadesPeticio consultarDadesPeticio(PeticioConsultaDadesPeticio peticio) {
				// The simulator returns the actions as stored by dues(2, 1), orders [2, 1];
				// turning the second one into 3 yields [2, 3], which does not run from 1 to n.
				RetornConsultaDadesPeticio retorn = super.consultarDadesPeticio(peticio);
				retorn.getAccionsArray(1).setOrdreAccio(3);
				return retorn;
			}

			@Override
			public RetornTancarPeticio tancarPeticio(PeticioTancarPeticio peticio) {
				RetornTancarPeticio retorn = RetornTancarPeticio.Factory.newInstance();
				// Uses the request id as the error code, so each test id below picks the return
				// code SSEUtils has to map.
				retorn.addNewError().setCodiRetorn(Integer.parseInt(peticio.getIdPeticioSignatura()));
				return retorn;
			}
		});
		DadesPeticioDTO dades = sse.consultarEstatPeticio(sse.altaPeticioSignatura(dues(2, 1)), APP, "ca", false);
		assertEquals(List.of(2, 3), ordres(dades));

		// Un codi 0 no és error; un codi que no es coneix dona la clau genèrica.
		sse.tancarPeticio("0", APP);
		// Id "-99" becomes code -99, which SSEUtils does not know, so it falls back to the generic
		// key.
		falla("sse.error.desconegut", "4", () -> sse.tancarPeticio("-99", APP));
	}

	@Test
	void tancarTreuLaPeticioDeLaLlista() throws Exception {
		String id = alta();
		portal(id, ESTAT_SIGNAT);
		// Closing leaves the request in its final SIGNAT state but sets the simulator's closed
		// flag, which removes it from the available list.
		sse.tancarPeticio(id, APP);
		assertEquals(List.of(), sse.consultarLlistaPeticionsDisponibles(APP));
	}

	@Test
	void cancelarPeticio() throws Exception {
		String id = alta();
		// A pending request is not in a final state, so it can be cancelled and the count is 1.
		assertEquals(1, sse.cancelarPeticio(List.of(id), false, "usu01", "Usuari", APP).getNumCancelats());
		assertEquals(ESTAT_CANCELAT, estat(id));
	}

	@Test
	void cancelacioConjuntaNomesSiEsPodenTotes() throws Exception {
		String pendent = alta();
		String signada = alta();
		portal(signada, ESTAT_SIGNAT);
		// The simulator classifies these as cancellable, not cancellable because already signed,
		// and nonexistent, in that order.
		List<String> ids = List.of(pendent, signada, "999");
		CancelaPeticioDTO conjunta = sse.cancelarPeticio(ids, true, "usu01", "Usuari", APP);
		// In joint mode only one of three ids is cancellable, fewer than the three asked, so that
		// one is moved to the not-cancelled list as well, giving 0 cancelled and 2 not cancelled.
		assertEquals(0, conjunta.getNumCancelats());
		assertEquals(List.of("999"), conjunta.getCodisInexistents());
		assertEquals(2, conjunta.getNumNoCancelats());
		assertEquals(ESTAT_PENDENT_SIGNAR, estat(pendent));

		// Separate mode cancels the pending request on its own and reports only the signed one as
		// not cancelled.
		CancelaPeticioDTO separada = sse.cancelarPeticio(ids, false, "usu01", "Usuari", APP);
		assertEquals(1, separada.getNumCancelats());
		assertEquals(List.of(signada), separada.getCodisNoCancelats());
	}

	@Test
	void modificarUrgencia() throws Exception {
		String id = alta();
		sse.modificarUrgenciaPeticio(id, ConstantsSSEUtils.SI);
		// Reads the urgency straight from the simulator's stored request, since the consultation
		// data does not carry it.
		assertEquals(ConstantsSSEUtils.SI, sseSimulat.getUrgencia(id));
	}

	@Test
	void esborraSignatura() throws Exception {
		String id = alta();
		// portal returns the ids of the signatures it made, one per signed action.
		List<String> signatures = portal(id, ESTAT_SIGNAT);
		// Deleting a signature returns the request it belonged to and puts the request back to
		// pending.
		assertEquals(id, sse.esborraSignatura(signatures.get(0)));
		assertEquals(ESTAT_PENDENT_SIGNAR, estat(id));
		// Si la crida remota falla, l'error arriba al client.
		assertThrows(SSEUtilsRuntimeException.class, () -> sse.esborraSignatura(signatures.get(0)));
	}

	@Test
	void campsObligatoris() {
		AltaPeticioDTO senseApp = novaAlta();
		senseApp.setCodiAplicacio(null);
		AltaPeticioDTO senseDocBase = novaAlta();
		senseDocBase.setGdoDocBase(null);
		// Each of the calls below is given a null mandatory value and must name the missing field.
		manca("codiAplicacio", () -> sse.altaPeticioSignatura(senseApp));
		manca("gdoDocBase", () -> sse.altaPeticioSignatura(senseDocBase));
		manca("codiAplicacio", () -> sse.signarAutomaticament(new SignaturaAutoDTO(senseApp, "ca")));
		manca("gdoDocBase", () -> sse.signarAutomaticament(new SignaturaAutoDTO(senseDocBase, "ca")));
		manca("gdoDocBase", () -> sse.altaLotSignatura(Arrays.asList(novaAlta(), senseDocBase)));
		manca("codiAplicacio", () -> sse.consultarLlistaPeticionsDisponibles(null));
		manca("codiAplicacio", () -> sse.consultarEstatPeticio("1", null, "ca", false));
		manca("codiAplicacio", () -> sse.tractarPeticioFinalitzada("1", null, "docbase", "ca", "UF1"));
		manca("gdoDocBase", () -> sse.tractarPeticioFinalitzada("1", APP, null, "ca", "UF1"));
		manca("codiAplicacio", () -> sse.tancarPeticio("1", null));
		manca("codiAplicacio", () -> sse.cancelarPeticio(List.of("1"), false, "usu01", "Usuari", null));
	}

	@Test
	void errorsDeLSSEAmbLaSevaClau() {
		AltaPeticioDTO buida = novaAlta();
		// An empty byte array is rejected by the simulator as an empty document, code -9.
		buida.afegeixDocument(new byte[0], "buit.pdf");
		AltaPeticioDTO criteri = novaAlta();
		// A criterion code outside the simulator's known list gives code -4, whose description
		// ends up as the first message variable.
		criteri.getCriteris().add(new CriteriDTO("DESCONEGUT", "1"));
		AltaPeticioDTO ordre = novaAlta();
		// With only one action, order 2 lies outside 1..1, so the simulator returns -7.
		ordre.getAccions().get(0).setOrdreAccio(2);
		AltaPeticioDTO app = novaAlta();
		// An empty rather than null application code gets past the check in campsObligatoris and
		// reaches the simulator, which rejects it with -12.
		app.setCodiAplicacio("");
		falla("sse.error.EmptyDocumentException", "4", () -> sse.altaPeticioSignatura(buida));
		SSEUtilsCheckedException e = falla("sse.error.ErrorUnknownCriteri", "4", () -> sse.altaPeticioSignatura(criteri));
		assertEquals("Criteri desconegut: DESCONEGUT", e.getVariables()[0]);
		falla("sse.error.ActionSequenceException", "4", () -> sse.altaLotSignatura(List.of(ordre)));
		falla("sse.error.InvalidCodiAppOrigenException", "4",
				() -> sse.signarAutomaticament(new SignaturaAutoDTO(app, "ca")));
		// Id 999 was never created, so each of these three calls receives the simulator's -14 for
		// an unknown request.
		falla("sse.error.InvalidIdPeticioException", "4", () -> sse.consultarEstatPeticio("999", APP, "ca", false));
		falla("sse.error.InvalidIdPeticioException", "4", () -> sse.tancarPeticio("999", APP));
		falla("sse.error.InvalidIdPeticioException", "4", () -> sse.modificarUrgenciaPeticio("999", "S"));
	}

	@Test
	void documentQueNoEsAlGDO() {
		AltaPeticioDTO alta = novaAlta();
		alta.setGdoIdDoc("NO-EXISTEIX");
		// With no document given, the GDO download fails; the outer error is the generic one and
		// the GDO error key is kept as its cause.
		SSEUtilsCheckedException e = falla("error.unexpected", "2", () -> sse.altaPeticioSignatura(alta));
		assertEquals("gdo.error.documentInexistent", ((SSEUtilsCheckedException) e.getCause()).getKey());
	}

	private AltaPeticioDTO lot(int numPeticions) {
		AltaPeticioDTO alta = novaAlta();
		// Adds the lot criteria with code LOT1 and the given declared number of requests in the
		// lot.
		alta.afegeixLot("LOT1", "Lot de prova", numPeticions);
		return alta;
	}

	/**
	 * Dues accions: la de jutge01 amb el primer ordre i la de jutge02 amb el segon.
	 */
	private AltaPeticioDTO dues(int primer, int segon) {
		AltaPeticioDTO alta = novaAlta();
		// Reuses the action novaAlta already holds, for jutge01, and only changes its order.
		alta.getAccions().get(0).setOrdreAccio(primer);
		AccioDTO accio = new AccioDTO(10, 20, "jutge02");
		accio.setOrdreAccio(segon);
		alta.getAccions().add(accio);
		return alta;
	}

	private static List<Integer> ordres(DadesPeticioDTO dades) {
		// Keeps the order in which the actions were returned, so callers can check the sorting.
		return dades.getAccions().stream().map(RetornAccioDTO::getOrdreAccio).collect(Collectors.toList());
	}
}
