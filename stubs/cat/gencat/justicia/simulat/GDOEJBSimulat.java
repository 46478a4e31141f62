/*
 * Keeps documents in an insertion-ordered map under ids GDO1, GDO2 and so on from a counter, with
 * every public method synchronized on the instance. A missing id is reported through DadesError
 * code 1 with key gdo.error.documentInexistent, an unreadable upload through code 2, and success
 * through code 0.
 */
package cat.gencat.justicia.simulat;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cat.gencat.justicia.doc.ejb.GDOEJBRemote;
import cat.gencat.justicia.doc.model.xmlbeans.DadesError;
import cat.gencat.justicia.doc.model.xmlbeans.Doc;
import cat.gencat.justicia.doc.model.xmlbeans.MetaData;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioAnularSignaturesDoc;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioBaixarDoc;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioDesarSignatura;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioNouDocSF;
import cat.gencat.justicia.doc.model.xmlbeans.RetornDoc;
import cat.gencat.justicia.doc.model.xmlbeans.RetornIdNouDoc;
import cat.gencat.justicia.doc.model.xmlbeans.RetornVoid;
import cat.gencat.justicia.doc.util.UtilsGDO;

/**
 * STAND-IN: substitut en memòria del gestor documental (GDO), que no es pot tenir aquí.
 * Implementa GDOEJBRemote desant documents, metadades i signatures; nouDocSF llegeix el fitxer
 * pujat del path que resol UtilsGDO.
 */
public class GDOEJBSimulat implements GDOEJBRemote {

	/**
	 * Un document desat, amb les seves metadades i signatures.
	 */
	public static class DocumentDesat {
		public String nom;
		public byte[] dades;
		public String tipusDocumental;
		public final Map<String, String> metaDades = new LinkedHashMap<>();
		public final List<PeticioDesarSignatura> signatures = new ArrayList<>();
		public boolean signaturesAnulades;
	}

	private final Map<String, DocumentDesat> documents = new LinkedHashMap<>();
	private int comptador;

	@Override
	public synchronized RetornDoc baixarDoc(PeticioBaixarDoc peticio) {
		RetornDoc retorn = RetornDoc.Factory.newInstance();
		DocumentDesat document = documents.get(peticio.getIdDoc());
		if (correcte(retorn.addNewDadesError(), document, peticio.getIdDoc())) {
			Doc doc = retorn.addNewDoc();
			doc.setNom(document.nom);
			doc.setDades(document.dades);
		}
		return retorn;
	}

	@Override
	public synchronized RetornIdNouDoc nouDocSF(PeticioNouDocSF peticio) {
		RetornIdNouDoc retorn = RetornIdNouDoc.Factory.newInstance();
		DadesError error = retorn.addNewDadesError();
		String ubicacio = peticio.getDocSF().getUbicacio();
		byte[] dades;
		try {
			dades = Files.readAllBytes(UtilsGDO.getFileByRelativePath(ubicacio).toPath());
		} catch (IOException e) {
			error(error, 2, "gdo.error.fitxerIlegible", "No es pot llegir el fitxer pujat " + ubicacio);
			return retorn;
		}
		String nom = peticio.getDocSF().isNilNom() ? ubicacio.substring(ubicacio.lastIndexOf('/') + 1)
				: peticio.getDocSF().getNom();
		String id = desa(nom, dades);
		DocumentDesat document = documents.get(id);
		document.tipusDocumental = peticio.getTipusDocumental();
		for (MetaData meta : peticio.getMetaDadesArray()) {
			document.metaDades.put(meta.getNom(), meta.getValor());
		}
		error.setCodiRetorn(0);
		retorn.setIdDoc(id);
		return retorn;
	}

	@Override
	public synchronized RetornIdNouDoc desarSignaturaDigital(PeticioDesarSignatura peticio) {
		RetornIdNouDoc retorn = RetornIdNouDoc.Factory.newInstance();
		DocumentDesat document = documents.get(peticio.getIdDocumentSignat());
		if (correcte(retorn.addNewDadesError(), document, peticio.getIdDocumentSignat())) {
			document.signatures.add((PeticioDesarSignatura) peticio.copy());
			retorn.setIdDoc(peticio.getIdDocumentSignat() + "-SIG" + document.signatures.size());
		}
		return retorn;
	}

	@Override
	public synchronized RetornVoid anularSignaturesDocument(PeticioAnularSignaturesDoc peticio) {
		RetornVoid retorn = RetornVoid.Factory.newInstance();
		DocumentDesat document = documents.get(peticio.getIdDoc());
		if (correcte(retorn.addNewDadesError(), document, peticio.getIdDoc())) {
			document.signaturesAnulades = true;
		}
		return retorn;
	}

	/**
	 * Desa un document (el de partida de l'exemple) i en retorna l'id.
	 */
	public synchronized String desa(String nom, byte[] dades) {
		String id = "GDO" + (++comptador);
		DocumentDesat document = new DocumentDesat();
		document.nom = nom;
		document.dades = dades;
		documents.put(id, document);
		return id;
	}

	/**
	 * Llegeix el que hi ha desat amb aquest id, o null.
	 */
	public synchronized DocumentDesat llegeix(String idDoc) {
		return documents.get(idDoc);
	}

	private static boolean correcte(DadesError error, DocumentDesat document, String idDoc) {
		if (document == null) {
			error(error, 1, "gdo.error.documentInexistent", "No existeix el document " + idDoc);
			return false;
		}
		error.setCodiRetorn(0);
		return true;
	}

	private static void error(DadesError error, int codi, String msg, String desc) {
		error.setCodiRetorn(codi);
		error.setMsgError(msg);
		error.setDescError(desc);
	}
}
