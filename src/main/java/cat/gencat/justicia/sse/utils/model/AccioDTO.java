/*
 * Carries one action on a signature request: the action code, its order, and the user, collective
 * and unit it applies to. AltaPeticioDTO keeps a list of these and prints them in its toString.
 * Both argument constructors default the action to signing at order 1.
 */
package cat.gencat.justicia.sse.utils.model;

import java.io.Serializable;

import cat.gencat.justicia.sse.utils.ConstantsSSEUtils;

/**
 * DTO per a Accions
 * 
 */
public class AccioDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * ordreAccio is set to 1 by the argument constructors and stays null after the no-arg
	 * constructor.
	 */
	private Integer ordreAccio;
	private String codiAccio;
	private String codiUsuari;
	private String dniUsuari;
	private Integer codiColectiu;
	private Integer idUnitat;
	private String nomUsuariAlternatiu;

	public AccioDTO() {
	}

	/**
	 * Creates a signing action (ACCIO_SIGNAR) at position 1 for the given unit and collective;
	 * codiUsuari, dniUsuari and nomUsuariAlternatiu stay null.
	 */
	public AccioDTO(Integer idUnitat, Integer codiColectiu) {
		this();
		this.codiAccio = ConstantsSSEUtils.ACCIO_SIGNAR;
		this.codiColectiu = codiColectiu;
		this.idUnitat = idUnitat;
		this.ordreAccio = 1;
	}

	/**
	 * Chains to the two-argument constructor so the signing and order defaults apply first, then
	 * adds the user code.
	 */
	public AccioDTO(Integer idUnitat, Integer codiColectiu, String codiUsuari) {
		this(idUnitat, codiColectiu);
		this.codiUsuari = codiUsuari;
	}

	public Integer getOrdreAccio() {
		return ordreAccio;
	}

	public void setOrdreAccio(Integer ordreAccio) {
		this.ordreAccio = ordreAccio;
	}

	public String getCodiAccio() {
		return codiAccio;
	}

	public void setCodiAccio(String codiAccio) {
		this.codiAccio = codiAccio;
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

	public String getNomUsuariAlternatiu() {
		return nomUsuariAlternatiu;
	}

	public void setNomUsuariAlternatiu(String nomUsuariAlternatiu) {
		this.nomUsuariAlternatiu = nomUsuariAlternatiu;
	}
}
