/*
 * Reports the result of cancelling several requests: how many were cancelled, how many were not
 * and their codes, and how many did not exist and their codes. Counters start at 0 and the lists
 * at null. Nothing here ties a count to its list's size, so the two stay consistent only if both
 * are set.
 */
package cat.gencat.justicia.sse.utils.model;

import java.io.Serializable;
import java.util.List;

/**
 * DTO per a la càncel·lació de peticions
 * 
 */
public class CancelaPeticioDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int numCancelats;
	private int numNoCancelats;
	/**
	 * This stays null until set, so the getter can return null rather than an empty list.
	 */
	private List<String> codisNoCancelats;
	private int numInexistents;
	private List<String> codisInexistents;

	public int getNumCancelats() {
		return numCancelats;
	}

	public void setNumCancelats(int numCancelats) {
		this.numCancelats = numCancelats;
	}

	public int getNumNoCancelats() {
		return numNoCancelats;
	}

	public void setNumNoCancelats(int numNoCancelats) {
		this.numNoCancelats = numNoCancelats;
	}

	public List<String> getCodisNoCancelats() {
		return codisNoCancelats;
	}

	public void setCodisNoCancelats(List<String> codisNoCancelats) {
		this.codisNoCancelats = codisNoCancelats;
	}

	public int getNumInexistents() {
		return numInexistents;
	}

	public void setNumInexistents(int numInexistents) {
		this.numInexistents = numInexistents;
	}

	public List<String> getCodisInexistents() {
		return codisInexistents;
	}

	public void setCodisInexistents(List<String> codisInexistents) {
		this.codisInexistents = codisInexistents;
	}
}
