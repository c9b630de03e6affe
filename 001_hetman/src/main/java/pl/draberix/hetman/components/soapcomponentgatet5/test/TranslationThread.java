/*
 * Reads lines from a fixed log file and passes each through a remote translation component reached
 * via the port, printing each result prefixed with the component handle. The constructor creates a
 * component and sets its direction before run is called. run then enables the text channel once,
 * and for each line writes the text, closes the segment and reads the translated text back. The
 * handle field is shared by recreateComponent and run, so after a generator error the component is
 * recreated and later lines use the new handle.
 */
package pl.draberix.hetman.components.soapcomponentgatet5.test;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.StringHolder;

import pl.draberix.hetman.components.soapcomponentgatet5.TranslaticaPortType;
import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.exceptions.GeneratorInitializationException;

public class TranslationThread extends Thread implements Runnable {

	String direction = "plru";
	private TranslaticaPortType port;
	BigIntegerHolder handle;
	public TranslationThread(TranslaticaPortType port) {
		super();
		this.port = port;
		recreateComponent(direction);
	}

	/**
	 * Each call replaces handle with a fresh holder, and run reads handle.value on every line, so
	 * the newest component is used from the next call on. A RemoteException is only printed, so
	 * handle.value may stay unset.
	 */
	private void recreateComponent(String direction) {
		BigIntegerHolder describe;
		describe = new BigIntegerHolder();
		handle = new BigIntegerHolder();
		try {
			port.createComponent("tt", "()",
					handle, describe);
			port.writeProperty(handle.value, "T5.DIRECTION", direction);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/home/tester/Dokumenty/tlumaczenia/plen.log"));

			String text = "";
			BigIntegerHolder number = new BigIntegerHolder();
			StringHolder result = new StringHolder();
			port.writeProperty(this.handle.value, "T5.TEXT.channel.active", "true");
			// The loop ends as soon as ready reports that no input is buffered.
			while (reader.ready()) {
				text = reader.readLine();
				try {
					port.writePropertyText(handle.value, "T5.TEXT.channel", text);
					port.writeProperty(handle.value, "tp.preprocessor.close.segment", "true");

					port.readPropertyText(handle.value, "T5.TEXT.channel", result, number);
					// A non-zero number read back with the text prints a dashed separator line
					// before the result.
					if (!number.value.equals(BigInteger.valueOf(0))) {
						System.out.println(handle.value + " ------------------------------------------------------------------------");
					}
					System.out.println(handle.value + " " + result.value);
				} catch (GeneratorException e) {
					Logger.getLogger("pl.draberix.hetman").severe("TestThreadLog: " + e.getMessage());
					recreateComponent(direction);
				} catch (GeneratorInitializationException e) { // good place to recreate Components
					recreateComponent(direction);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
