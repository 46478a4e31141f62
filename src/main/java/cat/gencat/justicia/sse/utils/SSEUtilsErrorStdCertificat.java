package cat.gencat.justicia.sse.utils;

/**
 * Classe "checked exception" per a errors de l'STD per a obtenir dades del
 * certificat
 * 
 */
public class SSEUtilsErrorStdCertificat extends SSEUtilsCheckedException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor principal
	 * 
	 * @param key
	 * @param tipus
	 */
	public SSEUtilsErrorStdCertificat(String key, String tipus) {
		// These constructors only forward to the parent. A catch of SSEUtilsCheckedException also
		// catches this subclass, so catch this type first to handle it separately.
		super(key, tipus);
	}

	/**
	 * Constructor rellenant la key que tracta
	 * 
	 * @param excep
	 * @param key
	 * @param tipus
	 */
	public SSEUtilsErrorStdCertificat(Throwable excep, String key, String tipus) {
		super(excep, key, tipus);
	}

	/**
	 * Constructor rellenant totes les dades
	 * 
	 * @param key
	 * @param tipus
	 * @param missatge
	 * @param variables
	 */
	public SSEUtilsErrorStdCertificat(String key, String tipus, String missatge, Object[] variables) {
		super(key, tipus, missatge, variables);
	}
}
