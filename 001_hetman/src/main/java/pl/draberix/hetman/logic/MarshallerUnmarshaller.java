package pl.draberix.hetman.logic;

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
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pl.draberix.hetman.common.QuietValidationEventHandler;
import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.exceptions.ResourceNotFoundException;
import pl.draberix.hetman.util.Util;

/**
 * Wrapper over <code>Marshaller</code> and <code>Unmarshaller</code>
 * classes from JAXB that publishes only thread-safe operations and throws
 * runtime exceptions instead of checked ones in case of JAXB errors.
 * The class is thread-safe.
 */
public class MarshallerUnmarshaller {
	
	/**
	 * Marshaller and Unmarshaller instances are not thread-safe, so every use of these two fields
	 * goes through a synchronized method of this object.
	 */
	private Marshaller marshaller;
	private Unmarshaller unmarshaller;
	
	/**
	 * Constructs <code>MarshallerUnmarshaller</code> objects for use with
	 * validation against the given XML Schemas.
	 * 
	 * @param contextPath contextPath parameter for
	 * <code>JAXBContext.newInstance</code> method
	 * @param schemaResources the resource names of XML Schemas against which
	 * XML messages will be validated
	 */
	public MarshallerUnmarshaller(String contextPath, String[] schemaResources) {
		// Both JAXB and missing-resource failures are rethrown as the runtime BindingException, so
		// callers never see a checked exception from construction.
		try {
			JAXBContext context = JAXBContext.newInstance(contextPath);
			unmarshaller = context.createUnmarshaller();
			// Validation events go to QuietValidationEventHandler, so how schema violations
			// surface depends on that handler.
			unmarshaller.setEventHandler(new QuietValidationEventHandler());
			marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			// With an empty resource array the schema is null, and setting a null schema turns
			// validation off for both directions.
			Schema schema = createSchema(schemaResources);
			unmarshaller.setSchema(schema);
			marshaller.setSchema(schema);
		} catch (JAXBException e) {
			throw new BindingException("JAXB error", e);
		} catch (ResourceNotFoundException e) {
			throw new BindingException("Resource not found", e);
		}
	}
	
	/**
	 * Returns null when no resources are given. Otherwise all resources are compiled together into
	 * one Schema, so schemas that import each other can be listed side by side.
	 */
	private Schema createSchema(String[] schemaResources) {
		Schema schema = null;
		
		try {
			if (schemaResources.length > 0) {
				List<Source> sources = new ArrayList<Source>();
				
				for (String schemaResource : schemaResources) {
					InputStream schemaStream =
						Util.getResourceStream(schemaResource);
					sources.add(new StreamSource(schemaStream));
				}
				
				SchemaFactory schemaFactory = SchemaFactory.newInstance(
					XMLConstants.W3C_XML_SCHEMA_NS_URI);
				// An unparseable schema becomes a BindingException, which the constructor does not
				// catch and so passes on unchanged.
				schema =
					schemaFactory.newSchema(sources.toArray(new Source[0]));
			}
		} catch (SAXException e) {
			throw new BindingException("Error parsing XML Schema", e);
		}
		
		return schema;
	}
	
	/**
	 * Constructs <code>MarshallerUnmarshaller</code> objects for use with
	 * validation against the given XML Schema.
	 * 
	 * @param contextPath contextPath parameter for
	 * <code>JAXBContext.newInstance</code> method
	 * @param schemaResource the resource name of an XML Schema against which
	 * XML messages will be validated
	 */
	public MarshallerUnmarshaller(String contextPath, String schemaResource) {
		// A single resource is wrapped in a one-element array, so validation is on and the
		// resource must exist.
		this(contextPath, new String[] {schemaResource});
	}
	
	/**
	 * Constructs <code>MarshallerUnmarshaller</code> objects for use without
	 * validating against the XML Schema.
	 * 
	 * @param contextPath contextPath parameter for
	 * <code>JAXBContext.newInstance</code> method
	 */
	public MarshallerUnmarshaller(String contextPath) {
		// The empty array makes createSchema return null, which means no validation.
		this(contextPath, new String[] {});
	}
	
	public synchronized void marshal(Object obj, Writer os) {
		try {
			marshaller.marshal(obj, os);
		} catch (JAXBException jbe) {
			throw new BindingException("JAXB marshalling error", jbe);
		}
	}
	
	public synchronized Object unmarshal(Reader reader) {
		Object object = null;
		try {
			// The Reader is parsed through a SAXSource built on a hardened parser instead of being
			// handed to JAXB directly. Otherwise JAXB's default parser would resolve external
			// entities and DTDs.
			object = unmarshaller.unmarshal(
				new SAXSource(createSafeXmlReader(), new InputSource(reader)));
		} catch (JAXBException jbe) {
			throw new BindingException("JAXB unmarshalling error", jbe);
		}
		return object;
	}
	
	/**
	 * Creates a namespace-aware XML reader that does not resolve external
	 * entities or load external DTDs.
	 */
	private static XMLReader createSafeXmlReader() {
		try {
			// A new factory is created on every call, so no parser state is shared between
			// threads.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// JAXB binding relies on namespaces, and SAX factories are not namespace-aware by
			// default.
			factory.setNamespaceAware(true);
			factory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
			// This feature is Xerces-specific. A parser that does not support it throws, and the
			// failure surfaces as a BindingException.
			factory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
			return factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException | SAXException e) {
			throw new BindingException("Error creating XML parser", e);
		}
	}
	
	/**
	 * This overload reads from a caller-supplied event reader, so the entity hardening above does
	 * not apply to it.
	 */
	public synchronized Object unmarshal(XMLEventReader reader) {
		Object object = null;
		try {
			object = unmarshaller.unmarshal(reader);
		} catch (JAXBException jbe) {
			throw new BindingException("JAXB unmarshalling error", jbe);
		}
		return object;
	}
	
}
