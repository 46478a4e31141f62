/*
 * Keeps signature requests in an insertion-ordered map under ids 1, 2 and so on from a counter,
 * each with a copy of its alta, its urgency, a closed flag and the consultation data that later
 * calls update. valida applies the alta rules and reports only the last one that fails, as code
 * -9, -4, -7 or -12, and an unknown request id gives -14. actuaComUsuari and the automatic alta
 * complete pending actions through efectua, and only signing records a signature id of the form
 * SIG-request-order, which esborraSignatura consumes once to put the action and the request back
 * to pending. Consultation returns a copy of the stored data, with documents removed unless files
 * are requested with SI.
 */
package cat.gencat.justicia.simulat;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import cat.gencat.justicia.sse.utils.ConstantsSSEUtils;

/**
 * STAND-IN: substitut en memòria del servidor de peticions de signatura (SSE), que no es pot tenir
 * aquí. Implementa SSEEJBRemote desant les peticions, les seves accions i els seus estats; el
 * mètode actuaComUsuari fa de l'usuari del portal que signa, valida, anul·la o rebutja.
 */
public class SSEEJBSimulat implements SSEEJBRemote {

	private static final List<String> ESTATS_FINALS = Arrays.asList(ConstantsSSEUtils.ESTAT_SIGNAT,
			ConstantsSSEUtils.ESTAT_VALIDAT, ConstantsSSEUtils.ESTAT_ANULAT, ConstantsSSEUtils.ESTAT_REBUTJAT,
			ConstantsSSEUtils.ESTAT_CANCELAT);
	private static final List<String> CRITERIS = Arrays.asList(ConstantsSSEUtils.CRITERI_PROC_NUM,
			ConstantsSSEUtils.CRITERI_PROC_ANY, ConstantsSSEUtils.CRITERI_SECCIO, ConstantsSSEUtils.CRITERI_NOM_USUPET,
			ConstantsSSEUtils.CRITERI_CODI_LOT, ConstantsSSEUtils.CRITERI_DESC_LOT,
			ConstantsSSEUtils.CRITERI_NUMPET_LOT, ConstantsSSEUtils.CRITERI_PROC_TIP,
			ConstantsSSEUtils.CRITERI_MOTIU_ANULACIO, ConstantsSSEUtils.CRITERI_IND_NO_REBUTJABLE,
			ConstantsSSEUtils.CRITERI_PONENT);
	private static final Map<String, String> DESCRIPCIONS = Map.of(ConstantsSSEUtils.ESTAT_PENDENT_SIGNAR,
			"Pendent de signar", ConstantsSSEUtils.ESTAT_SIGNAT, "Signada", ConstantsSSEUtils.ESTAT_VALIDAT,
			"Validada", ConstantsSSEUtils.ESTAT_ANULAT, "Anul·lada", ConstantsSSEUtils.ESTAT_REBUTJAT, "Rebutjada",
			ConstantsSSEUtils.ESTAT_CANCELAT, "Cancel·lada");
	private static final Map<String, String> ACCIONS_EFECTUADES = Map.of(ConstantsSSEUtils.ESTAT_SIGNAT,
			ConstantsSSEUtils.ACCIO_SIGNAR, ConstantsSSEUtils.ESTAT_VALIDAT, "ACCVAL", ConstantsSSEUtils.ESTAT_ANULAT,
			ConstantsSSEUtils.ACCIO_ANULAR, ConstantsSSEUtils.ESTAT_REBUTJAT, "ACCREB");

	/**
	 * Una petició desada: les dades que es retornen a la consulta i el que no hi surt.
	 */
	private static class Peticio {
		private String codiAplicacio;
		private String urgencia;
		private boolean tancada;
		private PeticioAltaPeticioSignatura alta;
		private RetornConsultaDadesPeticio dades;
	}

	private final Map<String, Peticio> peticions = new LinkedHashMap<>();
	/** Id de signatura: id de la petició i ordre de l'acció signada. */
	private final Map<String, String[]> signatures = new HashMap<>();
	private int comptador;

	@Override
	public String test() {
		return "SSE simulat en memòria";
	}

	@Override
	public synchronized RetornAltaPeticioSignatura altaPeticioSignatura(PeticioAltaPeticioSignatura peticio) {
		RetornAltaPeticioSignatura retorn = RetornAltaPeticioSignatura.Factory.newInstance();
		if (valida(peticio, retorn::addNewError)) {
			retorn.setIdPeticioSignatura(desa(peticio));
		}
		return retorn;
	}

