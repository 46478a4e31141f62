/*
 * Declares a JAX-RPC remote endpoint with three void conversion operations. Each one sends input
 * content as a byte array along with string options, and gets its results back through
 * StringHolder out-parameters. The caller creates those holders and reads their values after the
 * call returns.
 */
package cat.gencat.std.ws;

import java.rmi.Remote;

import javax.xml.rpc.holders.StringHolder;

import cat.gencat.std.ws.STD.Parametre;
import cat.gencat.std.ws.STD.PosicioEscalat;
import cat.gencat.std.ws.STD.PropietatsSeguretat;

/**
 * Because the interface extends Remote, every method must declare RemoteException, which callers
 * have to catch for transport failures.
 */
public interface STDPortType extends Remote {
    /**
     * The widest variant takes scaling, parameter and security objects and two page flags, and
     * fills four holders.
     */
    public void convertirComposar(final java.lang.String codi, final byte[] contingutPrincipal, final java.lang.String nomFitxerPrincipal, final java.lang.String formatPrincipal, final Float versioPrincipal, final PosicioEscalat posicioEscalat, final Parametre[] paramValors, final PropietatsSeguretat propietatsSeguretat, final boolean indicadorPaginesPrecarregades, final boolean indicadorPaginesAnnexos, final java.lang.String formatOri, final StringHolder contingutDesti, final StringHolder nomFitxerDesti, final StringHolder pmimeTypeDesti, final StringHolder missatgeError) throws java.rmi.RemoteException;
    /**
     * Takes one page flag and no principal format, and fills three holders.
     */
    public void convertir(final java.lang.String codi, final byte[] contingutPrincipal, final java.lang.String nomFitxerPrincipal, final boolean indicadorPaginesPrecarregades, final java.lang.String formatOri, final javax.xml.rpc.holders.StringHolder contingutDesti, final javax.xml.rpc.holders.StringHolder mimeTypeDesti, final javax.xml.rpc.holders.StringHolder missatgeError) throws java.rmi.RemoteException;
    /**
     * Takes a principal format but no flags, and fills only two holders, so no file name or MIME
     * type comes back.
     */
    public void convertirMultiformat(final java.lang.String codi, final byte[] contingutPrincipal, final java.lang.String nomFitxerPrincipal, final java.lang.String formatPrincipal, final java.lang.String formatOri, final javax.xml.rpc.holders.StringHolder contingutDesti, final javax.xml.rpc.holders.StringHolder missatgeError) throws java.rmi.RemoteException;
}
