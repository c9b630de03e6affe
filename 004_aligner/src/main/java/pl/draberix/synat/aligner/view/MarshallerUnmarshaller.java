/*
 * Wraps one JAXB marshaller and one unmarshaller built for a generated package, and can validate
 * both against XML schemas loaded as resources. The constructor finds the package's ObjectFactory
 * by name, builds the context and both converters, then attaches a schema built from all the given
 * names, or none when the list is empty. Every checked failure during setup or conversion is
 * rethrown as BindingException, so callers only have to handle that one unchecked type.
 */
package pl.draberix.synat.aligner.view;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLEventReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import pl.draberix.hetman.common.QuietValidationEventHandler;
import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.exceptions.ResourceNotFoundException;
import pl.draberix.hetman.util.Util;

public class MarshallerUnmarshaller {

    private Marshaller marshaller;
    private Unmarshaller unmarshaller;

    public MarshallerUnmarshaller(String context, String[] schemaNameArray) {
        try {
            // context must be a package name: for example "a.b" loads class a.b.ObjectFactory, and
            // a missing class becomes a BindingException that names it.
            JAXBContext jaxbcontext = JAXBContext.newInstance(Class.forName(context + ".ObjectFactory"));
            unmarshaller = jaxbcontext.createUnmarshaller();
            unmarshaller.setEventHandler(new QuietValidationEventHandler());
            marshaller = jaxbcontext.createMarshaller();
            // Formatted output makes the marshalled XML indented across lines.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            Schema schema = createSchema(schemaNameArray);
            // A null schema turns validation off, which is what an empty name list gives.
            unmarshaller.setSchema(schema);
            marshaller.setSchema(schema);
        } catch (JAXBException ex) {
            throw new BindingException("JAXB error", ex);
        } catch (ResourceNotFoundException ex) {
            throw new BindingException("Resource not found", ex);
        } catch (ClassNotFoundException ex) {
            throw new BindingException("Error: class " + context + ".ObjectFactory not found", ex);
        }
    }

    private Schema createSchema(String[] schemaNameArray) {
        try {
            Schema schema;
            // Each name is read through Util.getResourceStream, and all the sources are compiled
            // together into a single Schema.
            if (schemaNameArray.length > 0) {
                List<Source> sourceList = new ArrayList<Source>();
                for (String schemaName : schemaNameArray) {
                    InputStream schemaStream = Util.getResourceStream(schemaName);
                    sourceList.add(new StreamSource(schemaStream));
                }
                SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                schema = schemaFactory.newSchema(sourceList.toArray(new Source[0]));
            } else {
                schema = null;
            }
            return schema;
        } catch (SAXException ex) {
            throw new BindingException("Error parsing XML Schema", ex);
        }
    }

    public MarshallerUnmarshaller(String context, String schemaName) {
        this(context, new String[]{schemaName});
    }

    /**
     * Passing no schema names means that XML is neither validated on reading nor on writing.
     */
    public MarshallerUnmarshaller(String context) {
        this(context, new String[]{});
    }

    /**
     * Synchronized because JAXB marshallers and unmarshallers are not safe for concurrent use, and
     * all callers of this instance share the same pair.
     */
    public synchronized void marshal(Object object, Writer writer) {
        try {
            marshaller.marshal(object, writer);
        } catch (JAXBException ex) {
            throw new BindingException("JAXB marshalling error", ex);
        }
    }

    /**
     * Returns the root object untyped, so callers must cast it, as MessageRegistry does with Tmx.
     */
    public synchronized Object unmarshal(Reader reader) {
        Object object = null;
        try {
            object = unmarshaller.unmarshal(reader);
        } catch (JAXBException ex) {
            throw new BindingException("JAXB unmarshalling error", ex);
        }
        return object;
    }

    public synchronized Object unmarshal(XMLEventReader xmlEventReader) {
        Object object = null;
        try {
            object = unmarshaller.unmarshal(xmlEventReader);
        } catch (JAXBException ex) {
            throw new BindingException("JAXB unmarshalling error", ex);
        }
        return object;
    }
}
