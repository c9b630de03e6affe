/*
 * Axis service locator that builds TranslaticaStub client proxies for one port, "Translatica", in
 * namespace urn:draberix.pl/Translatica. The endpoint address lives in a mutable field that starts
 * at localhost:8105. Each stub receives the URL when it is built, so a later address change
 * reaches only stubs created afterwards. Lookups by port name, as a string or a QName, route to
 * getTranslatica or to the interface-based getPort.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.transport.http.HTTPConstants;

public class TranslaticaLocator extends Service implements Translatica {

    public TranslaticaLocator() {
    }

    public TranslaticaLocator(EngineConfiguration config) {
        super(config);
    }

    public TranslaticaLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for Translatica
    private String Translatica_address = "http://localhost:8105";

    public String getTranslaticaAddress() {
        return Translatica_address;
    }

    // The WSDD service name defaults to the port name.
    private String TranslaticaWSDDServiceName = "Translatica";

    public String getTranslaticaWSDDServiceName() {
        return TranslaticaWSDDServiceName;
    }

    public void setTranslaticaWSDDServiceName(String name) {
        TranslaticaWSDDServiceName = name;
    }

    /**
     * A malformed address is wrapped in a ServiceException before any stub is built.
     */
    public TranslaticaPortType getTranslatica() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(Translatica_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getTranslatica(endpoint);
    }

    /**
     * The stub gets a keep-alive Connection header, the configured port name and session
     * maintenance, so repeated calls reuse one HTTP session.
     */
    public TranslaticaPortType getTranslatica(URL portAddress) throws ServiceException {
        try {
			Logger.getLogger("pl.draberix.hetman").info("-=-=-=-=-=-=-=-=-=-=-== getTranslatica");
			final TranslaticaStub _stub = new TranslaticaStub(portAddress, this);
            _stub._setProperty("Connection", HTTPConstants.HEADER_CONNECTION_KEEPALIVE);

            _stub.setPortName(getTranslaticaWSDDServiceName());
            _stub.setMaintainSession(true);
           	Object obj = _stub._getProperty("Connection");
			String ttt = obj.toString();
			return _stub;

		} catch (AxisFault e) {
        }

		// Reached only when building the stub raises an AxisFault, which is dropped, so callers
		// must handle a null result.
		return null;
	}

    /**
     * Only stubs created after this call use the new address.
     */
    public void setTranslaticaEndpointAddress(String address) {
        Translatica_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Matches TranslaticaPortType and any interface it extends. This path skips the
            // keep-alive header and session setting that getTranslatica applies. Any failure,
            // including a bad URL or a null class, is wrapped in a ServiceException.
            if (pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaStub _stub = new pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaStub(new java.net.URL(Translatica_address), this);
                _stub.setPortName(getTranslaticaWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached for interfaces unrelated to TranslaticaPortType.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name falls back to lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared; this path can return null when stub creation fails.
        if ("Translatica".equals(inputPortName)) {
            return getTranslatica();
        }
        else  {
            // For any other name, the interface-based stub is renamed to the requested port.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("urn:draberix.pl/Translatica", "Translatica");
    }

    /**
     * Built lazily on the first getPorts call and always holds the single service port.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("urn:draberix.pl/Translatica", "Translatica"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Only the "Translatica" port is accepted; any other name throws.
        if ("Translatica".equals(portName)) {
            setTranslaticaEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws ServiceException {
        // The QName namespace is ignored; only the local part selects the port.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
