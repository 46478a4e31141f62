package cat.gencat.justicia.sse.utils;

import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CODI_APLICACIO;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_NUMPET_LOT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ERROR_NOMBRE_PETICIONS_INCORRECTE;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ERROR_RECUPERACIO_STD;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ERROR_STD;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ERROR_UNEXPECTED;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_ANULAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_SIGNAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.ESTAT_VALIDAT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.GDO_DOC_BASE;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.NO;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.SI;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.SSE_CLIENT;

import cat.gencat.justicia.doc.ejb.GDOEJBRemote;
import cat.gencat.justicia.doc.model.xmlbeans.Doc;
import cat.gencat.justicia.doc.model.xmlbeans.DocSF;
import cat.gencat.justicia.doc.model.xmlbeans.MetaData;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioAnularSignaturesDoc;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioBaixarDoc;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioDesarSignatura;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioNouDocSF;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioWrapper;
import cat.gencat.justicia.doc.model.xmlbeans.RetornDoc;
import cat.gencat.justicia.doc.model.xmlbeans.RetornIdNouDoc;
import cat.gencat.justicia.doc.model.xmlbeans.RetornVoid;
import cat.gencat.justicia.doc.util.UtilsGDO;
import cat.gencat.justicia.sse.ejb.SSEEJBRemote;
import cat.gencat.justicia.sse.model.xmlbeans.Accio;
import cat.gencat.justicia.sse.model.xmlbeans.AccioRetorn;
import cat.gencat.justicia.sse.model.xmlbeans.Criteri;
import cat.gencat.justicia.sse.model.xmlbeans.DadesError;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignaturaAuto;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioTancarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaPeticioSignaturaAuto;
import cat.gencat.justicia.sse.model.xmlbeans.RetornCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.RetornModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornTancarPeticio;
import cat.gencat.justicia.sse.utils.model.AccioDTO;
import cat.gencat.justicia.sse.utils.model.AltaPeticioDTO;
import cat.gencat.justicia.sse.utils.model.CancelaPeticioDTO;
import cat.gencat.justicia.sse.utils.model.CriteriDTO;
import cat.gencat.justicia.sse.utils.model.DadesPeticioDTO;
import cat.gencat.justicia.sse.utils.model.RetCSVDTO;
import cat.gencat.justicia.sse.utils.model.RetornAccioDTO;
import cat.gencat.justicia.sse.utils.model.RetornSignaturaAutoDTO;
import cat.gencat.justicia.sse.utils.model.SignaturaAutoDTO;
import cat.gencat.justicia.utils.std.ISTDOSBUtils;
import cat.gencat.justicia.utils.std.RetornSTDDTO;
import cat.gencat.justicia.utils.std.STDOSBUtilsFactory;
import cat.gencat.justicia.utils.std.params.ParametreAxisHolder;
import cat.gencat.justicia.utils.std.params.ParametreCxfHolder;
import cat.gencat.justicia.utils.std.params.ParametreHolder;
import cat.gencat.std.cxf.ws.Parametre;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe de utilitat per al tractament de Portafirmes amb Signatura servidor.
 *
 */
public class SSEUtils {
	
	private static final String MISSATGE_ERROR_ALTA_PETICIO_SIGNATURA = "altaPeticioSignatura()=";

	private static final String PARAM_HORA = "Hora";

	private static final Log LOG = LogFactory.getLog(SSEUtils.class);

