/*
 * Carries the stored data of one request: its state code and description, procedure description,
 * document id and optionally its bytes, CSV identifiers, the returned actions, and editing
 * metadata. It only stores and returns values. toString gives a multi-line summary that reports
 * whether document bytes are present without printing them.
 */
package cat.gencat.justicia.sse.utils.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * DTO per a les dades de la petició desades al sistema de signatura
 * 
 */
public class DadesPeticioDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codiEstat;
	private String descripcioEstat;
	private String descripcioProcediment;

	private String gdoIdDoc;
	/**
	 * May be null; toString only notes whether it is present.
	 */
	private byte[] gdoDoc;
	private String gdoIdCSV;
	private String idCSV;

	/**
	 * toString prints this list through List.toString, which calls each element's toString, or
	 * prints "null" when the list is unset.
	 */
	private List<RetornAccioDTO> accions;

	/**
	 * The editing fields are not part of toString.
	 */
	private String documentModificat;
	/**
	 * The Date is stored and returned by reference, so changing it through either side changes
	 * what this object holds.
	 */
	private Date dataEdicio;
	private String observacionsEdicio;
	private String usuariEdicio;

	public String getCodiEstat() {
		return codiEstat;
	}

	public void setCodiEstat(String codiEstat) {
		this.codiEstat = codiEstat;
	}

	public String getDescripcioEstat() {
		return descripcioEstat;
	}

	public void setDescripcioEstat(String descripcioEstat) {
		this.descripcioEstat = descripcioEstat;
	}

	public String getDescripcioProcediment() {
		return descripcioProcediment;
	}

	public void setDescripcioProcediment(String descripcioProcediment) {
		this.descripcioProcediment = descripcioProcediment;
	}

	public String getGdoIdDoc() {
		return gdoIdDoc;
	}

	public void setGdoIdDoc(String gdoIdDoc) {
		this.gdoIdDoc = gdoIdDoc;
	}

	public String getGdoIdCSV() {
		return gdoIdCSV;
	}

	public void setGdoIdCSV(String gdoIdCSV) {
		this.gdoIdCSV = gdoIdCSV;
	}

	public byte[] getGdoDoc() {
		return gdoDoc;
	}

	public void setGdoDoc(byte[] gdoDoc) {
		this.gdoDoc = gdoDoc;
	}

	public String getIdCSV() {
		return idCSV;
	}

	public void setIdCSV(String idCSV) {
		this.idCSV = idCSV;
	}

	public List<RetornAccioDTO> getAccions() {
		return accions;
	}

	public void setAccions(List<RetornAccioDTO> accions) {
		this.accions = accions;
	}

	@Override
	public String toString() {
		// 150 is only an initial capacity; a longer summary grows the builder.
		StringBuilder sb = new StringBuilder(150);
		sb.append("codiEstat: ").append(codiEstat).append("\n").append("descripcioEstat: ").append(descripcioEstat).append("\n")
				.append("descripcioProcediment: ").append(descripcioProcediment).append("\n").append("gdoIdDoc: ")
				.append(gdoIdDoc);

		// When no bytes are held, this line is left out entirely rather than printed as null.
		if (gdoDoc != null)
			sb.append("\ngdoDoc està informat");

		sb.append("\ngdoIdCSV: ").append(gdoIdCSV).append("\n").append("idCSV: ").append(idCSV).append("\n").append("accions: ")
				.append(accions).append('\n');

		return sb.toString();
	}

	public String getDocumentModificat() {
		return this.documentModificat;
	}

	public void setDocumentModificat(String documentModificat) {
		this.documentModificat = documentModificat;
	}

	public Date getDataEdicio() {
		return this.dataEdicio;
	}

	public void setDataEdicio(Date dataEdicio) {
		this.dataEdicio = dataEdicio;
	}

	public String getObservacionsEdicio() {
		return this.observacionsEdicio;
	}

	public void setObservacionsEdicio(String observacionsEdicio) {
		this.observacionsEdicio = observacionsEdicio;
	}

	public String getUsuariEdicio() {
		return this.usuariEdicio;
	}

	public void setUsuariEdicio(String usuariEdicio) {
		this.usuariEdicio = usuariEdicio;
	}
}
