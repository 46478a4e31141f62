/*
 * JAX-RPC service for STDPortType: it reports the port address as a string and returns a port
 * either with no argument or for a given URL.
 */
package cat.gencat.std.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface STDSOAPQSService extends Service {
    public String getSTDSOAPQSPortAddress();

    public STDPortType getSTDSOAPQSPort() throws ServiceException;

    public STDPortType getSTDSOAPQSPort(URL portAddress) throws ServiceException;
}
