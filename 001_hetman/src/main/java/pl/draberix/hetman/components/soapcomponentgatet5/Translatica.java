/*
 * SOAP service interface for Translatica that reports its configured address and returns a port at
 * the default address or a given URL, throwing ServiceException on failure.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Translatica extends Service {
	public String getTranslaticaAddress();

	public pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType getTranslatica() throws javax.xml.rpc.ServiceException;

	public pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType getTranslatica(URL portAddress) throws javax.xml.rpc.ServiceException;
}
