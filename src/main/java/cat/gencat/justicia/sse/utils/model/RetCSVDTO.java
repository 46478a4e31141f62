/*
 * Pairs a CSV code with document bytes and a long callTime that defaults to 0; unlike the other
 * DTOs it is not Serializable.
 */
package cat.gencat.justicia.sse.utils.model;

/**
 * DTO per a CSV retornats
 * 
 */
public class RetCSVDTO {

	private String codi;
	private byte[] doc;
	private long callTime;

	public String getCodi() {
		return codi;
	}

	public void setCodi(String codi) {
		this.codi = codi;
	}

	public byte[] getDoc() {
		return doc;
	}

	public void setDoc(byte[] doc) {
		this.doc = doc;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}
}
