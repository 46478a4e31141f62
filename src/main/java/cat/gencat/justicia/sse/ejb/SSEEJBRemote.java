/*
 * Remote contract for the SSE EJB that SSEUtils is given from outside. Most operations take one
 * XMLBeans request object and return a matching Retorn object. They cover single, automatic and
 * batch creation, listing available requests, reading request data, closing, cancelling and
 * changing urgency. test and esborraSignatura are the exceptions and work with plain strings.
 * Every call may throw RemoteException.
 */
package cat.gencat.justicia.sse.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignaturaAuto;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioTancarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaPeticioSignaturaAuto;
import cat.gencat.justicia.sse.model.xmlbeans.RetornCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.RetornModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornTancarPeticio;

/**
 * Interfície remota de l'EJB de l'SSE. La dona el client de la llibreria a SSEUtils.
 */
public interface SSEEJBRemote extends Remote {

	/**
	 * Takes no arguments and returns a plain string; the example only prints it.
	 */
	public String test() throws RemoteException;

	public RetornAltaPeticioSignatura altaPeticioSignatura(PeticioAltaPeticioSignatura peticio) throws RemoteException;

	/**
	 * The automatic variant has its own request and result types, separate from
	 * altaPeticioSignatura.
	 */
	public RetornAltaPeticioSignaturaAuto altaPeticioSignaturaAuto(PeticioAltaPeticioSignaturaAuto peticio) throws RemoteException;

	/**
	 * A whole batch travels in a single request object; SSEUtils.altaLotSignatura gives back one
	 * id per request in the batch.
	 */
	public RetornAltaLotSignatura altaLotSignatura(PeticioAltaLotSignatura peticio) throws RemoteException;

	public RetornLlistaPeticionsDisponibles consultarLlistaPeticionsDisponibles(PeticioLlistaPeticionsDisponibles peticio) throws RemoteException;

	/**
	 * SSEUtils.consultarEstatPeticio reads a request's state and data through this operation.
	 */
	public RetornConsultaDadesPeticio consultarDadesPeticio(PeticioConsultaDadesPeticio peticio) throws RemoteException;

	public RetornTancarPeticio tancarPeticio(PeticioTancarPeticio peticio) throws RemoteException;

	public RetornCancelaPeticio cancelaPeticio(PeticioCancelaPeticio peticio) throws RemoteException;

	public RetornModificarUrgenciaPeticio modificarUrgenciaPeticio(PeticioModificarUrgenciaPeticio peticio) throws RemoteException;

	/**
	 * Takes the signature id as a bare string, such as one of the ids that a signing action
	 * returns, and answers with a string.
	 */
	public String esborraSignatura(String idSignatura) throws RemoteException;
}
