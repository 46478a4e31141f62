package cat.gencat.justicia.sse.utils;

/**
 * Definicions dels tipus d'excepcions possibles a l'SSE
 * 
 */

public class SSEUtilsExceptionType {

	/**
	 * The codes are strings, not numbers, so compare them with equals.
	 */
	public static final String VALIDACIO = "1";
	public static final String NEGOCI = "2";
	public static final String BASE_DADES = "3";
	public static final String DESCONEGUT = "4";
}
