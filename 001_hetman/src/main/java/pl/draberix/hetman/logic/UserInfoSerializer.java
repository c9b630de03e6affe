/*
 * Reads and writes user information lists as XML through JAXB, using one shared instance created
 * lazily by getInstance. The private constructor does the setup once. It compiles two classpath
 * schemas into one and attaches it to a namespace-aware SAX parser factory with external entities
 * turned off. It keeps that parser's XMLReader and creates an unmarshaller and a formatted
 * marshaller from one JAXB context. load feeds a Reader through that XMLReader, and the file
 * variant opens the file first; save marshals a list into a newly created file. Failures come out
 * as unchecked InitializationException or UserInfoSerializationException.
 */
package pl.draberix.hetman.logic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;

import pl.draberix.hetman.common.IgnoreDTDEntityResolver;
import pl.draberix.hetman.common.QuietValidationEventHandler;
import pl.draberix.hetman.exceptions.IORuntimeException;
import pl.draberix.hetman.exceptions.InitializationException;
import pl.draberix.hetman.exceptions.UserInfoSerializationException;
import pl.draberix.hetman.logic.auth.user.ie.UserInfoList;
import pl.draberix.hetman.util.Util;

/*
 * Serializer of data in user information interchange format (XML)
 */
public class UserInfoSerializer {	
	public final static String XML_SCHEMA = "schema/xml.xsd";
	public final static String USER_INFO_SCHEMA = "schema/userinfo.xsd"; 
	/**
	 * Volatile, so that under double-checked locking another thread cannot see a reference to a
	 * partly constructed instance.
	 */
	private static volatile UserInfoSerializer instance;
	private Marshaller marshaller;
	private Unmarshaller unmarshaller;
	private XMLReader xmlReader;
	
	/**
	 * The outer null check avoids locking once the instance exists, and the inner one stops two
	 * threads that both saw null from each building one. If construction throws, instance stays
	 * null and the next call tries again.
	 */
	public static UserInfoSerializer getInstance() {
		if (instance == null) {
			synchronized (UserInfoSerializer.class) {
				if (instance == null) {
					instance=new UserInfoSerializer();
				}
			}
		}
		return instance;
	}

	private UserInfoSerializer() {
		try {
            SAXParserFactory f=SAXParserFactory.newInstance();
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            
            // Load schema & compile
            
            InputStream xmSchemaInput = this.getClass().getClassLoader().getResourceAsStream(XML_SCHEMA);
            // getResourceAsStream returns null when the resource is not on the classpath, so a
            // missing schema fails construction here rather than inside newSchema.
            if (xmSchemaInput == null) {
      	      throw new InitializationException("Cannot create UserInfo importer: Cannot load XML schema file: "+XML_SCHEMA);
            }
            InputStream userInfoSchemaInput = this.getClass().getClassLoader().getResourceAsStream(USER_INFO_SCHEMA);
            if (userInfoSchemaInput == null) {
   	      	  throw new InitializationException("Cannot create USER_INFO importer: Cannot load TMX schema file: "+USER_INFO_SCHEMA);
            }
            
            // Both sources are compiled into a single Schema, and every document later parsed
            // through this factory is validated against it.
            f.setSchema(sf.newSchema(new Source[] {
      	    		  new StreamSource(xmSchemaInput),
      	    		  new StreamSource(userInfoSchemaInput)
    	    }));
            

    		// This flag controls DTD validation only; schema validation still comes from the
    		// Schema set above.
    		f.setValidating(false);
            // Namespace awareness is needed so that elements can be matched against the namespaces
            // in the schema and in the JAXB bindings.
            f.setNamespaceAware(true);
            // Do not resolve external entities from the parsed input
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            // Instantiate XMLReader

            SAXParser sp=f.newSAXParser();
            xmlReader=sp.getXMLReader();
            xmlReader.setEntityResolver(new IgnoreDTDEntityResolver());
            
            // Instantiate unmarshaller
            JAXBContext js = JAXBContext.newInstance("pl.draberix.hetman.logic.auth.user.ie");
            unmarshaller = js.createUnmarshaller();
            unmarshaller.setEventHandler(new QuietValidationEventHandler());

            // Instantiate marshaller
            marshaller = js.createMarshaller();
            // Produces indented output in the files written by save.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		} catch (JAXBException e) {
			throw new InitializationException("Cannot create USERINFO serializer",e);
		} catch (SAXNotRecognizedException e) {
			throw new InitializationException("Cannot create USERINFO serializer",e);
		} catch (ParserConfigurationException e) {
			throw new InitializationException("Cannot create USERINFO serializer",e);
		} catch (SAXException e) {
			throw new InitializationException("Cannot create USERINFO serializer",e);
		}
	}
	
	public UserInfoList load(Reader r) {
		try {
			// A new SAXSource per call pairs the shared schema-aware XMLReader with the given
			// input, so JAXB parses through it rather than through a parser of its own.
			SAXSource source=new SAXSource(xmlReader, new InputSource(r));
			return (UserInfoList) unmarshaller.unmarshal(source);
		} catch (JAXBException e) {
			throw new UserInfoSerializationException("UserInfo unmarshall exception",e);
		}
	}

	public UserInfoList load(String file) {
		try {
			// IORuntimeException raised while opening the file is rewrapped with the file name,
			// while JAXB errors arrive already wrapped by load(Reader).
			return load(Util.getReader(Util.getFileInputStream(file)));
		} catch (IORuntimeException e) {
			throw new UserInfoSerializationException("UserInfo load IO error "+file,e);
		}
	}
	
	public void save(UserInfoList userInfoList, String filename) {
		OutputStream os=null;
		try {
			// FileOutputStream creates or truncates the file, so if marshalling fails partway the
			// partly written file is left behind.
			os=new FileOutputStream(filename);
			marshaller.marshal(userInfoList, os);
		} catch (JAXBException e) {
			throw new UserInfoSerializationException("User marshall exception",e);
		} catch (FileNotFoundException e) {
			throw new UserInfoSerializationException("Cannot write to output file",e);
		} finally {
			// Closing runs whatever the outcome; a close failure is only printed, so an exception
			// already being thrown is not replaced.
			if (os!=null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
