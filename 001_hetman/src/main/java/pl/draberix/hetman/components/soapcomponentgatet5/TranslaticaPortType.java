/*
 * Remote interface for the translation service. It covers plain text translation, creating and
 * deleting server-side components identified by BigInteger handles, and reading and writing
 * component properties. Operations with several outputs fill JAX-RPC holders, with exitCode as the
 * status; the others return their status directly.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.math.BigInteger;

import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

public interface TranslaticaPortType extends java.rmi.Remote {

    /**
     * The translation is delivered through textOut and the status through exitCode.
     */
    public void simpleTranslate(String lngDirection, String textIn, StringHolder textOut, BigIntegerHolder exitCode) throws java.rmi.RemoteException;

    /**
     * The new component handle is delivered through the component holder.
     */
    public void createComponent(String workSpaceName, String resourceType, BigIntegerHolder component, BigIntegerHolder exitCode) throws java.rmi.RemoteException;

    public BigInteger deleteComponent(BigInteger component) throws java.rmi.RemoteException;

    public void hasProperty(BigInteger component, String propName, BigIntegerHolder result, BigIntegerHolder exitCode) throws java.rmi.RemoteException;

    public void readProperty(BigInteger component, String property, StringHolder value, BigIntegerHolder exitCode) throws java.rmi.RemoteException;

    public void readPropertyText(BigInteger component, String property, StringHolder value, BigIntegerHolder exitCode) throws java.rmi.RemoteException;

    /**
     * The returned status is treated by TranslatorComponent5 as success only when zero.
     */
    public BigInteger writeProperty(BigInteger component, String property, String value) throws java.rmi.RemoteException;

    public BigInteger writePropertyText(BigInteger component, String textPropertyName, String textPropVal) throws java.rmi.RemoteException;
}
