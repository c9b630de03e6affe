/*
 * Delegating TranslaticaPortType that obtains its stub lazily from a fresh TranslaticaLocator.
 * Every call retries initialization while no stub is held. The stored endpoint is mirrored into
 * the stub's standard JAX-RPC endpoint-address property.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.math.BigInteger;

import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

public class TranslaticaPortTypeProxy implements pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType {
  private String _endpoint = null;
  private pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType translaticaPortType = null;
  
  public TranslaticaPortTypeProxy() {
    _initTranslaticaPortTypeProxy();
  }
  
  /**
   * A ServiceException or a null stub is swallowed and leaves the delegate null. On the first
   * success the stored endpoint is empty, so it is filled from the stub's address; once an
   * endpoint has been set, it is pushed onto a newly built stub instead.
   */
  private void _initTranslaticaPortTypeProxy() {
    try {
      translaticaPortType = (new pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaLocator()).getTranslatica();
      if (translaticaPortType != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)translaticaPortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)translaticaPortType)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Without a stub yet, the address is only stored and applied on the next successful
   * initialization.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (translaticaPortType != null)
      ((javax.xml.rpc.Stub)translaticaPortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Can still return null if initialization fails again.
   */
  public pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType getTranslaticaPortType() {
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    return translaticaPortType;
  }
  
  /**
   * If initialization still yields no stub, the delegated call throws NullPointerException. Every
   * method below follows this same pattern.
   */
  public void simpleTranslate(String lngDirection, String textIn, StringHolder textOut, BigIntegerHolder exitCode) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    translaticaPortType.simpleTranslate(lngDirection, textIn, textOut, exitCode);
  }
  
  public void createComponent(String workSpaceName, String resourceType, BigIntegerHolder component, BigIntegerHolder exitCode) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    translaticaPortType.createComponent(workSpaceName, resourceType, component, exitCode);
  }
  
  public BigInteger deleteComponent(BigInteger component) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    return translaticaPortType.deleteComponent(component);
  }
  
  public void hasProperty(BigInteger component, String propName, BigIntegerHolder result, BigIntegerHolder exitCode) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    translaticaPortType.hasProperty(component, propName, result, exitCode);
  }
  
  public void readProperty(BigInteger component, String property, StringHolder value, BigIntegerHolder exitCode) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    translaticaPortType.readProperty(component, property, value, exitCode);
  }
  
  public void readPropertyText(BigInteger component, String property, StringHolder value, BigIntegerHolder exitCode) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    translaticaPortType.readPropertyText(component, property, value, exitCode);
  }
  
  public BigInteger writeProperty(BigInteger component, String property, String value) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    return translaticaPortType.writeProperty(component, property, value);
  }
  
  public BigInteger writePropertyText(BigInteger component, String textPropertyName, String textPropVal) throws java.rmi.RemoteException{
    if (translaticaPortType == null)
      _initTranslaticaPortTypeProxy();
    return translaticaPortType.writePropertyText(component, textPropertyName, textPropVal);
  }
  
  
}