	@Override
	public synchronized RetornAltaPeticioSignaturaAuto altaPeticioSignaturaAuto(
			PeticioAltaPeticioSignaturaAuto peticio) {
		RetornAltaPeticioSignaturaAuto retorn = RetornAltaPeticioSignaturaAuto.Factory.newInstance();
		if (valida(peticio, retorn::addNewError)) {
			String id = desa(peticio);
			for (Accio accio : peticio.getAccionsList()) {
				String nom = accio.isSetNomUsuariAlternatiu() ? accio.getNomUsuariAlternatiu() : accio.getCodiUsuari();
				efectua(id, accio.getOrdreAccio(), ConstantsSSEUtils.ESTAT_SIGNAT, accio.getCodiUsuari(), nom,
						accio.getDniUsuari(), null, peticio.getIdUnitat());
			}
			posaEstat(peticions.get(id), ConstantsSSEUtils.ESTAT_SIGNAT);
			retorn.setIdPeticioSignatura(id);
			retorn.setDadesPeticio((RetornConsultaDadesPeticio) peticions.get(id).dades.copy());
			retorn.setCodiCsv(codiCsv(peticio.getDocumentPeticio()));
		}
		return retorn;
	}

	@Override
	public synchronized RetornAltaLotSignatura altaLotSignatura(PeticioAltaLotSignatura peticio) {
		RetornAltaLotSignatura retorn = RetornAltaLotSignatura.Factory.newInstance();
		for (PeticioAltaPeticioSignatura alta : peticio.getPeticioAltaList()) {
			if (!valida(alta, retorn::addNewError)) {
				return retorn;
			}
		}
		for (PeticioAltaPeticioSignatura alta : peticio.getPeticioAltaList()) {
			retorn.addIdPeticioSignatura(desa(alta));
		}
		return retorn;
	}

	@Override
	public synchronized RetornLlistaPeticionsDisponibles consultarLlistaPeticionsDisponibles(
			PeticioLlistaPeticionsDisponibles peticio) {
		RetornLlistaPeticionsDisponibles retorn = RetornLlistaPeticionsDisponibles.Factory.newInstance();
		peticions.forEach((id, pet) -> {
			if (pet.codiAplicacio.equals(peticio.getCodiAppOrigenPeticio()) && !pet.tancada
					&& ESTATS_FINALS.contains(pet.dades.getCodiEstat())) {
				retorn.addIds(id);
			}
		});
		return retorn;
	}

	@Override
	public synchronized RetornConsultaDadesPeticio consultarDadesPeticio(PeticioConsultaDadesPeticio peticio) {
		Peticio pet = peticions.get(peticio.getIdPeticioSignatura());
		if (pet == null) {
			RetornConsultaDadesPeticio retorn = RetornConsultaDadesPeticio.Factory.newInstance();
			inexistent(retorn.addNewError(), peticio.getIdPeticioSignatura());
			return retorn;
		}
		RetornConsultaDadesPeticio retorn = (RetornConsultaDadesPeticio) pet.dades.copy();
		if (!ConstantsSSEUtils.SI.equals(peticio.getTornaFitxers())) {
			retorn.unsetDocumentPeticio();
			for (AccioRetorn accio : retorn.getAccionsList()) {
				if (accio.isSetDocumentGenerat()) {
					accio.unsetDocumentGenerat();
				}
			}
		}
		return retorn;
	}

	@Override
	public synchronized RetornTancarPeticio tancarPeticio(PeticioTancarPeticio peticio) {
		RetornTancarPeticio retorn = RetornTancarPeticio.Factory.newInstance();
		Peticio pet = peticions.get(peticio.getIdPeticioSignatura());
		if (pet == null) {
			inexistent(retorn.addNewError(), peticio.getIdPeticioSignatura());
		} else {
			pet.tancada = true;
		}
		return retorn;
	}

	@Override
	public synchronized RetornCancelaPeticio cancelaPeticio(PeticioCancelaPeticio peticio) {
		RetornCancelaPeticio retorn = RetornCancelaPeticio.Factory.newInstance();
		List<String> cancelables = new ArrayList<>();
		for (String id : peticio.getIdPeticioList()) {
			Peticio pet = peticions.get(id);
			if (pet == null) {
				retorn.addCodisInexistents(id);
			} else if (ESTATS_FINALS.contains(pet.dades.getCodiEstat())) {
				retorn.addCodisNoCancelat(id);
			} else {
				cancelables.add(id);
			}
		}
		if (peticio.getIndConjunt() && cancelables.size() < peticio.sizeOfIdPeticioArray()) {
			cancelables.forEach(retorn::addCodisNoCancelat);
			cancelables.clear();
		}
		for (String id : cancelables) {
			posaEstat(peticions.get(id), ConstantsSSEUtils.ESTAT_CANCELAT);
		}
		retorn.setNumCancelades(cancelables.size());
		retorn.setNumInexistents(retorn.sizeOfCodisInexistentsArray());
		retorn.setNumNoCancelat(retorn.sizeOfCodisNoCancelatArray());
		return retorn;
	}

