/*
 * Remote contract for the GDO EJB that SSEUtils is given from outside. Its four operations are
 * baixarDoc, nouDocSF, desarSignaturaDigital and anularSignaturesDocument, and each takes one
 * XMLBeans request and returns one result. nouDocSF and desarSignaturaDigital both return a
 * RetornIdNouDoc. Every call may throw RemoteException, as java.rmi.Remote requires.
 */
package cat.gencat.justicia.doc.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

import cat.gencat.justicia.doc.model.xmlbeans.PeticioAnularSignaturesDoc;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioBaixarDoc;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioDesarSignatura;
import cat.gencat.justicia.doc.model.xmlbeans.PeticioNouDocSF;
import cat.gencat.justicia.doc.model.xmlbeans.RetornDoc;
import cat.gencat.justicia.doc.model.xmlbeans.RetornIdNouDoc;
import cat.gencat.justicia.doc.model.xmlbeans.RetornVoid;

/**
 * Interfície remota de l'EJB del GDO. La dona el client de la llibreria a SSEUtils.
 */
public interface GDOEJBRemote extends Remote {

	public RetornDoc baixarDoc(PeticioBaixarDoc peticio) throws RemoteException;

	public RetornIdNouDoc nouDocSF(PeticioNouDocSF peticio) throws RemoteException;

	public RetornIdNouDoc desarSignaturaDigital(PeticioDesarSignatura peticio) throws RemoteException;

	public RetornVoid anularSignaturesDocument(PeticioAnularSignaturesDoc peticio) throws RemoteException;
}
