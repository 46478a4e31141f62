/*
 * Holds one record of action data as a mutable bean with no validation. The fields cover an order
 * number, the requested and performed action codes, user and unit identifiers, details of whoever
 * performed the action, a date, optional generated document bytes, remarks, a signature-validity
 * flag and an alternative user name. Each field is read and written only through its own getter
 * and setter. toString renders most fields as labelled lines for logging.
 */
package cat.gencat.justicia.sse.utils.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable so instances can be written with standard Java serialization; every
 * field type here (boxed numbers, String, Date, byte array) is itself serializable.
 */
public class RetornAccioDTO implements Serializable {

	/**
	 * Kept fixed at 1L; changing it makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer rather than int, so null means never set, and toString prints it as the text
	 * null.
	 */
	private Integer ordreAccio;
	private String codiAccioSolicitada;
	private String codiAccioEfectuada;
	private String descAccioEfectuada;
	private String codiUsuari;
	private String dniUsuari;
	private Integer codiColectiu;
	private Integer idUnitat;			
	private String codiUsuariAccioEfectuada;
	private String dniUsuariAccioEfectuada;
	private String nomUsuariAccioEfectuada;
	private String descUnitatAccioEfectuada;
	private String descCarrecAccioEfectuada;
	private Date data;
	/**
	 * Raw document bytes; null when none was set, which toString checks to decide whether to
	 * mention the document at all.
	 */
	private byte[] documentGenerat;
	private String observacions;
	/**
	 * Boolean wrapper gives three states: true, false, or null when never set.
	 */
	private Boolean validesaSignatura;			
	private String nomUsuariAlternatiu;
	
	public Integer getOrdreAccio() {
		return ordreAccio;
	}
	public void setOrdreAccio(Integer ordreAccio) {
		this.ordreAccio = ordreAccio;
	}
	public String getCodiAccioSolicitada() {
		return codiAccioSolicitada;
	}
	public void setCodiAccioSolicitada(String codiAccioSolicitada) {
		this.codiAccioSolicitada = codiAccioSolicitada;
	}
	public String getCodiAccioEfectuada() {
		return codiAccioEfectuada;
	}
	public void setCodiAccioEfectuada(String codiAccioEfectuada) {
		this.codiAccioEfectuada = codiAccioEfectuada;
	}
	public String getCodiUsuari() {
		return codiUsuari;
	}
	public void setCodiUsuari(String codiUsuari) {
		this.codiUsuari = codiUsuari;
	}
	public String getDniUsuari() {
		return dniUsuari;
	}
	public void setDniUsuari(String dniUsuari) {
		this.dniUsuari = dniUsuari;
	}
	public String getDescAccioEfectuada() {
		return descAccioEfectuada;
	}
	public void setDescAccioEfectuada(String descAccioEfectuada) {
		this.descAccioEfectuada = descAccioEfectuada;
	}
	public Integer getCodiColectiu() {
		return codiColectiu;
	}
	public void setCodiColectiu(Integer codiColectiu) {
		this.codiColectiu = codiColectiu;
	}
	public Integer getIdUnitat() {
		return idUnitat;
	}
	public void setIdUnitat(Integer idUnitat) {
		this.idUnitat = idUnitat;
	}
	public String getCodiUsuariAccioEfectuada() {
		return codiUsuariAccioEfectuada;
	}
	public void setCodiUsuariAccioEfectuada(String codiUsuariAccioEfectuada) {
		this.codiUsuariAccioEfectuada = codiUsuariAccioEfectuada;
	}
	public String getDniUsuariAccioEfectuada() {
		return dniUsuariAccioEfectuada;
	}
	public void setDniUsuariAccioEfectuada(String dniUsuariAccioEfectuada) {
		this.dniUsuariAccioEfectuada = dniUsuariAccioEfectuada;
	}
	public String getNomUsuariAccioEfectuada() {
		return nomUsuariAccioEfectuada;
	}
	public void setNomUsuariAccioEfectuada(String nomUsuariAccioEfectuada) {
		this.nomUsuariAccioEfectuada = nomUsuariAccioEfectuada;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public String getDescUnitatAccioEfectuada() {
		return descUnitatAccioEfectuada;
	}
	public void setDescUnitatAccioEfectuada(String descUnitatAccioEfectuada) {
		this.descUnitatAccioEfectuada = descUnitatAccioEfectuada;
	}
	public String getDescCarrecAccioEfectuada() {
		return descCarrecAccioEfectuada;
	}
	public void setDescCarrecAccioEfectuada(String descCarrecAccioEfectuada) {
		this.descCarrecAccioEfectuada = descCarrecAccioEfectuada;
	}
	/**
	 * Returns the stored array itself, not a copy, so a caller writing into it changes this
	 * object's content.
	 */
	public byte[] getDocumentGenerat() {
		return documentGenerat;
	}
	/**
	 * Keeps the caller's array reference directly; later writes to that array show through this
	 * object.
	 */
	public void setDocumentGenerat(byte[] documentGenerat) {
		this.documentGenerat = documentGenerat;
	}
	public String getObservacions() {
		return observacions;
	}
	public void setObservacions(String observacions) {
		this.observacions = observacions;
	}
	public Boolean getValidesaSignatura() {
		return validesaSignatura;
	}
	public void setValidesaSignatura(Boolean validesaSignatura) {
		this.validesaSignatura = validesaSignatura;
	}
	
	/**
	 * Emits one labelled line per field, each after a newline; for ordreAccio 3 the text begins
	 * "ordreAccio: 3" with "codiAccioSolicitada: ..." on the next line, and null fields print as
	 * null.
	 */
	public String toString() {
		// 512 is only the starting capacity; the builder grows on its own when the field values
		// are longer.
		StringBuilder sb = new StringBuilder(512);
		sb.append("ordreAccio: ").append(ordreAccio).
			append("\ncodiAccioSolicitada: ").append(this.codiAccioSolicitada).
			append("\ncodiAccioEfectuada: ").append(this.codiAccioEfectuada).
			append("\ndescAccioEfectuada: ").append(this.descAccioEfectuada).
			append("\ncodiUsuari: ").append(this.codiUsuari).
			append("\ndniUsuari: ").append(this.dniUsuari).
			append("\ncodiColectiu: ").append(this.codiColectiu).
			append("\nidUnitat: ").append(this.idUnitat).
			append("\ncodiUsuariAccioEfectuada: ").append(this.codiUsuariAccioEfectuada).
			append("\ndniUsuariAccioEfectuada: ").append(this.dniUsuariAccioEfectuada).
			append("\nnomUsuariAccioEfectuada: ").append(this.nomUsuariAccioEfectuada).
			append("\ndescUnitatAccioEfectuada: ").append(this.descUnitatAccioEfectuada).
			append("\ndescCarrecAccioEfectuada: ").append(this.descCarrecAccioEfectuada).
			append("\ndata: ").append(this.data);
		// The document bytes are never printed; a fixed note is added only when the array is
		// non-null, so the output stays short however large the document is.
		if (this.documentGenerat != null) {
			sb.append("\ndocumentGenerat està informat");
		}
		sb.append("\nobservacions: ").append(this.observacions).
			append("\nvalidesaSignatura: ").append(this.validesaSignatura);
		// Ends with a blank line so that several dumps written one after another stay separated.
		sb.append("\n\n");
		return sb.toString();
	}
	public String getNomUsuariAlternatiu() {
		return nomUsuariAlternatiu;
	}
	public void setNomUsuariAlternatiu(String nomUsuariAlternatiu) {
		this.nomUsuariAlternatiu = nomUsuariAlternatiu;
	}
}