	@Override
	public synchronized RetornModificarUrgenciaPeticio modificarUrgenciaPeticio(
			PeticioModificarUrgenciaPeticio peticio) {
		RetornModificarUrgenciaPeticio retorn = RetornModificarUrgenciaPeticio.Factory.newInstance();
		Peticio pet = peticions.get(peticio.getIdPeticioSignatura());
		if (pet == null) {
			inexistent(retorn.addNewError(), peticio.getIdPeticioSignatura());
		} else {
			pet.urgencia = peticio.getUrgenciaPeticio();
		}
		return retorn;
	}

	@Override
	public synchronized String esborraSignatura(String idSignatura) throws RemoteException {
		String[] signatura = signatures.remove(idSignatura);
		if (signatura == null) {
			throw new RemoteException("No existeix la signatura " + idSignatura);
		}
		Peticio pet = peticions.get(signatura[0]);
		int ordre = Integer.parseInt(signatura[1]);
		for (int i = 0; i < pet.alta.sizeOfAccionsArray(); i++) {
			if (pet.alta.getAccionsArray(i).getOrdreAccio() == ordre) {
				pet.dades.setAccionsArray(i, accioPendent(pet.alta.getAccionsArray(i)));
			}
		}
		posaEstat(pet, ConstantsSSEUtils.ESTAT_PENDENT_SIGNAR);
		return signatura[0];
	}

	/**
	 * Fa d'usuari del portal: efectua totes les accions pendents de la petició i la deixa en
	 * l'estat final donat (SIGNAT, VALIDA, ANULAT o REBUIG).
	 *
	 * @return els ids de les signatures fetes (només en signar).
	 */
	public synchronized List<String> actuaComUsuari(String idPeticio, String estatFinal, String codiUsuari,
			String nom, String dni, String carrec, String unitat) {
		Peticio pet = peticions.get(idPeticio);
		if (pet == null || !ACCIONS_EFECTUADES.containsKey(estatFinal)) {
			throw new IllegalArgumentException("Petició o estat no vàlids: " + idPeticio + ", " + estatFinal);
		}
		List<String> ids = new ArrayList<>();
		for (AccioRetorn accio : pet.dades.getAccionsList()) {
			if (!accio.isSetCodiAccioEfectuada()) {
				String id = efectua(idPeticio, accio.getOrdreAccio(), estatFinal, codiUsuari, nom, dni, carrec, unitat);
				if (id != null) {
					ids.add(id);
				}
			}
		}
		posaEstat(pet, estatFinal);
		return ids;
	}

	/**
	 * La urgència que té ara la petició.
	 */
	public synchronized String getUrgencia(String idPeticio) {
		return peticions.get(idPeticio).urgencia;
	}

	/**
	 * Codi CSV calculat del contingut (resum SHA-256).
	 */
	public static String codiCsv(byte[] contingut) {
		byte[] resum = resum(contingut);
		StringBuilder codi = new StringBuilder("CSV");
		for (int i = 0; i < 10; i++) {
			codi.append(String.format("%02X", resum[i]));
		}
		return codi.toString();
	}

	private static byte[] resum(byte[] contingut) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(contingut);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private interface NouError {
		DadesError nou();
	}

	/**
	 * Les regles d'alta: document no buit (-9), criteris coneguts (-4), accions d'ordre 1..n (-7)
	 * i codi d'aplicació (-12).
	 */
	private static boolean valida(PeticioAltaPeticioSignatura peticio, NouError error) {
		int codi = 0;
		String desc = null;
		boolean[] ordres = new boolean[peticio.sizeOfAccionsArray() + 1];
		for (Accio accio : peticio.getAccionsList()) {
			int ordre = accio.getOrdreAccio();
			if (ordre < 1 || ordre >= ordres.length || ordres[ordre]) {
				codi = -7;
				desc = "Les accions no segueixen l'ordre 1.." + peticio.sizeOfAccionsArray();
			} else {
				ordres[ordre] = true;
			}
		}
		for (Criteri criteri : peticio.getCriterisList()) {
			if (!CRITERIS.contains(criteri.getCodiCriteri())) {
				codi = -4;
				desc = "Criteri desconegut: " + criteri.getCodiCriteri();
			}
		}
		if (peticio.getDocumentPeticio() == null || peticio.getDocumentPeticio().length == 0) {
			codi = -9;
			desc = "El document és buit";
		}
		if (peticio.getCodiAppOrigenPeticio() == null || peticio.getCodiAppOrigenPeticio().isEmpty()) {
			codi = -12;
			desc = "Manca el codi d'aplicació";
		}
		if (codi != 0) {
			DadesError dades = error.nou();
			dades.setCodiRetorn(codi);
			dades.setDescError(desc);
		}
		return codi == 0;
	}

