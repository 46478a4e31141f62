package cat.gencat.justicia.doc.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import cat.gencat.justicia.doc.model.xmlbeans.MetaData;

/**
 * Utilitats per a les crides al GDO: metadades i fitxers de pujada.
 */
public final class UtilsGDO {

	/**
	 * Propietat de sistema amb la carpeta de pujada que llegeix el GDO.
	 */
	public static final String PROPIETAT_DIR_PUJAR = "gdo.dir.pujar";

	private UtilsGDO() {
	}

	/**
	 * Crea una metadada amb el seu nom i valor.
	 */
	public static MetaData toMeta(String nom, String valor) {
		MetaData meta = MetaData.Factory.newInstance();
		meta.setNom(nom);
		meta.setValor(valor);
		return meta;
	}

	/**
	 * Crea una metadada de data, en format ISO (yyyy-MM-dd'T'HH:mm:ss); una data nul·la dona un valor nul.
	 */
	public static MetaData toMeta(String nom, Date valor) {
		return toMeta(nom, valor == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(valor));
	}

	/**
	 * Path relatiu d'un fitxer a pujar: aplicació, carpeta i nom del fitxer.
	 */
	public static String getRelativePathPujar(String codiAplicacio, String carpeta, String nomFitxer) {
		return codiAplicacio + "/" + carpeta + "/" + nomFitxer;
	}

	/**
	 * Fitxer del path relatiu dins la carpeta de pujada, amb les carpetes pare creades.
	 */
	public static File getFileByRelativePath(String pathRelatiu) {
		File file = new File(System.getProperty(PROPIETAT_DIR_PUJAR), pathRelatiu);
		file.getParentFile().mkdirs();
		return file;
	}
}
