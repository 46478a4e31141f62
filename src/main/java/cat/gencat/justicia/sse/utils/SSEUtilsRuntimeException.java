package cat.gencat.justicia.sse.utils;

/**
 * Classe "runtime exception" per a l'SSE
 * 
 */
public class SSEUtilsRuntimeException extends RuntimeException {

	private static final long serialVersionUID =  1L;

	/**
	 * With no message given, getMessage() becomes the cause's toString().
	 */
	public SSEUtilsRuntimeException(Throwable excep) {
		super(excep);
	}

}
