package cat.gencat.justicia.sse.utils;

/**
 * Classe "checked exception" per a l'SSE
 * 
 */
public class SSEUtilsCheckedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The key is also passed to super as the message, so getMessage() returns the key given at
	 * construction. A later setKey does not change getMessage().
	 */
	private String key;
	private String tipus;
	private String missatge;
	/**
	 * The array is stored by reference, so later changes made by the caller stay visible here.
	 */
	private Object[] variables;

	/**
	 * Constructor principal
	 * 
	 * @param key
	 * @param tipus
	 */
	public SSEUtilsCheckedException(String key, String tipus) {
		super(key);
		this.key = key;
		this.tipus = tipus;
	}

	/**
	 * Constructor rellenant la key que tracta
	 * 
	 * @param excep
	 * @param key
	 * @param tipus
	 */
	public SSEUtilsCheckedException(Throwable excep, String key, String tipus) {
		// Keeps the cause, so stack traces show the underlying error after the key.
		super(key, excep);
		this.key = key;
		this.tipus = tipus;
	}

	/**
	 * Constructor rellenant totes les dades
	 * 
	 * @param key
	 * @param tipus
	 * @param missatge
	 * @param variables
	 */
	public SSEUtilsCheckedException(String key, String tipus, String missatge, Object[] variables) {
		super(key);
		this.key = key;
		this.tipus = tipus;
		this.missatge = missatge;
		this.variables = variables;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTipus() {
		return tipus;
	}

	public void setTipus(String tipus) {
		this.tipus = tipus;
	}

	public String getMissatge() {
		return missatge;
	}

	public void setMissatge(String missatge) {
		this.missatge = missatge;
	}

	public Object[] getVariables() {
		return variables;
	}

	public void setVariables(Object[] variables) {
		this.variables = variables;
	}
}
