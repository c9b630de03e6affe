/*
 * Turns each TranslaticaPortType method into one SOAP call through Axis. A static table of eight
 * operation descriptions is built once by createOperation and createParameter and is indexed by
 * position. Each public method passes its index and its arguments to invoke, which builds a Call
 * from the stub's cached settings, sends it, and hands back both the return value and the map of
 * output parameters. Methods with holder parameters fill their holders from that map by part name.
 * The others convert the return value to a BigInteger.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis 1.4 client stub of the Translatica port, in the shape WSDL2Java gives (the WSDL itself is
 * not available, so the operations are described here by hand).
 * <p>
 * Wire shape chosen: SOAP 1.1, RPC style, SOAP encoding (xsi:type on every value, values inline,
 * no multiRef), empty SOAPAction. Each operation is an element named after the method in the
 * namespace urn:draberix.pl/Translatica (the Locator's service namespace); its parts are
 * unqualified elements named after the parameters of TranslaticaPortType, in their order: strings
 * are xsd:string, component handles, exit codes and the hasProperty result xsd:integer. The
 * response element (operation name + "Response") carries the holder parameters as output parts of
 * the same names; the operations that return a BigInteger return it as the part exitCode. For
 * example createComponent sends workSpaceName and resourceType and reads component and exitCode
 * back; writeProperty sends component, property and value and reads exitCode back.
 */
public class TranslaticaStub extends org.apache.axis.client.Stub implements TranslaticaPortType {

    /**
     * Only the operation element is qualified with this namespace; parameter and return parts use
     * the empty namespace, as EXIT_CODE and createParameter show.
     */
    private static final String NAMESPACE = "urn:draberix.pl/Translatica";

    /**
     * Name of the return part read back by every operation created with returnsExitCode.
     */
    private static final QName EXIT_CODE = new QName("", "exitCode");

    /**
     * Indexed by the constants the public methods pass to invoke, so each method's index must
     * match its position here; otherwise the request goes out with another operation's name and
     * parameter list.
     */
    static OperationDesc[] _operations;

    static {
        // One entry per port method. Holder outputs are declared as OUT parameters, so Axis places
        // them in the output parameter map rather than in the return value.
        _operations = new OperationDesc[8];
        _operations[0] = createOperation("simpleTranslate", new String[] {"lngDirection", "textIn"}, new String[] {"textOut", "exitCode"}, false);
        _operations[1] = createOperation("createComponent", new String[] {"workSpaceName", "resourceType"}, new String[] {"component", "exitCode"}, false);
        // deleteComponent, writeProperty and writePropertyText have no holder outputs, so their
        // exit code arrives as the return value instead.
        _operations[2] = createOperation("deleteComponent", new String[] {"component"}, new String[0], true);
        _operations[3] = createOperation("hasProperty", new String[] {"component", "propName"}, new String[] {"result", "exitCode"}, false);
        _operations[4] = createOperation("readProperty", new String[] {"component", "property"}, new String[] {"value", "exitCode"}, false);
        _operations[5] = createOperation("readPropertyText", new String[] {"component", "property"}, new String[] {"value", "exitCode"}, false);
        _operations[6] = createOperation("writeProperty", new String[] {"component", "property", "value"}, new String[0], true);
        _operations[7] = createOperation("writePropertyText", new String[] {"component", "textPropertyName", "textPropVal"}, new String[0], true);
    }

    /**
     * Parameter types follow the names: component, exitCode and result are xsd:integer, all others
     * xsd:string. With returnsExitCode the result is the xsd:integer part exitCode, otherwise void.
     */
    private static OperationDesc createOperation(String name, String[] in, String[] out, boolean returnsExitCode) {
        OperationDesc oper = new OperationDesc();
        oper.setName(name);
        for (String param : in) {
            // Inputs are added before outputs, so the order of the in array must match the order
            // of values in the params array that invoke receives.
            oper.addParameter(createParameter(param, ParameterDesc.IN));
        }
        for (String param : out) {
            oper.addParameter(createParameter(param, ParameterDesc.OUT));
        }
        if (returnsExitCode) {
            // The return is mapped from xsd:integer to BigInteger, so the result of invoke is
            // normally a BigInteger by the time getInteger sees it.
            oper.setReturnType(XMLType.XSD_INTEGER);
            oper.setReturnClass(BigInteger.class);
            oper.setReturnQName(EXIT_CODE);
        } else {
            // With a void return the response carries no return part, and all results come through
            // getOutputParams.
            oper.setReturnType(XMLType.AXIS_VOID);
        }
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        return oper;
    }

    private static ParameterDesc createParameter(String name, byte mode) {
        // The type is chosen by name alone, so any parameter named component, exitCode or result
        // becomes an integer in every operation. For example, hasProperty's propName is a string
        // while its result is an integer.
        if (name.equals("component") || name.equals("exitCode") || name.equals("result")) {
            return new ParameterDesc(new QName("", name), mode, XMLType.XSD_INTEGER, BigInteger.class, false, false);
        }
        return new ParameterDesc(new QName("", name), mode, XMLType.XSD_STRING, String.class, false, false);
    }

    /**
     * Creates a fresh Axis Service but sets no endpoint, so invoke fails with NoEndPointException
     * until an endpoint is set.
     */
    public TranslaticaStub() throws AxisFault {
        this(null);
    }

