package pl.draberix.translators.tmx.ws.util;

import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.ws.ExternalException;
import pl.draberix.translators.tmx.ws.ExternalFault;

/**
 * Helpers of the translator web services.
 */
public class Util {

	/**
	 * Built once: a JAXBContext is thread-safe and costly to create, a Marshaller is neither.
	 */
	private static JAXBContext tmxContext;

	private Util() {
	}

	/**
	 * The fault to throw for the given fault bean; its message is the bean's type, followed by the
	 * bean's message when there is one.
	 */
	public static ExternalFault createExternalFault(final ExternalException externalException) {
		String message = externalException.getType();
		if (externalException.getMessage() != null && externalException.getMessage().length() > 0) {
			message = message + ": " + externalException.getMessage();
		}
		return new ExternalFault(message, externalException);
	}

	/**
	 * The fault to throw for what a translator threw: an ExternalFault goes on as it is, any other
	 * exception is logged and named by its class in the fault.
	 */
	public static ExternalFault createExternalFault(final Exception exception) {
		if (exception instanceof ExternalFault) {
			return (ExternalFault) exception;
		}
		Logger.getLogger("pl.draberix.translators.ws").log(Level.WARNING, exception.getMessage(), exception);
		final String message = exception.getMessage() == null ? "" : exception.getMessage();
		return createExternalFault(new ExternalException(message, exception.getClass().getSimpleName()));
	}

	/**
	 * The TMX as indented XML, without validation; for logs.
	 */
	public static String tmxToString(final Tmx tmx) {
		try {
			final Marshaller marshaller = getTmxContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			final StringWriter writer = new StringWriter();
			marshaller.marshal(tmx, writer);
			return writer.toString();
		} catch (final JAXBException e) {
			throw new IllegalArgumentException("TMX cannot be written as XML", e);
		}
	}

	private static synchronized JAXBContext getTmxContext() throws JAXBException {
		if (tmxContext == null) {
			tmxContext = JAXBContext.newInstance(Tmx.class.getPackage().getName());
		}
		return tmxContext;
	}
}
