/*
 * Holds one code/value criterion of a request. AltaPeticioDTO creates these with CRITERI_* codes
 * and text values, such as PROC_ANY with "21". After the no-arg constructor, both fields are null
 * until set.
 */
package cat.gencat.justicia.sse.utils.model;

import java.io.Serializable;

/**
 * DTO per a Criteris
 * 
 */
public class CriteriDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codiCriteri;
	private String valorCriteri;

	public CriteriDTO() {
	}

	public CriteriDTO(String codiCriteri, String valorCriteri) {
		this.codiCriteri = codiCriteri;
		this.valorCriteri = valorCriteri;
	}

	public String getCodiCriteri() {
		return codiCriteri;
	}

	public void setCodiCriteri(String codiCriteri) {
		this.codiCriteri = codiCriteri;
	}

	public String getValorCriteri() {
		return valorCriteri;
	}

	public void setValorCriteri(String valorCriteri) {
		this.valorCriteri = valorCriteri;
	}

}
