/*
 * Builds the payload for a new signature request: a document reference or its bytes, originating
 * user, description, type, urgency, unit and application code, plus lists of CriteriDTO code/value
 * pairs and AccioDTO entries. The full constructor sets the signature type, marks the request as
 * not urgent and seeds the criteria with the requester's name. The afegeix methods then append
 * further criteria in call order, so calling one of them twice adds duplicate entries. toString
 * renders the fields, criteria and actions as pipe-prefixed lines.
 */
package cat.gencat.justicia.sse.utils.model;

import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_CODI_LOT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_DESC_LOT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_IND_NO_REBUTJABLE;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_MOTIU_ANULACIO;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_NOM_USUPET;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_NUMPET_LOT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_PONENT;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_PROC_ANY;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_PROC_NUM;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.CRITERI_SECCIO;
import static cat.gencat.justicia.sse.utils.ConstantsSSEUtils.SI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cat.gencat.justicia.sse.utils.ConstantsSSEUtils;

/**
 * DTO per a Peticions
 * 
 */
public class AltaPeticioDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gdoIdDoc;
	private String gdoDocBase;
	/**
	 * doc and nomDocument are normally set together through afegeixDocument.
	 */
	private byte[] doc;
	private String nomDocument;
	private String usuOrigenPeticio;
	private String descripcioPeticio;
	private String tipusPeticio;
	private String urgenciaPeticio;
	private String idUnitatFuncional;
	private String codiAplicacio;

	/**
	 * Both lists start empty and non-null, but their setters accept any list, and a null one makes
	 * the afegeix methods and toString throw NullPointerException.
	 */
	private List<CriteriDTO> criteris = new ArrayList<CriteriDTO>();
	private List<AccioDTO> accions = new ArrayList<AccioDTO>();

	/**
	 * Unlike the full constructor, this one leaves the type and urgency null and the criteria list
	 * empty.
	 */
	public AltaPeticioDTO() {
	}

	/**
	 * Contructor complert
	 */
	public AltaPeticioDTO(String gdoIdDoc, String descripcio, String codiUsuari, String nomUsuari) {

		// Defaults for every request built this way: signature type "SIG" and urgency "N".
		this.tipusPeticio = ConstantsSSEUtils.TIPUS_PETICIO_SIGNATURA;
		this.urgenciaPeticio = ConstantsSSEUtils.NO;

		this.gdoIdDoc = gdoIdDoc;
		this.descripcioPeticio = descripcio;
		this.usuOrigenPeticio = codiUsuari;

		// The user name becomes the first criterion and is stored as given, even when null.
		this.criteris.add(new CriteriDTO(CRITERI_NOM_USUPET, nomUsuari));
	}

	public String getGdoIdDoc() {
		return gdoIdDoc;
	}

	public void setGdoIdDoc(String gdoIdDoc) {
		this.gdoIdDoc = gdoIdDoc;
	}

	public byte[] getDoc() {
		return doc;
	}

	public void setDoc(byte[] doc) {
		this.doc = doc;
	}

	public String getNomDocument() {
		return nomDocument;
	}

	public void setNomDocument(String nomDocument) {
		this.nomDocument = nomDocument;
	}

	public String getUsuOrigenPeticio() {
		return usuOrigenPeticio;
	}

	public void setUsuOrigenPeticio(String usuOrigenPeticio) {
		this.usuOrigenPeticio = usuOrigenPeticio;
	}

	public String getDescripcioPeticio() {
		return descripcioPeticio;
	}

	public void setDescripcioPeticio(String descripcioPeticio) {
		this.descripcioPeticio = descripcioPeticio;
	}

	public String getTipusPeticio() {
		return tipusPeticio;
	}

	public void setTipusPeticio(String tipusPeticio) {
		this.tipusPeticio = tipusPeticio;
	}

	public String getUrgenciaPeticio() {
		return urgenciaPeticio;
	}

	public void setUrgenciaPeticio(String urgenciaPeticio) {
		this.urgenciaPeticio = urgenciaPeticio;
	}

	public List<CriteriDTO> getCriteris() {
		return criteris;
	}

	/**
	 * Replacing the list drops the seeded NOM_USUPET criterion, and the list is kept by reference,
	 * so later afegeix calls add to the caller's own list.
	 */
	public void setCriteris(List<CriteriDTO> criteris) {
		this.criteris = criteris;
	}

	public List<AccioDTO> getAccions() {
		return accions;
	}

	public void setAccions(List<AccioDTO> accions) {
		this.accions = accions;
	}

	/**
	 * Number and year are turned into text with toString, so both must be non-null; the section is
	 * optional. For example, 452 and 21 with a null section add only PROC_NUM "452" and PROC_ANY
	 * "21".
	 */
	public void afegeixProcediment(Long numProcediment, Short anyProcediment, String seccioProcediment) {
		criteris.add(new CriteriDTO(CRITERI_PROC_NUM, numProcediment.toString()));
		criteris.add(new CriteriDTO(CRITERI_PROC_ANY, anyProcediment.toString()));
		if (seccioProcediment != null) {
			criteris.add(new CriteriDTO(CRITERI_SECCIO, seccioProcediment));
		}
	}

	/**
	 * Code and name are added even when null, but the request count only when it is non-null; a
	 * count of 3 adds NUMPET_LOT "3".
	 */
	public void afegeixLot(String codiLot, String nomLot, Integer numPeticions) {
		criteris.add(new CriteriDTO(CRITERI_CODI_LOT, codiLot));
		criteris.add(new CriteriDTO(CRITERI_DESC_LOT, nomLot));
		if (numPeticions != null) {
			criteris.add(new CriteriDTO(CRITERI_NUMPET_LOT, numPeticions.toString()));
		}
	}

	/**
	 * Overwrites any earlier document and name and adds no criterion.
	 */
	public void afegeixDocument(byte[] doc, String nomDocument) {
		this.doc = doc;
		this.nomDocument = nomDocument;
	}

	/**
	 * The reason is added as given, null included, and each call adds another entry.
	 */
	public void afegeixMotiuAnulacio(String motiuAnulacio) {
		criteris.add(new CriteriDTO(CRITERI_MOTIU_ANULACIO, motiuAnulacio));
	}

	/**
	 * Adds IND_NO_REBUTJABLE with value "S"; calling it twice adds two identical entries.
	 */
	public void afegeixIndicadorNoRebutjable() {
		criteris.add(new CriteriDTO(CRITERI_IND_NO_REBUTJABLE, SI));
	}

	public void afegeixPonent(String ponent) {
		criteris.add(new CriteriDTO(CRITERI_PONENT, ponent));
	}

	public String getIdUnitatFuncional() {
		return idUnitatFuncional;
	}

	public void setIdUnitatFuncional(String idUnitatFuncional) {
		this.idUnitatFuncional = idUnitatFuncional;
	}

	public String getCodiAplicacio() {
		return codiAplicacio;
	}

	public void setCodiAplicacio(String codiAplicacio) {
		this.codiAplicacio = codiAplicacio;
	}

	public String getGdoDocBase() {
		return gdoDocBase;
	}

	public void setGdoDocBase(String gdoDocBase) {
		this.gdoDocBase = gdoDocBase;
	}

	@Override
	public String toString() {
		// doc, nomDocument and gdoDocBase are left out of this text, and null fields print as
		// "null".
		StringBuffer sb = new StringBuffer();
		sb.append("| codi aplicacio: " + codiAplicacio + "\n");
		sb.append("| descripcio: " + descripcioPeticio + "\n");
		sb.append("| id documentum: " + gdoIdDoc + "\n");
		sb.append("| id unitat: " + idUnitatFuncional + "\n");
		sb.append("| tipus peticio: " + tipusPeticio + "\n");
		sb.append("| urgencia: " + urgenciaPeticio + "\n");
		sb.append("| usu origen: " + usuOrigenPeticio + "\n");

		sb.append("| CRITERIS\n");
		for (int i = 0; i < criteris.size(); i++) {
			sb.append(
					"|   codi: " + criteris.get(i).getCodiCriteri() + ", valor: " + criteris.get(i).getValorCriteri() + "\n");
		}

		sb.append("| ACCIONS\n");
		for (int i = 0; i < accions.size(); i++) {
			// nomUsuariAlternatiu is not printed for the actions.
			sb.append("|   codi: " + accions.get(i).getCodiAccio() + ", usu: " + accions.get(i).getCodiUsuari() + ", colectiu: "
					+ accions.get(i).getCodiColectiu() + ", dni: " + accions.get(i).getDniUsuari() + ", unitat: "
					+ accions.get(i).getIdUnitat() + ", ordre: " + accions.get(i).getOrdreAccio() + "\n");
		}
		return sb.toString();
	}
}