	private static void inexistent(DadesError error, String id) {
		error.setCodiRetorn(-14);
		error.setDescError("No existeix la petició " + id);
	}

	private String desa(PeticioAltaPeticioSignatura alta) {
		String id = String.valueOf(++comptador);
		Peticio pet = new Peticio();
		pet.codiAplicacio = alta.getCodiAppOrigenPeticio();
		pet.urgencia = alta.getUrgenciaPeticio();
		pet.alta = (PeticioAltaPeticioSignatura) alta.copy();
		pet.dades = RetornConsultaDadesPeticio.Factory.newInstance();
		pet.dades.setGdoIdDoc(alta.getGdoIdDoc());
		pet.dades.setDocumentPeticio(alta.getDocumentPeticio());
		StringBuilder proced = new StringBuilder();
		for (Criteri criteri : alta.getCriterisList()) {
			if (criteri.getCodiCriteri().startsWith("PROC_")) {
				proced.append(proced.length() == 0 ? "" : "/").append(criteri.getValorCriteri());
			}
		}
		if (proced.length() > 0) {
			pet.dades.setDescripcioProced(proced.toString());
		}
		for (Accio accio : alta.getAccionsList()) {
			pet.dades.addNewAccions().set(accioPendent(accio));
		}
		peticions.put(id, pet);
		posaEstat(pet, ConstantsSSEUtils.ESTAT_PENDENT_SIGNAR);
		return id;
	}

	private static void posaEstat(Peticio pet, String estat) {
		pet.dades.setCodiEstat(estat);
		pet.dades.setDescripcioEstat(DESCRIPCIONS.get(estat));
	}

	private static AccioRetorn accioPendent(Accio accio) {
		AccioRetorn retorn = AccioRetorn.Factory.newInstance();
		retorn.setOrdreAccio(accio.getOrdreAccio());
		retorn.setCodiAccioSolicitada(accio.getCodiAccio());
		if (accio.isSetCodiUsuari()) {
			retorn.setCodiUsuari(accio.getCodiUsuari());
		}
		if (accio.isSetDniUsuari()) {
			retorn.setDniUsuari(accio.getDniUsuari());
		}
		if (accio.isSetCodiColectiu()) {
			retorn.setCodiColectiu(accio.getCodiColectiu());
		}
		if (accio.isSetIdUnitat()) {
			retorn.setIdUnitat(accio.getIdUnitat());
		}
		if (accio.isSetNomUsuariAlternatiu()) {
			retorn.setNomUsuariAlternatiu(accio.getNomUsuariAlternatiu());
		}
		return retorn;
	}

	/**
	 * Efectua l'acció d'ordre donat; en signar hi posa una signatura XML generada.
	 *
	 * @return l'id de la signatura, o null si l'acció no és de signar.
	 */
	private String efectua(String idPeticio, int ordre, String estat, String codiUsuari, String nom, String dni,
			String carrec, String unitat) {
		Peticio pet = peticions.get(idPeticio);
		for (AccioRetorn accio : pet.dades.getAccionsList()) {
			if (accio.getOrdreAccio() != ordre) {
				continue;
			}
			accio.setCodiAccioEfectuada(ACCIONS_EFECTUADES.get(estat));
			accio.setDescAccioEfectuada(DESCRIPCIONS.get(estat));
			accio.setCodiUsuariAccioEfectuada(codiUsuari);
			accio.setNomUsuariAccioEfectuada(nom);
			if (dni != null) {
				accio.setDniUsuariAccioEfectuada(dni);
			}
			if (carrec != null) {
				accio.setDescCarrecAccioEfectuada(carrec);
			}
			if (unitat != null) {
				accio.setDescUnitatAccioEfectuada(unitat);
			}
			accio.setData(Calendar.getInstance());
			if (!ConstantsSSEUtils.ESTAT_SIGNAT.equals(estat)) {
				return null;
			}
			accio.setValidesaSignatura(true);
			accio.setDocumentGenerat(signatura(pet.dades.getDocumentPeticio(), nom, dni));
			String idSignatura = "SIG-" + idPeticio + "-" + ordre;
			signatures.put(idSignatura, new String[] { idPeticio, String.valueOf(ordre) });
			return idSignatura;
		}
		return null;
	}

	private static byte[] signatura(byte[] document, String nom, String dni) {
		return ("<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><ds:SignedInfo><ds:DigestValue>"
				+ Base64.getEncoder().encodeToString(resum(document))
				+ "</ds:DigestValue></ds:SignedInfo><ds:KeyInfo><ds:KeyName>" + nom + " " + dni
				+ "</ds:KeyName></ds:KeyInfo></ds:Signature>").getBytes(StandardCharsets.UTF_8);
	}
}
