/*
 * Builds wrapper objects around components on a remote Translatica SOAP service at a single
 * endpoint address. Each create method asks the port for a new component and receives its handle
 * and exit code through holders. Where needed it writes the direction, then wraps port and handle
 * in a translator, add-lexeme or remove-lexeme object. Service and remote failures become
 * GeneratorInitializationException. The recreate methods call the matching create method in a
 * loop, sleeping INTERVAL after each failure until one succeeds. The add and remove paths share
 * the cached locator and port fields, while the translator path makes a fresh locator and port on
 * every call.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.exceptions.GeneratorInitializationException;

public class P5ComponentFactory {

	/**
	 * Milliseconds between retries, so 10 seconds.
	 */
	private static final long INTERVAL = 10000;
	private TranslaticaLocator locator;
	/**
	 * Created lazily and then reused, so a locator replaced by a recreate method is only used
	 * while port is still null.
	 */
	private TranslaticaPortType port;
	private String translaticaAddress;

	public P5ComponentFactory(String translaticaAddress) {
		this.translaticaAddress = translaticaAddress;
		locator = new TranslaticaLocator();
		locator.setTranslaticaEndpointAddress(translaticaAddress);
		Logger.getLogger("pl.draberix.hetman").info("New component factory: " + translaticaAddress);
	}

	/**
	 * Uses its own locator and port from translaticaAddress, not the shared fields; the exit code
	 * from createComponent is only logged.
	 */
	public TranslatorComponent5 createTranslatorComponent(String direction) {
		TranslatorComponent5 component = null;
		try {
			BigIntegerHolder exitCodeHolder = new BigIntegerHolder();
			BigIntegerHolder handle = new BigIntegerHolder();
			TranslaticaLocator locator = new TranslaticaLocator();
			locator.setTranslaticaEndpointAddress(translaticaAddress);
			TranslaticaPortType portCreateTranslator = null;
			if (portCreateTranslator == null) {
				portCreateTranslator = locator.getTranslatica();
			}
			portCreateTranslator.createComponent("tt", "()", handle, exitCodeHolder);
			Logger.getLogger("pl.draberix.hetman")
			.info(Thread.currentThread().getName() + " Created new component (" + direction + ")- handle: " + handle.value + ", exitCode: " + exitCodeHolder.value);
			// The direction is written to the new component before it is wrapped.
			portCreateTranslator.writeProperty(handle.value, "T5.DIRECTION", direction);

			// The translator wrapper gets the handle value itself, while the lexeme wrappers get
			// the holder.
			component = new TranslatorComponent5(direction, portCreateTranslator, handle.value, translaticaAddress);
		} catch (javax.xml.rpc.ServiceException e) {
			System.out.println("createTranslationComponent direction " + direction);
			// The cause is not attached; only the fixed message reaches the caller.
			throw new GeneratorInitializationException("Initialization exception");
		} catch (RemoteException e) {
			throw new GeneratorInitializationException("Initialization exception");
		}
		return component;
	}

	public AddLexemComponent createAddLexemComponent(String direction) {
		AddLexemComponent component = null;
		try {
			BigIntegerHolder exitCodeHolder = new BigIntegerHolder();
			BigIntegerHolder handle = new BigIntegerHolder();

			if (port == null) {
				port = locator.getTranslatica();
			}
			StringHolder resultHolder = new StringHolder();
			port.createComponent("td.lexeme.builder", "()", handle, exitCodeHolder);
			port.readProperty(handle.value, "T5.DIRECTION.SET", resultHolder, exitCodeHolder);
			// The direction is written after reading T5.DIRECTION.SET, on the shared cached port.
			port.writeProperty(handle.value, "T5.DIRECTION", direction);
			component = new AddLexemComponent(direction, port, handle, translaticaAddress);
		} catch (javax.xml.rpc.ServiceException e) {
			System.out.println("createTranslationComponent direction " + direction);
			throw new GeneratorInitializationException("Initialization exception");
		} catch (RemoteException e) {
			throw new GeneratorInitializationException("Initialization exception");
		}
		return component;
	}

	public RemoveLexemComponent createRemoveLexemComponent(String direction) {
		RemoveLexemComponent component = null;
		try {
			BigIntegerHolder exitCodeHolder = new BigIntegerHolder();
			BigIntegerHolder handle = new BigIntegerHolder();

			if (port == null) {
				port = locator.getTranslatica();
			}
			// The component name is built from the direction; for direction "pl-en" it is
			// "td.pl-en.hetman.rw.dictionary", and no direction property is written.
			port.createComponent("td." + direction + ".hetman.rw.dictionary", "()", handle, exitCodeHolder);
			component = new RemoveLexemComponent(direction, port, handle, translaticaAddress);
		} catch (javax.xml.rpc.ServiceException e) {
			System.out.println("createTranslationComponent direction " + direction);
			throw new GeneratorInitializationException("Initialization exception");
		} catch (RemoteException e) {
			throw new GeneratorInitializationException("Initialization exception");
		}
		return component;
	}

	/**
	 * Blocks the calling thread with no limit on attempts; interrupts are ignored, and exceptions
	 * other than the two caught ones leave the loop.
	 */
	public TranslatorComponent5 recreateTranslatorComponent(String direction) {
		Logger.getLogger("pl.draberix.hetman").warning("Recreate component: direction-" + direction + ", translatica- " + translaticaAddress);
		TranslatorComponent5 component = null;
		while (component == null) {
			try {
				component = createTranslatorComponent(direction);
			} catch (GeneratorInitializationException e) {
				Logger.getLogger("pl.draberix.hetman").warning("GeneratorInitializationException " + e.getMessage());
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e1) {
				}
			} catch (GeneratorException e) {
				Logger.getLogger("pl.draberix.hetman").warning("GeneratorException " + e.getMessage());
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e1) {
				}
			}
		}
		return component;
	}

	/**
	 * Replaces the shared locator before each attempt; a GeneratorException is retried without
	 * being logged.
	 */
	public AddLexemComponent recreateAddLexemComponent(String direction) {
		AddLexemComponent component = null;
		while (component == null) {
			try {
				locator = new TranslaticaLocator();
				locator.setTranslaticaEndpointAddress(translaticaAddress);
				component = createAddLexemComponent(direction);
			} catch (GeneratorInitializationException e) {
				Logger.getLogger("pl.draberix.hetman").warning("GeneratorInitializationException " + e.getMessage());
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e1) {
				}
			} catch (GeneratorException e) {
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e1) {
				}
			}
		}
		return component;
	}

	/**
	 * Same retry loop as recreateAddLexemComponent, but it logs both kinds of failure.
	 */
	public RemoveLexemComponent recreateRemoveLexemComponent(String direction) {
		RemoveLexemComponent component = null;
		while (component == null) {
			try {
				locator = new TranslaticaLocator();
				locator.setTranslaticaEndpointAddress(translaticaAddress);
				component = createRemoveLexemComponent(direction);
			} catch (GeneratorInitializationException e) {
				Logger.getLogger("pl.draberix.hetman").warning("GeneratorInitializationException " + e.getMessage());
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e1) {
				}
			} catch (GeneratorException e) {
				Logger.getLogger("pl.draberix.hetman").warning("GeneratorException " + e.getMessage());
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e1) {
				}
			}
		}
		return component;
	}

	public String getTranslaticaAddress() {
		return translaticaAddress;
	}

	/**
	 * Affects later createTranslatorComponent calls and the locators made by the recreate methods,
	 * but not a locator that already exists.
	 */
	public void setTranslaticaAddress(String translaticaAddress) {
		this.translaticaAddress = translaticaAddress;
	}

}
