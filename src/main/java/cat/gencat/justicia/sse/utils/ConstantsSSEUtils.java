/*
 * Holds the string constants the request DTOs share. It covers the criterion codes that
 * AltaPeticioDTO attaches as code/value pairs, the action and request-type codes its constructors
 * and AccioDTO set, the yes/no flags, template paths, request state codes, configuration key names
 * and error texts. The class has no state and no methods, and every member is a public static
 * final String.
 */
package cat.gencat.justicia.sse.utils;

/**
 * Definicions de les constants de l'SSE
 * 
 */

@SuppressWarnings("PMD.CommentSize")
public class ConstantsSSEUtils {

	/**
	 * Criterion codes; AltaPeticioDTO pairs each one with a text value in a CriteriDTO, so
	 * CRITERI_PROC_NUM with a procedure number 452 becomes the pair PROC_NUM / "452".
	 */
	public static final String CRITERI_PROC_NUM = "PROC_NUM";
	public static final String CRITERI_PROC_ANY = "PROC_ANY";
	public static final String CRITERI_SECCIO = "SECCIO";
	public static final String CRITERI_NOM_USUPET = "NOM_USUPET";
	public static final String CRITERI_CODI_LOT = "CODI_LOT";
	public static final String CRITERI_DESC_LOT = "DESC_LOT";
	public static final String CRITERI_NUMPET_LOT = "NUMPET_LOT";
	public static final String CRITERI_PROC_TIP = "PROC_TIP";
	public static final String CRITERI_MOTIU_ANULACIO = "MOTIU_ANULACIO";
	public static final String CRITERI_IND_NO_REBUTJABLE = "IND_NO_REBUTJABLE";
	public static final String CRITERI_PONENT = "PONENT";
	/**
	 * ACCIO_SIGNAR is the action code AccioDTO's argument constructors set by default.
	 */
	public static final String ACCIO_SIGNAR = "ACCSIG";
	public static final String ACCIO_ANULAR = "ACCANU";

	/**
	 * TIPUS_PETICIO_SIGNATURA is the type the full AltaPeticioDTO constructor assigns.
	 */
	public static final String TIPUS_PETICIO_SIGNATURA = "SIG";
	public static final String TIPUS_PETICIO_ANULACIO = "ANU";
	/**
	 * NO is the default urgency set by the full AltaPeticioDTO constructor, and SI is the value
	 * afegeixIndicadorNoRebutjable stores.
	 */
	public static final String NO = "N";
	public static final String SI = "S";

	// Plantilla CSV general
	public static final String DEFECTE_PLANTILLA_CSV2 = "plantillaCSV/plantilla_csv_v2";

	// Plantilla de l'SSE utilitzada per fer la pàgina de validar
	public static final String DEFECTE_PLANTILLA_VAL = "SSE/plantillaValidar";

	/**
	 * Estats de la petició
	 */
	public static final String ESTAT_SIGNAT = "SIGNAT";

	/**
	 * Each state code here is six characters long.
	 */
	public static final String ESTAT_VALIDAT = "VALIDA";

	public static final String ESTAT_ANULAT = "ANULAT";

	public static final String ESTAT_REBUTJAT = "REBUIG";

	public static final String ESTAT_CANCELAT = "CANCEL";

	public static final String ESTAT_PENDENT_SIGNAR = "PNDSIG";

	/**
	 * These hold key names, not the values stored under those keys.
	 */
	public static final String CODI_APLICACIO = "codiAplicacio";
	public static final String GDO_DOC_BASE = "gdoDocBase";
	public static final String SSE_CLIENT = "sse-client";

	/**
	 * The first and last entries are dotted message keys, while ERROR_RECUPERACIO_STD and
	 * ERROR_STD are literal texts ending in a space, so any detail appended to them reads as a
	 * separate word.
	 */
	public static final String ERROR_NOMBRE_PETICIONS_INCORRECTE = "sse.eror.nombrePeticionsLotIncorrecte";
	public static final String ERROR_RECUPERACIO_STD = "error de recuperacion del documento STD ";
	public static final String ERROR_STD = "Error STD ";
	public static final String ERROR_UNEXPECTED = "error.unexpected";

}