    public TranslaticaStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        // The endpoint is assigned after delegating, because the one-argument constructor only
        // chooses the service.
        super.cachedEndpoint = endpointURL;
    }

    public TranslaticaStub(javax.xml.rpc.Service service) throws AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /**
     * Copies the settings cached on the stub (session flag, credentials, endpoint, timeout, port
     * name and custom properties) onto a new Call, so every operation starts from the same
     * configuration. Any failure here is wrapped as an AxisFault.
     */
    protected Call createCall() throws java.rmi.RemoteException {
        try {
            Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property is copied, so a property set on the stub applies to all later
            // calls.
            Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            return _call;
        } catch (Throwable _t) {
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends one operation and returns the response outputs; a fault comes back as RemoteException.
     */
    private Object invoke(int operation, Object[] params, Map[] outputs) throws java.rmi.RemoteException {
        // Checked before any Call is built, so no request is attempted without an address.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operations[operation]);
        // Together with the empty URI on the next line, this sends a SOAPAction header with an
        // empty value rather than omitting the header.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        // Replaces the operation's bare name with a namespaced QName, so the request element
        // becomes, for example, createComponent in urn:draberix.pl/Translatica.
        _call.setOperationName(new QName(NAMESPACE, _operations[operation].getName()));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Axis can hand back a RemoteException as the response object instead of throwing it;
        // rethrowing it here makes a fault reach the caller as an exception.
        Object _resp = _call.invoke(params);
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) _resp;
        }
        // Attachments and output parameters are read only after a response that is not a fault.
        extractAttachments(_call);
        // Returned through a one-element array because the method already returns the response
        // value; callers that need only the return value pass a throwaway array.
        outputs[0] = _call.getOutputParams();
        return _resp;
    }

    /**
     * The cast is tried first; if the value is not a String, the resulting ClassCastException is
     * caught and JavaUtils.convert does the conversion. A part that is absent gives null.
     */
    private static String getString(Map output, String name) {
        Object value = output.get(new QName("", name));
        try {
            return (String) value;
        } catch (Exception _exception) {
            return (String) JavaUtils.convert(value, String.class);
        }
    }

    /**
     * Same cast-then-convert approach as getString. It serves both output parts and the return
     * value of the exit-code operations.
     */
    private static BigInteger getInteger(Object value) {
        try {
            return (BigInteger) value;
        } catch (Exception _exception) {
            return (BigInteger) JavaUtils.convert(value, BigInteger.class);
        }
    }

    private static BigInteger getInteger(Map output, String name) {
        return getInteger(output.get(new QName("", name)));
    }

    /**
     * Operation 0. The holders are filled only after invoke returns, so a fault leaves them
     * unchanged.
     */
    public void simpleTranslate(String lngDirection, String textIn, StringHolder textOut, BigIntegerHolder exitCode) throws java.rmi.RemoteException {
        Map[] outputs = new Map[1];
        invoke(0, new Object[] {lngDirection, textIn}, outputs);
        textOut.value = getString(outputs[0], "textOut");
        exitCode.value = getInteger(outputs[0], "exitCode");
    }

    /**
     * Operation 1. Both holders are filled from the response parts named component and exitCode.
     */
    public void createComponent(String workSpaceName, String resourceType, BigIntegerHolder component, BigIntegerHolder exitCode) throws java.rmi.RemoteException {
        Map[] outputs = new Map[1];
        invoke(1, new Object[] {workSpaceName, resourceType}, outputs);
        component.value = getInteger(outputs[0], "component");
        exitCode.value = getInteger(outputs[0], "exitCode");
    }

    /**
     * Operation 2. The exit code is the return value, and the output array is never read.
     */
    public BigInteger deleteComponent(BigInteger component) throws java.rmi.RemoteException {
        return getInteger(invoke(2, new Object[] {component}, new Map[1]));
    }

    /**
     * Operation 3. Both result and exitCode are integer parts in the output map.
     */
    public void hasProperty(BigInteger component, String propName, BigIntegerHolder result, BigIntegerHolder exitCode) throws java.rmi.RemoteException {
        Map[] outputs = new Map[1];
        invoke(3, new Object[] {component, propName}, outputs);
        result.value = getInteger(outputs[0], "result");
        exitCode.value = getInteger(outputs[0], "exitCode");
    }

    /**
     * Operation 4. It differs from readPropertyText only in the operation index and name sent.
     */
    public void readProperty(BigInteger component, String property, StringHolder value, BigIntegerHolder exitCode) throws java.rmi.RemoteException {
        Map[] outputs = new Map[1];
        invoke(4, new Object[] {component, property}, outputs);
        value.value = getString(outputs[0], "value");
        exitCode.value = getInteger(outputs[0], "exitCode");
    }

    /**
     * Operation 5, with the same parameter shape as readProperty.
     */
    public void readPropertyText(BigInteger component, String property, StringHolder value, BigIntegerHolder exitCode) throws java.rmi.RemoteException {
        Map[] outputs = new Map[1];
        invoke(5, new Object[] {component, property}, outputs);
        value.value = getString(outputs[0], "value");
        exitCode.value = getInteger(outputs[0], "exitCode");
    }

    /**
     * Operation 6. The exit code comes back as the return value.
     */
    public BigInteger writeProperty(BigInteger component, String property, String value) throws java.rmi.RemoteException {
        return getInteger(invoke(6, new Object[] {component, property, value}, new Map[1]));
    }

    /**
     * Operation 7. The parameter names differ from writeProperty's, which changes the element
     * names on the wire.
     */
    public BigInteger writePropertyText(BigInteger component, String textPropertyName, String textPropVal) throws java.rmi.RemoteException {
        return getInteger(invoke(7, new Object[] {component, textPropertyName, textPropVal}, new Map[1]));
    }

}