	/**
	 * SimpleDateFormat holds mutable state and is not thread-safe. Each thread gets its own
	 * instance, so these static fields can serve concurrent calls.
	 */
	private static final ThreadLocal<DateFormat> DF_DATA = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("dd/MM/yyyy", new Locale("ca", "ES"));
		}
	};
	private static final ThreadLocal<DateFormat> DF_HORA = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("HH:mm", new Locale("ca", "ES"));
		}
	};

	// METADADES
	private static final String META_CARREC = "carrec";
	private static final String META_CODI_CSV = "csv";
	private static final String META_DATA_SIGNATURA = "data_signatura";
	private static final String META_DOCUMENT_REL_GDOID = "document_relacionat_gdoid";
	private static final String META_NOM_ORGANITZACIO = "nom_organitzacio";
	private static final String META_NOM_USUARI = "nom_usuari";
	private static final String META_NUM_IDENTIF = "num_identif";
	private static final String META_TIPUS_REL_DOCUMENT = "tipus_relacio_document";
	private static final String META_TIPUS_SIG_TECNICA = "tipus_signatura_tecnica";
	private static final String META_USUARIS_VAL_CSV = "usuaris_validacio_csv";

	// VALORS POSSIBLES METADADES
	private static final String TIPUS_DOCUMENTAL_GDO = "gdo_document";
	private static final String TIPUS_FITXER_PDF = "pdf";
	private static final String TIPUS_FITXER_ODT = "odt";
	private static final String TIPUS_RELACIO_CSV = "CSV";
	private static final String CODI_CSV_VALIDAT = "-documentValidat-";
	private static final String SIGNATURA_TIPUS_FITXER = "xml";
	private static final String SIGNATURA_XADES = "XADES";

	// PARAMETRES STD
	private static final String PARAM_ASSUMPTE = "assumpteDocument";
	private static final String PARAM_AUTOR = "autorDocument";
	private static final String PARAM_DATA = "Data";
	private static final String PARAM_PARAULES_CLAU = "paraulesClauDocument";
	private static final String PARAM_SIGNANTS = "Signants";
	private static final String PARAM_TITOL = "titolDocument";
	private static final String PARAM_VALIDADORS = "Validadors";
	private static final String PARAM_WEB_CERT = "WebCert";

	// VALORS PER DEFECTE
	private static final String DEFECTE_PLANTILLA_CSV2 = "plantillaCSV/plantilla_csv_v2";
	private static final String DEFECTE_PLANTILLA_VAL = "SSE/plantillaValidar";
	private static final String DEFECTE_WEBCERT = "https://portal.example/IAP";

	private SSEEJBRemote accessSSEEJB;
	private GDOEJBRemote accessGDOEJB;
	/**
	 * Defaults apply until a setter is called. A setter called with null replaces the default with
	 * null.
	 */
	private String plantillaCsv = DEFECTE_PLANTILLA_CSV2;
	private String plantillaValidar = DEFECTE_PLANTILLA_VAL;
	private String webcert = DEFECTE_WEBCERT;

	private String pathDesarCSV;

	/**
	 * Copies the stream in 2048-byte chunks until read returns -1. The file is created or
	 * truncated and then closed by try-with-resources; the input stream is left open for the
	 * caller.
	 */
	private static void writeStreamToFile(File file, InputStream iStream)
			throws IOException {
		byte[] byteRead = new byte[2048];
		try (FileOutputStream oStream = new FileOutputStream(file)) {
			int read = iStream.read(byteRead);
			while (-1 != read) {
				oStream.write(byteRead, 0, read);
				read = iStream.read(byteRead);
			}
		}
	}

	/**
	 * Accés al SSE EJB
	 *
	 * @return l'accés al SSE EJB
	 */
	public SSEEJBRemote getAccessSSEEJB() {
		return accessSSEEJB;
	}

	/**
	 * Estableix l'EJB de SSE.
	 *
	 * @param accessSSEEJB
	 *            l'accés al SSE EJB
	 */
	public void setAccessSSEEJB(SSEEJBRemote accessSSEEJB) {
		this.accessSSEEJB = accessSSEEJB;
	}

	/**
	 * Accés al GDO EJB
	 *
	 * @return l'accés al GDO EJB
	 */
	public GDOEJBRemote getAccessGDOEJB() {
		return accessGDOEJB;
	}

	/**
	 * Estableix l'EJB de GDO.
	 *
	 * @param accessGDOEJB
	 *            l'accés al GDO EJB
	 */
	public void setAccessGDOEJB(GDOEJBRemote accessGDOEJB) {
		this.accessGDOEJB = accessGDOEJB;
	}
	
	/**
	 * Sense efecte; sempre retorna {@code null}.
	 *
	 * @return {@code null}
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public String getPathRelatiuComposicio() {
		return null;
	}

	/**
	 * Sense efecte; el valor s'ignora.
	 *
	 * @param pathRelatiuComposicio
	 *            valor ignorat.
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public void setPathRelatiuComposicio(String pathRelatiuComposicio) {
	}

	/**
	 * Defaults to "N", so GDO signatures are annulled only when the value "S" is configured.
	 */
	private String cridaAnulacioSignatura = NO;

	/**
	 * Getter de la klau que indica si en el cas d'una o més anul·lacions de
	 * signatures s'anul·len les signatura també al GDO.
	 *
	 * @return {@code String} amb la informació.
	 */
	public String getCridaAnulacioSignatura() {
		return cridaAnulacioSignatura;
	}

	/**
	 * Setter de la clau que indica si en el cas d'una o més anul·lacions de
	 * signatures s'anul·len les signatura també al GDO.
	 *
	 * @param cridaAnulacioSignatura
	 *            {@code String} amb la informació. Només el valor "S" activa
	 *            l'anul·lació al GDO.
	 */
	public void setCridaAnulacioSignatura(String cridaAnulacioSignatura) {
		this.cridaAnulacioSignatura = cridaAnulacioSignatura;
	}

	/**
	 * Sense efecte; sempre retorna {@code null}.
	 *
	 * @return {@code null}
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public String getCodiAplicacio() {
		return null;
	}

	/**
	 * Sense efecte; el valor s'ignora.
	 *
	 * @param codiAplicacio
	 *            valor ignorat.
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public void setCodiAplicacio(String codiAplicacio) {
	}

	/**
	 * Sense efecte; sempre retorna {@code null}.
	 *
	 * @return {@code null}
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public String getGdoDocBase() {
		return null;
	}

	/**
	 * Sense efecte; el valor s'ignora.
	 *
	 * @param gdoDocBase
	 *            valor ignorat.
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public void setGdoDocBase(String gdoDocBase) {
	}
	

	/**
	 * Obté el nom de la plantilla del STD que ha de composar el document CSV.
	 *
	 * @return el nom de la plantilla del STD que ha de composar el document
	 *         CSV.
	 */
	public String getPlantillaCsv() {
		return plantillaCsv;
	}

	/**
	 * Configura el nom de la plantilla del STD que ha de composar el document
	 * CSV. En cas que no es configuri es cridarà a la plantilla configurada per
	 * defecte.
	 *
	 * @param plantillaCsv
	 *            el nom de la plantilla del STD que ha de composar el document
	 *            CSV.
	 */
	public void setPlantillaCsv(String plantillaCsv) {
		this.plantillaCsv = plantillaCsv;
	}

	/**
	 * Obté el nom de la plantilla del STD que ha de composar el document
	 * validat.
	 *
	 * @return el nom de la plantilla del STD que ha de composar el document
	 *         validat.
	 */
	public String getPlantillaValidar() {
		return plantillaValidar;
	}

	/**
	 * Configura el nom de la plantilla del STD que ha de composar el document
	 * validat. En cas que no es configuri es cridarà a la plantilla configurada
	 * per defecte.
	 *
	 * @param plantillaValidar
	 *            el nom de la plantilla del STD que ha de composar el document
	 *            validat.
	 */
	public void setPlantillaValidar(String plantillaValidar) {
		this.plantillaValidar = plantillaValidar;
	}

	/**
	 * Sense efecte; sempre retorna {@code null}.
	 *
	 * @return {@code null}
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public String getUrlServeiSTD() {
		return null;
	}

	/**
	 * Sense efecte; el valor s'ignora.
	 *
	 * @param urlServeiSTD
	 *            valor ignorat.
	 * @deprecated No s'ha d'utilitzar
	 */
	@Deprecated
	public void setUrlServeiSTD(String urlServeiSTD) {
	}

	/**
	 * Obté la direcció web que s'informarà a la plantilla STD per validar el
	 * document.
	 *
	 * @return la direcció web que s'informarà a la plantilla STD per validar el
	 *         document.
	 */
	public String getWebcert() {
		return webcert;
	}

	/**
	 * Estableix la direcció web que s'informarà a la plantilla STD per validar
	 * el document.
	 *
	 * @param webcert
	 *            la direcció web que s'informarà a la plantilla STD per validar
	 *            el document.
	 */
	public void setWebcert(String webcert) {
		this.webcert = webcert;
	}

	/**
	 * Obté el path on, si cal, es desa el CSV que es torna del STD
	 *
	 * @return el path on, si cal, es desa el CSV que es torna del STD.
	 */
	public String getPathDesarCSV() {
		return pathDesarCSV;
	}

	/**
	 * Estableix el path on, si cal, es desa el CSV que es torna del STD
	 *
	 * @param pathDesarCSV
	 *            el path on, si cal, es desa el CSV que es torna del STD.
	 */
	public void setPathDesarCSV(String pathDesarCSV) {
		this.pathDesarCSV = pathDesarCSV;
	}

	/**
	 * Mètode de prova per comprovar el correcte funcionament del connector.
	 *
	 * @return una cadena de test
	 */
	public String test() {
		// Returns null when the remote test call fails; the error is only logged.
		String strAux = null;
		try {
			strAux = "Llibreria d'utilitat de SSE, " + accessSSEEJB.test();
		} catch (RemoteException e) {
			LOG.error("Excepcio a SSEUtils", e);
		}

		return strAux;
	}

	/**
	 * Dona d'alta una petició de signatura a partir de la classe AltaPeticioDTO.
	 *
	 * @param peticioIn La informació de l'alta de la petició en format AltaPeticioDTO amb les dades necessàries
	 * @return el codi donat al nou tràmit de la petició de signatura
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public String altaPeticioSignatura(AltaPeticioDTO peticioIn)
			throws SSEUtilsCheckedException {
		// Required fields are checked first, so a missing one fails without calling GDO or SSE.
		if (peticioIn.getCodiAplicacio() == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}
		if (peticioIn.getGdoDocBase() == null) {
			throw novaExcepcioValida(GDO_DOC_BASE);
		}

		PeticioAltaPeticioSignatura peticioAlta = preparaAltaPeticio(peticioIn);
		try {
			RetornAltaPeticioSignatura retornAlta = accessSSEEJB
					.altaPeticioSignatura(peticioAlta);
			// tratarError returns only for code 0, so the id is returned only when the service
			// reports no failure.
			if (retornAlta.getError() != null) {
				LOG.error(MISSATGE_ERROR_ALTA_PETICIO_SIGNATURA + peticioAlta);
				LOG.error(retornAlta);
				tratarError(retornAlta.getError());
			}
			return retornAlta.getIdPeticioSignatura();
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}
	}

	/**
	 * Fa una signatura automàtica a partir de la classe SignaturaAutoDTO.
	 *
	 * @param peticioIn La informació de l'alta de la petició en format AltaPeticioDTO amb les dades necessàries
	 * @return l'objecte de RetornSignaturaAutoDTO amb la informació de la signatura realitzada.
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 * @throws RemoteException si falla la crida remota.
	 */
	public RetornSignaturaAutoDTO signarAutomaticament(SignaturaAutoDTO peticioIn) throws SSEUtilsCheckedException, RemoteException {
		// Unlike the other operations, a RemoteException from this call is not wrapped and reaches
		// the caller as declared.
		if (peticioIn.getAltaPeticio().getCodiAplicacio() == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}
		if (peticioIn.getAltaPeticio().getGdoDocBase() == null) {
			throw novaExcepcioValida(GDO_DOC_BASE);
		}

		PeticioAltaPeticioSignaturaAuto peticioAlta = preparaAltaPeticioAuto(peticioIn.getAltaPeticio());
		// The language applies only to the automatic request and is set on top of the prepared
		// fields.
		peticioAlta.setIdioma(peticioIn.getCodiIdioma());
		RetornAltaPeticioSignaturaAuto retornAlta = accessSSEEJB.altaPeticioSignaturaAuto(peticioAlta);
		if (retornAlta.getError() != null) {
			LOG.error(MISSATGE_ERROR_ALTA_PETICIO_SIGNATURA + peticioAlta);
			LOG.error(retornAlta);
			tratarError(retornAlta.getError());
		}

		RetornSignaturaAutoDTO retorn = new RetornSignaturaAutoDTO();

		DadesPeticioDTO peticioOut = new DadesPeticioDTO();
		peticioOut.setCodiEstat(retornAlta.getDadesPeticio().getCodiEstat());
		peticioOut.setDescripcioEstat(retornAlta.getDadesPeticio()
				.getDescripcioEstat());
		peticioOut.setGdoIdDoc(retornAlta.getDadesPeticio().getGdoIdDoc());
		peticioOut.setGdoDoc(retornAlta.getDadesPeticio().getDocumentPeticio());
		peticioOut.setGdoIdCSV(retornAlta.getGdoIdCsv());
		peticioOut.setIdCSV(retornAlta.getCodiCsv());
		peticioOut.setDescripcioProcediment(retornAlta.getDadesPeticio()
				.getDescripcioProced());
		peticioOut.setDocumentModificat(retornAlta.getDadesPeticio()
				.getDocumentModificat());
		// The edition date is optional, and only a present value is converted.
		if (retornAlta.getDadesPeticio().getDataEdicio() != null) {
			peticioOut.setDataEdicio(retornAlta.getDadesPeticio()
					.getDataEdicio().getTime());
		}
		peticioOut.setObservacionsEdicio(retornAlta.getDadesPeticio()
				.getObservacionsEdicio());
		peticioOut.setUsuariEdicio(retornAlta.getDadesPeticio()
				.getUsuariEdicio());
		retorn.setDadesPeticio(peticioOut);
		retorn.setidPeticio(retornAlta.getIdPeticioSignatura());
		return retorn;

	}


	/**
	 * Dona d'alta un lot de peticions de signatura a partir de la classe AltaPeticioDTO.
	 *
	 * @param peticioIn La informació de cada petició a signar en un lot.
	 * @return {@code List<String>} amb el codi donat al nou tràmit de la petició de signatura, per cadascuna de les que s'informin
	 * a peticioIn.
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public List<String> altaLotSignatura(List<AltaPeticioDTO> peticioIn) throws SSEUtilsCheckedException {
		PeticioAltaLotSignatura peticioLot = PeticioAltaLotSignatura.Factory
				.newInstance();
		List<PeticioAltaPeticioSignatura> pets = new ArrayList<>();
		// -1 means no NUMPET_LOT value has been seen. Like 0, it switches off the batch-size
		// checks.
		int numpetLot = -1;
		String msg;
		Object[] variables = new Object[0];
		// Every request is validated and prepared before the single remote call. A failing item
		// aborts the whole batch, and items with no document bytes are downloaded from GDO one by
		// one here.
		for (AltaPeticioDTO peticioAlta : peticioIn) {
			if (peticioAlta.getCodiAplicacio() == null) {
				throw novaExcepcioValida(CODI_APLICACIO);
			}
			if (peticioAlta.getGdoDocBase() == null) {
				throw novaExcepcioValida(GDO_DOC_BASE);
			}

			int nouPetLot = numPetLot(peticioAlta);
			// Only the previous value gates this check. After -1 or 0, any value is accepted. Once
			// another value has been seen, each later request must repeat it exactly, and a
			// request without the criterion then yields -1 and fails.
			if (numpetLot != nouPetLot && numpetLot != -1 && numpetLot != 0) {
				msg = ERROR_NOMBRE_PETICIONS_INCORRECTE;
				throw new SSEUtilsCheckedException(msg, SSEUtilsExceptionType.VALIDACIO, msg, variables);

			}
			numpetLot = nouPetLot;

			pets.add(preparaAltaPeticio(peticioAlta));
		}

		// The last value seen must also equal the number of requests sent. Three requests each
		// with NUMPET_LOT = 3 pass; the same three with NUMPET_LOT = 4 fail here with category
		// "1". An empty list leaves -1 and sends an empty batch.
		if (numpetLot != -1 && numpetLot != 0 && numpetLot != pets.size()) {
			msg = ERROR_NOMBRE_PETICIONS_INCORRECTE;
			throw new SSEUtilsCheckedException(msg, SSEUtilsExceptionType.VALIDACIO, msg, variables);

		}
		peticioLot.setPeticioAltaArray(pets
				.toArray(new PeticioAltaPeticioSignatura[pets.size()]));
		try {
			RetornAltaLotSignatura retornLot = accessSSEEJB
					.altaLotSignatura(peticioLot);
			if (retornLot.getError() != null) {
				LOG.error(MISSATGE_ERROR_ALTA_PETICIO_SIGNATURA + peticioLot);
				LOG.error(retornLot);
				tratarError(retornLot.getError());
			}
			return retornLot.getIdPeticioSignaturaList();
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}

	}

	/**
	 * Obté les peticions de signatura disponibles per a l'aplicació.
	 *
	 * @param codiAplicacio el Codi de l'aplicació que fa la consulta.
	 * @return {@code List<String>} amb els ids de les peticions.
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public List<String> consultarLlistaPeticionsDisponibles(String codiAplicacio) throws SSEUtilsCheckedException {
		if (codiAplicacio == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}

		PeticioLlistaPeticionsDisponibles peticioLlista = PeticioLlistaPeticionsDisponibles.Factory
				.newInstance();
		peticioLlista.setCodiAppOrigenPeticio(codiAplicacio);
		try {
			RetornLlistaPeticionsDisponibles retornLlista = accessSSEEJB
					.consultarLlistaPeticionsDisponibles(peticioLlista);
			if (retornLlista.getError() != null) {
				LOG.error("consultarLlistaPeticionsDisponibles()="
						+ peticioLlista);
				LOG.error(retornLlista);
				tratarError(retornLlista.getError());
			}
			return retornLlista.getIdsList();
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}

	}

	/**
	 * Recupera l'estat d'una petició pel seu codi.
	 *
	 * @param idPeticio el Codi de la petició.
	 * @param codiAplicacio el Codi de l'aplicació que fa la consulta.
	 * @param codiIdioma el Codi de l'idioma
	 * @param ambFitxers si es cert, es demanen amb documents relacionats
	 * @return el DadesPeticioDTO que conté la informació de la petició
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public DadesPeticioDTO consultarEstatPeticio(String idPeticio,
			String codiAplicacio, String codiIdioma, boolean ambFitxers)
			throws SSEUtilsCheckedException {
		if (codiAplicacio == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}

		PeticioConsultaDadesPeticio peticioConsulta = PeticioConsultaDadesPeticio.Factory
				.newInstance();
		peticioConsulta.setIdPeticioSignatura(idPeticio);
		peticioConsulta.setAplicacioOrigen(codiAplicacio);
		peticioConsulta.setIdioma(codiIdioma);
		// The service takes "S" or "N" for whether documents are returned with the data.
		if (ambFitxers) {
			peticioConsulta.setTornaFitxers(SI);
		} else {
			peticioConsulta.setTornaFitxers(NO);
		}

		try {
			RetornConsultaDadesPeticio retornConsulta = accessSSEEJB
					.consultarDadesPeticio(peticioConsulta);
			if (retornConsulta.getError() != null) {
				LOG.error("consultarDadesPeticio()=" + peticioConsulta);
				LOG.error(retornConsulta);
				tratarError(retornConsulta.getError());
			}

			DadesPeticioDTO peticioOut = new DadesPeticioDTO();
			peticioOut.setCodiEstat(retornConsulta.getCodiEstat());
			peticioOut
					.setDescripcioEstat(retornConsulta.getDescripcioEstat());
			peticioOut.setGdoIdDoc(retornConsulta.getGdoIdDoc());
			peticioOut.setGdoDoc(retornConsulta.getDocumentPeticio());
			peticioOut.setDescripcioProcediment(retornConsulta
					.getDescripcioProced());
			peticioOut.setDocumentModificat(retornConsulta
					.getDocumentModificat());
			if (retornConsulta.getDataEdicio() != null) {
				peticioOut.setDataEdicio(retornConsulta.getDataEdicio()
						.getTime());
			}
			peticioOut.setObservacionsEdicio(retornConsulta
					.getObservacionsEdicio());
			peticioOut.setUsuariEdicio(retornConsulta.getUsuariEdicio());

			posaAccionsOrdenades(idPeticio, retornConsulta, peticioOut);

			return peticioOut;
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}

	}

	/**
	 * Copies the returned actions and orders them by ordreAccio, whose values must run 1..n with
	 * no gaps or repeats. For each position i from 1 to n, the first action with that order is
	 * taken.
	 */
	private void posaAccionsOrdenades(String idPeticio,
			RetornConsultaDadesPeticio retornConsulta,
			DadesPeticioDTO peticioOut) {
		List<RetornAccioDTO> accionsSenseOrdre = new ArrayList<>();
		for (AccioRetorn accioIn : retornConsulta.getAccionsList()) {
			setAccioOut(accionsSenseOrdre, accioIn);
		}

		// Reorganització de l'ordre de les accions
		List<RetornAccioDTO> accions = new ArrayList<>(
				accionsSenseOrdre.size());
		// Worked example: orders 2, 1, 3 give 1, 2, 3. Orders 1, 2, 4 give only two entries
		// because nothing matches i = 3. Orders 1, 1, 2 also give two, because the second 1 is
		// never picked. In both of those cases the size check below falls back.
		for (int i = 1; i <= accionsSenseOrdre.size(); i++) {
			for (RetornAccioDTO accio : accionsSenseOrdre) {
				if (i == accio.getOrdreAccio().intValue()) {
					accions.add(accio);
					break;
				}
			}
		}

		// The sizes match only when every position 1..n was found. Only then is the reordered list
		// used; otherwise the order received from the service is kept.
		if (accions.size() == accionsSenseOrdre.size()) {
			peticioOut.setAccions(accions);
		} else {
			// Això no hauria de passar mai, per això informem de l'error per
			// revisar el codi.
			LOG.error("Error a l'intentar reordenar les accions per a la peticio:"
					+ idPeticio
					+ ". Llista inicial:"
					+ accionsSenseOrdre.size()
					+ " llista final:" + accions.size() + ". Es deixa la llista original");
			peticioOut.setAccions(accionsSenseOrdre);
		}
	}

	private void setAccioOut(List<RetornAccioDTO> accionsSenseOrdre,
			AccioRetorn accioIn) {
		RetornAccioDTO accioOut = new RetornAccioDTO();
		accioOut.setOrdreAccio(accioIn.getOrdreAccio());
		accioOut.setCodiAccioSolicitada(accioIn.getCodiAccioSolicitada());
		accioOut.setCodiAccioEfectuada(accioIn.getCodiAccioEfectuada());
		accioOut.setDescAccioEfectuada(accioIn.getDescAccioEfectuada());
		// Optional elements are copied only when present, so unset values stay null in the DTO.
		if (accioIn.isSetCodiUsuari()) {
			accioOut.setCodiUsuari(accioIn.getCodiUsuari());
		}
		if (accioIn.isSetDniUsuari()) {
			accioOut.setDniUsuari(accioIn.getDniUsuari());
		}
		if (accioIn.isSetCodiColectiu()) {
			accioOut.setCodiColectiu(accioIn.getCodiColectiu());
		}
		if (accioIn.isSetIdUnitat()) {
			accioOut.setIdUnitat(accioIn.getIdUnitat());
		}
		accioOut.setCodiUsuariAccioEfectuada(accioIn
				.getCodiUsuariAccioEfectuada());
		accioOut.setDniUsuariAccioEfectuada(accioIn
				.getDniUsuariAccioEfectuada());
		accioOut.setNomUsuariAccioEfectuada(accioIn
				.getNomUsuariAccioEfectuada());
		accioOut.setDescCarrecAccioEfectuada(accioIn
				.getDescCarrecAccioEfectuada());
		accioOut.setDescUnitatAccioEfectuada(accioIn
				.getDescUnitatAccioEfectuada());
		accioOut.setValidesaSignatura(accioIn.getValidesaSignatura());
		// A missing action date stays null rather than failing the conversion.
		if (accioIn.getData() == null) {
			accioOut.setData(null);
		} else {
			accioOut.setData(accioIn.getData().getTime());
		}
		accioOut.setObservacions(accioIn.getObservacions());

		accioOut.setDocumentGenerat(accioIn.getDocumentGenerat());
		if (accioIn.isSetValidesaSignatura()) {
			accioOut.setValidesaSignatura(accioIn.getValidesaSignatura());
		}
		if (accioIn.isSetNomUsuariAlternatiu()) {
			accioOut.setNomUsuariAlternatiu(accioIn.getNomUsuariAlternatiu());
		}
		accionsSenseOrdre.add(accioOut);
	}

	/**
	 * Comprova i tracta una petició si ha estat finalitzada.
	 *
	 * @param idPeticio el Codi de la petició.
	 * @param codiAplicacio el Codi de l'aplicació que fa la consulta.
	 * @param gdoDocBase el document base de GDO.
	 * @param codiIdioma el Codi de l'idioma
	 * @param gdoUf la unitat funcional que treballarà amb GDO
	 * @return el DadesPeticioDTO que conté la informació de la petició
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public DadesPeticioDTO tractarPeticioFinalitzada(String idPeticio,
			String codiAplicacio, String gdoDocBase, String codiIdioma,
			String gdoUf) throws SSEUtilsCheckedException {
		// Only VALIDA and SIGNAT produce a CSV copy, and SIGNAT also stores each action's
		// signature in GDO. ANULAT annuls the document's signatures in GDO only when
		// cridaAnulacioSignatura is exactly "S". Any other state returns the data as read, with no
		// GDO change.
		if (codiAplicacio == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}
		if (gdoDocBase == null) {
			throw novaExcepcioValida(GDO_DOC_BASE);
		}

		boolean esSignat;
		// The request is read with files because the document bytes and each action's generated
		// signature are needed below.
		DadesPeticioDTO peticioOut = consultarEstatPeticio(idPeticio, codiAplicacio,
				codiIdioma, true);
		LOG.info("tractarClientPeticioFinalitzada(): idPeticio=" + idPeticio
				+ ", codi=" + peticioOut.getCodiEstat());

		String codi = peticioOut.getCodiEstat();
		esSignat = ESTAT_SIGNAT.equals(codi);
		if (ESTAT_VALIDAT.equals(codi) || esSignat) {
			long time = System.currentTimeMillis();

			StringBuilder signants = new StringBuilder();
			// Every action is listed and each name gets a trailing separator: two actions named A
			// and B give "A; B; ".
			for (RetornAccioDTO accioRetorn : peticioOut.getAccions()) {

				signants.append(accioRetorn.getNomUsuariAccioEfectuada()).append("; ");
			}
			long stdTime = System.currentTimeMillis();
			RetCSVDTO ret = documentToCSV(peticioOut, signants.toString(),
					codiAplicacio, esSignat);
			long stdTimeTotal = System.currentTimeMillis() - stdTime;

			// Pujada del document a GDO
			// a la unitat funcional i docbase informada
			long gdoTime = System.currentTimeMillis();

			// The CSV copy is uploaded before any signature. A failure here throws, so no
			// signature is stored.
			RetornIdNouDoc retornIdNouDoc = pujaCSVaGDO(peticioOut.getGdoIdDoc(), signants, codi, ret, gdoUf, gdoDocBase, codiAplicacio);
			
			long gdoTimeTotal = System.currentTimeMillis() - gdoTime;


			// Un cop pujat es modifiquen els valors de IdCSV i GdoIdCSV
			peticioOut.setGdoIdCSV(retornIdNouDoc.getIdDoc());
			peticioOut.setIdCSV(ret.getCodi());

			long gdoSignaturaTime = System.currentTimeMillis();
			// Signatures are stored only after the CSV upload has succeeded. If one of them fails,
			// the CSV document already stored in GDO stays there.
			if (esSignat) {
				// Pujada de les signatures digitals a GDO
				// a la mateixa unitat funcional i docbase
				pujaSignaturaaGdo(peticioOut, gdoUf, gdoDocBase, codiAplicacio);
			}
			long gdoSignaturaTimeTotal = System.currentTimeMillis() - gdoSignaturaTime;

			long timeTotal = System.currentTimeMillis() - time;
			LOG.info("tractarClientPeticioFinalitzada(): idPeticio="
					+ idPeticio + ", estat=" + peticioOut.getCodiEstat()
					+ ", [TOTAL]=" + timeTotal + ", [GDO_SIG]="
					+ gdoSignaturaTimeTotal + ", [STD]=" + stdTimeTotal
					+ ", [WS_STD]=" + ret.getCallTime() + ", [GDO_CSV]="
					+ gdoTimeTotal);

		} else if (ESTAT_ANULAT.equals(codi)
				&& SI.equals(cridaAnulacioSignatura)) {

			PeticioAnularSignaturesDoc peticio = PeticioAnularSignaturesDoc.Factory
					.newInstance();

			PeticioWrapper peticioWrapper = peticio.addNewPeticioWrapper();
			peticioWrapper.setCodiAplicacioEJusticiaCat(codiAplicacio);
			peticioWrapper.setNomDocbase(gdoDocBase);
			peticioWrapper.setIdUnitat(gdoUf);
			// GDO requests made from this class always name the user "sse-client", except the
			// download, which uses the request's origin user.
			peticioWrapper.setNomUsuari(SSE_CLIENT);

			peticio.setIdDoc(peticioOut.getGdoIdDoc());
			try {
				LOG.info("anularSignaturesDocument():" + peticio);
				RetornVoid retorn = accessGDOEJB.anularSignaturesDocument(peticio);
				// Any GDO return code other than 0 becomes a checked exception with category "4"
				// and the GDO description as its argument.
				if (retorn.getDadesError().getCodiRetorn() != 0) {
					LOG.error("anularSignaturesDocument()=" + peticio);
					LOG.error(retorn);
					throw new SSEUtilsCheckedException(retorn
							.getDadesError().getMsgError(), SSEUtilsExceptionType.DESCONEGUT,
							retorn.getDadesError().getDescError(), new Object[]{ retorn.getDadesError().getDescError()});
				}
			} catch (RemoteException e) {
				LOG.error(e.getMessage(), e);

				throw new SSEUtilsRuntimeException(e);
			}
		}
		return peticioOut;
	}

	/**
	 * Tanca la petició informada.
	 *
	 * @param idPeticio el codi de la petició.
	 * @param codiAplicacio el Codi de l'aplicació que fa la consulta.
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public void tancarPeticio(String idPeticio, String codiAplicacio) throws SSEUtilsCheckedException {
		if (codiAplicacio == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}

		PeticioTancarPeticio peticioTancar = PeticioTancarPeticio.Factory.newInstance();
		peticioTancar.setIdPeticioSignatura(idPeticio);
		peticioTancar.setCodiAppOrigenPeticio(codiAplicacio);
		try {
			RetornTancarPeticio retornTanca = accessSSEEJB
					.tancarPeticio(peticioTancar);
			if (retornTanca.getError() != null) {
				LOG.error("tancarPeticio()=" + peticioTancar);
				LOG.error(retornTanca);
				tratarError(retornTanca.getError());
			}
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}

	}
	
	/**
	 * Cancel·la les peticions informades.
	 *
	 * @param idsPeticio Els codis de la peticions
	 * @param indConjunt Indicador de cancel·lació conjunta de les peticions.
	 * @param codiUsuari El codi de l'usuari.
	 * @param nomUsuari El nom de l'usuari.
	 * @param codiAplicacio El codi de l'aplicació.
	 * @return l'objecte de {@link CancelaPeticioDTO} amb la informació de les peticions cancel·lades, inexistents i no cancel·lades.
	 * @throws SSEUtilsCheckedException Si es produeix algun error.
	 */
	public CancelaPeticioDTO cancelarPeticio(List<String> idsPeticio, boolean indConjunt, String codiUsuari, String nomUsuari, String codiAplicacio) throws SSEUtilsCheckedException {
		if (codiAplicacio == null) {
			throw novaExcepcioValida(CODI_APLICACIO);
		}
		PeticioCancelaPeticio peticioCancela = PeticioCancelaPeticio.Factory
				.newInstance();
		peticioCancela.setCodiAppOrigen(codiAplicacio);
		peticioCancela.setCodiUsuari(codiUsuari);
		peticioCancela.setNomUsuari(nomUsuari);
		peticioCancela.setIndConjunt(indConjunt);
		// All ids go in one request, and indConjunt is passed to the service unchanged.
		for (String idPeticio : idsPeticio) {
			peticioCancela.addIdPeticio(idPeticio);

		}
		try {
			LOG.info("cancelaPeticio():" + peticioCancela);
			RetornCancelaPeticio retornCancela = accessSSEEJB
					.cancelaPeticio(peticioCancela);
			if (retornCancela.getError() != null) {
				LOG.error("cancelaPeticio()=" + peticioCancela);
				LOG.error(retornCancela);
				tratarError(retornCancela.getError());
			}

			CancelaPeticioDTO retorn = new CancelaPeticioDTO();
			retorn.setNumCancelats(retornCancela.getNumCancelades());
			retorn.setNumInexistents(retornCancela.getNumInexistents());
			retorn.setNumNoCancelats(retornCancela.getNumNoCancelat());
			retorn.setCodisInexistents(retornCancela.getCodisInexistentsList());
			retorn.setCodisNoCancelats(retornCancela.getCodisNoCancelatList());

			return retorn;
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}

	}

	/**
	 * Modifica el nivell de prioritat de la petició seleccionada.
	 * 
	 * @param idPeticio l'identificador de la petició.
	 * @param indUrgencia el indicador de prioritat de la petició.
	 * @throws SSEUtilsCheckedException si succeeix algun error.
	 */
	public void modificarUrgenciaPeticio(String idPeticio, String indUrgencia) throws SSEUtilsCheckedException {

		// Unlike the other operations, this one requires no application code.
		PeticioModificarUrgenciaPeticio peticio = PeticioModificarUrgenciaPeticio.Factory.newInstance();
		peticio.setIdPeticioSignatura(idPeticio);
		peticio.setUrgenciaPeticio(indUrgencia);

		try {
			RetornModificarUrgenciaPeticio retornModificarUrgencia = accessSSEEJB.modificarUrgenciaPeticio(peticio);
			if (retornModificarUrgencia.getError() != null) {
				LOG.error("modificarUrgenciaPeticio()=" + retornModificarUrgencia);
				tratarError(retornModificarUrgencia.getError());
			}
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
			
		}
	}

	/*
	 * Converteix un document en un document CSV
	 */
	public RetCSVDTO documentToCSV(DadesPeticioDTO peticio, String noms, String codiAplicacio, boolean esSignat) throws SSEUtilsCheckedException {
		// webcert goes into every template, so it is checked before any parameter is built or any
		// call is made.
		if (webcert == null) {
			throw novaExcepcioValida("webcert");
		}
		byte[] csvfile = null;
		String csvcode = null;
		byte[] inDoc = peticio.getGdoDoc();
		String format = preparaFormat(inDoc);
		ParametreHolder parametres = STDOSBUtilsFactory.obteHolder();
		String plantilla = preparaParamsIPlantilla(peticio, noms,
				esSignat, format, parametres);

		long webServiceTime = 0;
		try {
			if (LOG.isDebugEnabled()) {
				// Documento de tipo PDF/...
				LOG.debug("document de tipo " + format);

				LOG.debug(">>>> Crida a plantilla STD " + plantilla);
				LOG.debug("       plantilla :" + plantilla);
				LOG.debug("       format :" + format);
				LOG.debug("       generarCSV :" + esSignat);
				escriuParamsAlLog(parametres);
			}

			// Crida STD
			long time = System.currentTimeMillis();
			final String origenCDA = "JUS";
			// The GDO document id is passed to STD as the file name.
			final String nomFitxer = peticio.getGdoIdDoc();
			LOG.warn("Nom fitxer: " + nomFitxer);
			ISTDOSBUtils stdOSBUtils = STDOSBUtilsFactory.obteUtils();
			// esSignat is passed as the flag logged above as generarCSV.
			RetornSTDDTO retorn = stdOSBUtils.convertirComposar(codiAplicacio,
					inDoc, nomFitxer, format, plantilla, null, parametres, true,
					esSignat, origenCDA);
			// Only the STD call itself is timed; the caller logs this figure as [WS_STD].
			webServiceTime = System.currentTimeMillis() - time;

			// The STD code is checked before any result field is read, so a failed conversion
			// returns nothing.
			tratarSTDError(retorn.getCodiRetorn(), retorn.getDescRetorn());

			csvcode = retorn.getCsv();
			csvfile = retorn.getDocRetorn();
			// When pathDesarCSV is set, each call writes the returned document there and replaces
			// the previous file. An empty string disables this, like null. An IOException here
			// becomes SSEUtilsRuntimeException even though the STD call itself succeeded.
			if (pathDesarCSV != null && !"".equals(pathDesarCSV)
					) {
				try (FileOutputStream fos = new FileOutputStream(pathDesarCSV)) {
					fos.write(retorn.getDocRetorn());
				}
			}
		} catch (RemoteException e) {
			LOG.error("error en la crida a std " + format + " " + plantilla
					+ " " + esSignat, e);
			if (LOG.isDebugEnabled()) {
				escriuParamsAlLog(parametres);
			}

			throw new SSEUtilsRuntimeException(e);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}

		RetCSVDTO ret = new RetCSVDTO();
		ret.setCodi(csvcode);
		ret.setDoc(csvfile);
		ret.setCallTime(webServiceTime);
		return ret;

	}

	/**
	 * Detects PDF by the "%PDF" signature in the first four bytes, and the length test requires at
	 * least five bytes. Anything else, including an empty array, goes to STD as ODT. The result
	 * also ends up in the keywords parameter.
	 */
	private String preparaFormat(byte[] inDoc) {
		String format;
		if (inDoc.length > 4 && inDoc[0] == '%' && inDoc[1] == 'P'
				&& inDoc[2] == 'D' && inDoc[3] == 'F') {
			format = TIPUS_FITXER_PDF;
		} else {
			format = TIPUS_FITXER_ODT;
		}
		return format;
	}

	/**
	 * Fills the STD parameters and picks the template. A signed request uses plantillaCsv and
	 * sends the names as Signants; a validated one uses plantillaValidar and sends them as
	 * Validadors. The same names are always sent as the author.
	 */
	private String preparaParamsIPlantilla(DadesPeticioDTO peticio,
			String noms, boolean esSignat, String format,
			ParametreHolder listParams) {
		// Date and time come from one Date instance, so the two parameters describe the same
		// instant even across midnight.
		Date ara = new Date();
		String dataFormat = DF_DATA.get().format(ara);
		listParams.addParametre(PARAM_DATA, dataFormat);
		listParams.addParametre(PARAM_HORA, DF_HORA.get().format(ara));
		listParams.addParametre(PARAM_WEB_CERT, webcert);
		String plantilla;
		if (esSignat) {
			listParams.addParametre(PARAM_SIGNANTS, noms);
			plantilla = plantillaCsv;
		} else {
			listParams.addParametre(PARAM_VALIDADORS, noms);
			plantilla = plantillaValidar;
		}
		
		listParams.addParametre(PARAM_TITOL, "C\u00f2pia aut\u00e8ntica  realitzada per portal.example");
		listParams.addParametre(PARAM_AUTOR, noms);
		// A null procedure description is sent as an empty string, so the parameter is always
		// present.
		if (peticio.getDescripcioProcediment() == null) {
			listParams.addParametre(PARAM_ASSUMPTE, "");
		} else {
			listParams.addParametre(PARAM_ASSUMPTE, peticio
					.getDescripcioProcediment());
		}
		// Keywords are the formatted date, a newline and the format, for example a dd/MM/yyyy date
		// followed by "\npdf".
		listParams.addParametre(PARAM_PARAULES_CLAU, dataFormat.concat("\n")
				.concat(format));
		return plantilla;
	}

	/**
	 * Only the two known holder types are listed; any other type logs just the header line.
	 */
	private void escriuParamsAlLog(ParametreHolder listParams) {
		LOG.debug("       params :");
		if (listParams instanceof ParametreCxfHolder) {
			List<Parametre> listCxf = ((ParametreCxfHolder) listParams)
					.returnParametres().getParametre();
			for (Parametre param : listCxf) {
				LOG.debug(param.getClau() + "-" + param.getText());
			}
		} else if (listParams instanceof ParametreAxisHolder) {
			cat.gencat.std.ws.STD.Parametre[] listAxis = ((ParametreAxisHolder) listParams)
					.returnParametres();
			for (cat.gencat.std.ws.STD.Parametre param : listAxis) {
				LOG.debug(param.getClau() + "-" + param.getText());
			}
		}

	}

	/**
	 * Builds the SSE request. When no document bytes are given, the document and its name are
	 * downloaded from GDO using the request's unit, docbase, application and origin user.
	 * Otherwise the given bytes and nomDocument are used and GDO is not called.
	 */
	private PeticioAltaPeticioSignatura preparaAltaPeticio(
			AltaPeticioDTO peticioIn) throws SSEUtilsCheckedException {
		PeticioAltaPeticioSignatura peticioAlta = PeticioAltaPeticioSignatura.Factory
				.newInstance();
		peticioAlta.setCodiAppOrigenPeticio(peticioIn.getCodiAplicacio());

		if (peticioIn.getDoc() == null) {
			RetornDoc retornDoc = baixaDocumentGDO(peticioIn.getGdoIdDoc(),
					peticioIn.getIdUnitatFuncional(), peticioIn.getGdoDocBase(),
					peticioIn.getCodiAplicacio(),
					peticioIn.getUsuOrigenPeticio());
			LOG.debug("nom del document(): " + retornDoc.getDoc().getNom());
			peticioAlta.setNomFitxer(retornDoc.getDoc().getNom());
			peticioAlta.setDocumentPeticio(retornDoc.getDoc().getDades());
		} else {
			peticioAlta.setNomFitxer(peticioIn.getNomDocument());
			peticioAlta.setDocumentPeticio(peticioIn.getDoc());
		}
		peticioAlta.setDescripcioPeticio(peticioIn.getDescripcioPeticio());
		peticioAlta.setGdoIdDoc(peticioIn.getGdoIdDoc());
		peticioAlta.setTipusPeticio(peticioIn.getTipusPeticio());
		peticioAlta.setUrgenciaPeticio(peticioIn.getUrgenciaPeticio());
		peticioAlta.setUsuOrigenPeticio(peticioIn.getUsuOrigenPeticio());
		Accio accioOut = null;
		// Optional action fields are set only when not null, so absent values are left out of the
		// request rather than set to null.
		for (AccioDTO accioIn : peticioIn.getAccions()) {
			accioOut = peticioAlta.addNewAccions();
			accioOut.setCodiAccio(accioIn.getCodiAccio());
			if (accioIn.getCodiColectiu() != null) {
				accioOut.setCodiColectiu(accioIn.getCodiColectiu());
			}
			if (accioIn.getIdUnitat() != null) {
				accioOut.setIdUnitat(accioIn.getIdUnitat());
			}
			if (accioIn.getCodiUsuari() != null) {
				accioOut.setCodiUsuari(accioIn.getCodiUsuari());
			}
			if (accioIn.getDniUsuari() != null) {
				accioOut.setDniUsuari(accioIn.getDniUsuari());
			}
			if (accioIn.getNomUsuariAlternatiu() != null) {
				accioOut.setNomUsuariAlternatiu(accioIn.getNomUsuariAlternatiu());
			}
			accioOut.setOrdreAccio(accioIn.getOrdreAccio());
		}
		Criteri criteriOut = null;
		for (CriteriDTO criteriIn : peticioIn.getCriteris()) {
			criteriOut = peticioAlta.addNewCriteris();
			criteriOut.setCodiCriteri(criteriIn.getCodiCriteri());
			criteriOut.setValorCriteri(criteriIn.getValorCriteri());
		}
		return peticioAlta;
	}

	/**
	 * Same mapping as preparaAltaPeticio, plus the functional unit at request level for the
	 * automatic request.
	 */
	private PeticioAltaPeticioSignaturaAuto preparaAltaPeticioAuto(
			AltaPeticioDTO peticioIn) throws SSEUtilsCheckedException {
		PeticioAltaPeticioSignaturaAuto peticioAlta = PeticioAltaPeticioSignaturaAuto.Factory
				.newInstance();
		peticioAlta.setCodiAppOrigenPeticio(peticioIn.getCodiAplicacio());
		peticioAlta.setIdUnitat(peticioIn.getIdUnitatFuncional());
		if (peticioIn.getDoc() == null) {
			RetornDoc retornDoc = baixaDocumentGDO(peticioIn.getGdoIdDoc(),
					peticioIn.getIdUnitatFuncional(), peticioIn.getGdoDocBase(),
					peticioIn.getCodiAplicacio(),
					peticioIn.getUsuOrigenPeticio());
			LOG.debug("nom del document(): " + retornDoc.getDoc().getNom());
			peticioAlta.setNomFitxer(retornDoc.getDoc().getNom());
			peticioAlta.setDocumentPeticio(retornDoc.getDoc().getDades());
		} else {
			peticioAlta.setNomFitxer(peticioIn.getNomDocument());
			peticioAlta.setDocumentPeticio(peticioIn.getDoc());
		}
		peticioAlta.setDescripcioPeticio(peticioIn.getDescripcioPeticio());
		peticioAlta.setGdoIdDoc(peticioIn.getGdoIdDoc());
		peticioAlta.setTipusPeticio(peticioIn.getTipusPeticio());
		peticioAlta.setUrgenciaPeticio(peticioIn.getUrgenciaPeticio());
		peticioAlta.setUsuOrigenPeticio(peticioIn.getUsuOrigenPeticio());
		Accio accioOut = null;
		for (AccioDTO accioIn : peticioIn.getAccions()) {
			accioOut = peticioAlta.addNewAccions();
			accioOut.setCodiAccio(accioIn.getCodiAccio());
			if (accioIn.getCodiColectiu() != null) {
				accioOut.setCodiColectiu(accioIn.getCodiColectiu());
			}
			if (accioIn.getIdUnitat() != null) {
				accioOut.setIdUnitat(accioIn.getIdUnitat());
			}
			if (accioIn.getCodiUsuari() != null) {
				accioOut.setCodiUsuari(accioIn.getCodiUsuari());
			}
			if (accioIn.getDniUsuari() != null) {
				accioOut.setDniUsuari(accioIn.getDniUsuari());
			}
			if (accioIn.getNomUsuariAlternatiu() != null) {
				accioOut.setNomUsuariAlternatiu(accioIn.getNomUsuariAlternatiu());
			}
			accioOut.setOrdreAccio(accioIn.getOrdreAccio());
		}
		Criteri criteriOut = null;
		for (CriteriDTO criteriIn : peticioIn.getCriteris()) {
			criteriOut = peticioAlta.addNewCriteris();
			criteriOut.setCodiCriteri(criteriIn.getCodiCriteri());
			criteriOut.setValorCriteri(criteriIn.getValorCriteri());
		}
		return peticioAlta;
	}

	/**
	 * A missing required field gives key sse.validacio.manca with category "1" and the field name
	 * as the only argument.
	 */
	private SSEUtilsCheckedException novaExcepcioValida(String camp) {
		return new SSEUtilsCheckedException("sse.validacio.manca",
				SSEUtilsExceptionType.VALIDACIO,
				"No s'ha informat el parametre obligatori " + camp,
				new Object[] { camp });
	}

	/**
	 * Returns the value of the first NUMPET_LOT criterion, or -1 when there is none.
	 * Integer.parseInt throws NumberFormatException for a non-numeric or null value, and that
	 * exception reaches the caller unchanged.
	 */
	private static int numPetLot(AltaPeticioDTO peticio) {
		int numPetLot = -1;
		for (CriteriDTO criteri : peticio.getCriteris()) {
			if (CRITERI_NUMPET_LOT.equals(criteri.getCodiCriteri())) {
				numPetLot = Integer.parseInt(criteri.getValorCriteri());
				break;
			}
		}
		return numPetLot;
	}

	/**
	 * Maps the service return code to a message key and throws, except for code 0, which returns
	 * so the caller carries on with the result. The key fills both the message and code slots, the
	 * category is "4" and the service description is the only argument.
	 */
	private void tratarError(DadesError error)
			throws SSEUtilsCheckedException {

		String msg;
		switch (error.getCodiRetorn()) {

		case -1:
			msg = "sse.error.TipusPeticioException";
			break;

		case -7: // ACTION_UPDATE not
					// correctly ordered
			msg = "sse.error.ActionSequenceException";
			break;
		case -6:
			msg = "sse.error.ErrorNoUsuaris";
			break;
		case -8: // DNI doesn't identify any user
			msg = "sse.error.ErrorDNIsenseUsuari";
			break;
		case -3:
			msg = "sse.error.ActionCodiException";
			break;
		case -4:
			msg = "sse.error.ErrorUnknownCriteri";
			break;
		case -5:
			msg = "sse.error.ErrorParseCriteri";
			break;
		case -9:
			msg = "sse.error.EmptyDocumentException";
			break;
		case -10:
			msg = "sse.error.HugeDocumentException";
			break;
		case -11:
			msg = "sse.error.IndisponibleException";
			break;
		case -12:
			msg = "sse.error.InvalidCodiAppOrigenException";
			break;
		case -13:
			msg = "sse.error.InvalidIdiomaException";
			break;
		case -14:
			msg = "sse.error.InvalidIdPeticioException";
			break;
		case -15:
			msg = "sse.error.InvalidMimeTypeDocumentException";
			break;
		case -16:
			msg = "sse.error.InvalidXMLBeanException";
			break;

		case -17:
			msg = "sse.error.FaltaDescripcioLot";
			break;
		case -18:
			msg = "sse.error.AccionsErroneesLot";
			break;
		case -19:
			msg = "sse.error.UsuarisErronisLot";
			break;
		case -20:
			msg = "sse.error.LotComplet";
			break;

		case -22:
			msg = "sse.eror.PeticioEstatFinal";
			break;
		case -23:
			msg = "sse.eror.PeticioAccioRealitzada";
			break;

		case -24:
			msg = "sse.error.InvalidaFormatUnitatOrigen";
			break;

		case -25:
			msg = "sse.error.UnitatOrigenNoValida";
			break;

		case -26:
			msg = "sse.error.AccioDemanadaNoPermesa";
			break;
		case -21:
			msg = ERROR_NOMBRE_PETICIONS_INCORRECTE;
			break;

		// An error block with code 0 is not a failure. Callers call this whenever an error block
		// is present and rely on this return to reach their own result.
		case 0:
			// No s'ha de fer res
			return;
		// -500 and every code not listed share the generic key.
		case -500:
		default:
			msg = "sse.error.desconegut";
			break;

		}
		LOG.error("error en la crida " + msg);
		LOG.error(error.getDescError());
		throw new SSEUtilsCheckedException(msg,
				SSEUtilsExceptionType.DESCONEGUT, msg,
				new Object[] {  error.getDescError() });
	}

	/**
	 * Checks the STD return code. "0" is success and returns without effect, while a null or empty
	 * code is a failure with key std.error.null.
	 */
	private void tratarSTDError(String codiError, String descError)
			throws SSEUtilsCheckedException {
		if ("".equals(codiError) || null == codiError) {
			LOG.error(ERROR_RECUPERACIO_STD + codiError);
			throw new SSEUtilsCheckedException("std.error.null",
					SSEUtilsExceptionType.DESCONEGUT, ERROR_STD + codiError,
					new Object[] {});
		} else if ("14".equals(codiError)){
			LOG.error(ERROR_RECUPERACIO_STD + codiError);
			throw new SSEUtilsErrorStdCertificat("std.error.14",
					SSEUtilsExceptionType.DESCONEGUT, ERROR_STD + codiError,
					new Object[] {});
			
			
		}else if (!"0".equals(codiError)) {
			LOG.error(ERROR_RECUPERACIO_STD + codiError);
			LOG.error("descripci\u00f3 del error: " + descError);
			throw new SSEUtilsCheckedException(
					"std.error." + codiError,
					SSEUtilsExceptionType.DESCONEGUT, ERROR_STD + codiError,
					new Object[] {});
		}
	}

	private RetornDoc baixaDocumentGDO(String gdoIdDoc, String gdoUF,
			String gdoDocBase, String codiAplicacio, String usuari)
			throws SSEUtilsCheckedException {

		PeticioBaixarDoc peticioBaixarDoc = PeticioBaixarDoc.Factory
				.newInstance();
		peticioBaixarDoc.setIdDoc(gdoIdDoc);

		PeticioWrapper peticioWrapper = peticioBaixarDoc.addNewPeticioWrapper();
		peticioWrapper.setCodiAplicacioEJusticiaCat(codiAplicacio);
		peticioWrapper.setNomDocbase(gdoDocBase);
		peticioWrapper.setIdUnitat(gdoUF);
		peticioWrapper.setNomUsuari(usuari);

		try {
			LOG.info("baixarDoc():" + peticioBaixarDoc);
			RetornDoc retornDoc = accessGDOEJB.baixarDoc(peticioBaixarDoc);
			// Any return code other than 0 is an error. The error is logged together with the
			// request.
			if (retornDoc.getDadesError().getCodiRetorn() != 0) {

				LOG.error("baixarDoc()=" + peticioBaixarDoc);
				LOG.error(retornDoc);
				throw new SSEUtilsCheckedException(retornDoc.getDadesError().getMsgError(),
						SSEUtilsExceptionType.DESCONEGUT, retornDoc.getDadesError().getDescError(),
						new Object[] { retornDoc.getDadesError().getDescError()});
			}
			return retornDoc;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);

			throw new SSEUtilsCheckedException(e, ERROR_UNEXPECTED, SSEUtilsExceptionType.NEGOCI);
		}

	}

	/**
	 * Stores one XML signature per action of the request against the original document, with a nil
	 * version and a nil name. The loop stops at the first failure, and signatures stored before it
	 * remain in GDO.
	 */
	private void pujaSignaturaaGdo(DadesPeticioDTO peticioIn,
			String gdoUf, String gdoDocBase, String codiAplicacio) throws SSEUtilsCheckedException {
		for (RetornAccioDTO accio : peticioIn.getAccions()) {
			PeticioDesarSignatura sig = PeticioDesarSignatura.Factory
					.newInstance();

			// del document
			sig.setIdDocumentSignat(peticioIn.getGdoIdDoc());
			sig.setNilVersioDocument();

			// de les metadades
			sig.setMetaDadesArray(preparaMetadata(accio));
			// del usuari
			PeticioWrapper peticioWrapper = sig.addNewPeticioWrapper();
			peticioWrapper.setCodiAplicacioEJusticiaCat(codiAplicacio);
			peticioWrapper.setNomDocbase(gdoDocBase);
			peticioWrapper.setIdUnitat(gdoUf);
			peticioWrapper.setNomUsuari(SSE_CLIENT);

			Doc docSigna = sig.addNewFirma();
			// The signature content is the action's generated document, which is present because
			// the request was read with files.
			docSigna.setDades(accio.getDocumentGenerat());
			docSigna.setTipusFitxer(SIGNATURA_TIPUS_FITXER);
			docSigna.setNilNom();

			try {
				LOG.info("desarSignaturaDigital()");
				RetornIdNouDoc retornIdNouDoc = accessGDOEJB
						.desarSignaturaDigital(sig);
				if (retornIdNouDoc.getDadesError().getCodiRetorn() != 0) {
					LOG.error("desarSignaturaDigital()=" + retornIdNouDoc);
					throw getExceptionByRetornDoc(retornIdNouDoc);
				}

			} catch (Exception e) {
				LOG.error(e.getMessage(), e);

				throw getSSEExceptionByException(e);
			}

		}
	}

	private SSEUtilsCheckedException getSSEExceptionByException(Exception e) {
		return new SSEUtilsCheckedException(e,
				ERROR_UNEXPECTED, SSEUtilsExceptionType.NEGOCI);
	}

	private SSEUtilsCheckedException getExceptionByRetornDoc(
			RetornIdNouDoc retornIdNouDoc) {
		return new SSEUtilsCheckedException(retornIdNouDoc.getDadesError()
				.getMsgError(), SSEUtilsExceptionType.DESCONEGUT, retornIdNouDoc
				.getDadesError().getDescError(), new Object[] { retornIdNouDoc
				.getDadesError().getDescError()});
	}

	/**
	 * Builds the signature metadata with no empty slots. The array holds three fixed entries
	 * (date, user name and technical signature type) plus one for each of DNI, post and unit that
	 * is not null, so its length runs from 3 to 6. For example, with a DNI and a unit but no post
	 * the length is 5: date at 0, name at 1, DNI at 2, unit at 3 and the XADES type at 4.
	 */
	private MetaData[] preparaMetadata(RetornAccioDTO accio) {
		MetaData[] meta;
		int quant = 6;
		if (accio.getDniUsuariAccioEfectuada() == null) {
			quant--;
		}
		if (accio.getDescCarrecAccioEfectuada() == null) {
			quant--;
		}
		if (accio.getDescUnitatAccioEfectuada() == null) {
			quant--;
		}

		meta = new MetaData[quant];
		meta[0] = UtilsGDO.toMeta(META_DATA_SIGNATURA, accio.getData());
		meta[1] = UtilsGDO.toMeta(META_NOM_USUARI, accio
				.getNomUsuariAccioEfectuada());

		// quant is reused here as the next free index. Optional entries are packed from index 2 in
		// the order DNI, post, unit, so after the three checks it points at the last slot.
		quant = 2;
		if (accio.getDniUsuariAccioEfectuada() != null) {
			meta[quant] = UtilsGDO.toMeta(META_NUM_IDENTIF, accio
					.getDniUsuariAccioEfectuada());
			quant++;
		}
		if (accio.getDescCarrecAccioEfectuada() != null) {
			meta[quant] = UtilsGDO.toMeta(META_CARREC, accio
					.getDescCarrecAccioEfectuada());
			quant++;
		}
		if (accio.getDescUnitatAccioEfectuada() != null) {
			meta[quant] = UtilsGDO.toMeta(META_NOM_ORGANITZACIO, accio
					.getDescUnitatAccioEfectuada());
			quant++;
		}
		// This write depends on the size counted above. Adding an optional entry means changing
		// both the count and the packing, or this index no longer lands on the last slot.
		meta[quant] = UtilsGDO.toMeta(META_TIPUS_SIG_TECNICA, SIGNATURA_XADES);

		return meta;
	}

	/**
	 * Stores the STD output as a new GDO document linked to the original through four metadata
	 * entries: related id, relation type CSV, signer names and CSV code.
	 */
	private RetornIdNouDoc pujaCSVaGDO(String gdoIdDoc, StringBuilder signants,
			String codiEstat, RetCSVDTO ret, String gdoUf, String gdoDocBase, String codiAplicacio) throws SSEUtilsCheckedException {

		MetaData[] meta;

		PeticioNouDocSF peticioNouDoc = PeticioNouDocSF.Factory.newInstance();

		PeticioWrapper peticioWrapper = peticioNouDoc.addNewPeticioWrapper();
		peticioWrapper.setCodiAplicacioEJusticiaCat(codiAplicacio);
		peticioWrapper.setNomDocbase(gdoDocBase);
		peticioWrapper.setIdUnitat(gdoUf);
		peticioWrapper.setNomUsuari(SSE_CLIENT);

		peticioNouDoc.setTipusDocumental(TIPUS_DOCUMENTAL_GDO);

		meta = new MetaData[4];
		meta[0] = UtilsGDO.toMeta(META_DOCUMENT_REL_GDOID, gdoIdDoc);
		meta[1] = UtilsGDO.toMeta(META_TIPUS_REL_DOCUMENT, TIPUS_RELACIO_CSV);

		
		// The signer list is capped at 512 characters. A 600-character list keeps its first 512,
		// which can cut a name in the middle.
		if (signants.length() <= 512 ) {
			meta[2] = UtilsGDO.toMeta(META_USUARIS_VAL_CSV, signants.toString());
		} else {
			meta[2] = UtilsGDO.toMeta(META_USUARIS_VAL_CSV, signants.substring(0, 512));
		}
		// Only signed requests carry the code returned by STD; validated ones get the fixed
		// CODI_CSV_VALIDAT marker.
		if (ESTAT_SIGNAT.equals(codiEstat)) {
			meta[3] = UtilsGDO.toMeta(META_CODI_CSV, ret.getCodi());
		} else {
			meta[3] = UtilsGDO.toMeta(META_CODI_CSV, CODI_CSV_VALIDAT);
		}
		peticioNouDoc.setMetaDadesArray(meta);

		// A missing document fails before any file is written or any GDO call is made.
		if (ret.getDoc() == null) {
			throw new SSEUtilsCheckedException(ERROR_UNEXPECTED, SSEUtilsExceptionType.NEGOCI);
		}

		// The file is always named after the original GDO id with a .pdf extension and sent with
		// type pdf, whatever the format of the source document.
		String pathRelatiu = UtilsGDO.getRelativePathPujar(codiAplicacio,
				"sse-client-CSV", gdoIdDoc + ".pdf");

		// GDO takes the content from this relative path, so the file must be fully written before
		// nouDocSF is called.
		File file = UtilsGDO.getFileByRelativePath(pathRelatiu);
		try {
			writeStreamToFile(file, new ByteArrayInputStream(ret.getDoc()));
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsCheckedException(e,
					ERROR_UNEXPECTED, SSEUtilsExceptionType.NEGOCI);
		}

		DocSF docSf = peticioNouDoc.addNewDocSF();

		docSf.setNilNom();
		docSf.setTipusFitxer(TIPUS_FITXER_PDF);
		docSf.setUbicacio(pathRelatiu);

		try {
			RetornIdNouDoc retornIdNouDoc = accessGDOEJB.nouDocSF(peticioNouDoc);
			if (retornIdNouDoc.getDadesError().getCodiRetorn() != 0) {
				LOG.error("nouDoc()=" + retornIdNouDoc);
				throw new SSEUtilsCheckedException(retornIdNouDoc.getDadesError().getMsgError(),
						SSEUtilsExceptionType.DESCONEGUT, retornIdNouDoc
								.getDadesError().getDescError(), new Object[] { retornIdNouDoc.getDadesError().getDescError() });
			}
			

			return retornIdNouDoc;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsCheckedException(e,
					ERROR_UNEXPECTED, SSEUtilsExceptionType.NEGOCI);
		}

	}

	/**
	 * Esborra una signatura feta en una petició.
	 * 
	 * @param idSignatura l'identificador de la signatura a esborrar.
	 * @return el resultat de l'esborrat.
	 * @throws SSEUtilsRuntimeException si falla la crida remota.
	 */
	public String esborraSignatura(String idSignatura) throws SSEUtilsCheckedException {
		try {
			return accessSSEEJB.esborraSignatura(idSignatura);
		} catch (RemoteException e) {
			LOG.error(e.getMessage(), e);
			throw new SSEUtilsRuntimeException(e);
		}
		
	}

}
