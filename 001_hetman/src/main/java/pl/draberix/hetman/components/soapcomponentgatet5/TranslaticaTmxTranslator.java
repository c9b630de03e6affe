/*
 * Command-line entry that reads a TMX file named by the first argument and translates it with
 * Translatica5TranslatorAdapter. It then writes the result to the path in the second argument. A
 * JDBC connection manager is registered on the shared Util singleton before translation starts.
 */
package pl.draberix.hetman.components.soapcomponentgatet5;

import java.io.File;

import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.tmx.TmxFromFileReader;
import pl.draberix.hetman.logic.tmx.TmxToFileWriter;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

public class TranslaticaTmxTranslator {

	public static void main(String args[]) {
		TmxFromFileReader reader = new TmxFromFileReader(new File(args[0]));
		reader.readTmx();
		// Polls every millisecond until the asynchronous read completes; an interruption is
		// ignored and polling continues.
		while(!reader.isDone()) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException ignored) {}
		}
		
		Tmx tmx = reader.getTmx();
		
		JdbcConnectionManager conManager = new JdbcConnectionManager();
		
		Util.getInstance().setConnectionManager(conManager);
		
		Translatica5TranslatorAdapter translator = new Translatica5TranslatorAdapter(); 
		translator.translate(tmx);
		
		TmxToFileWriter writer = new TmxToFileWriter(tmx, args[1]);
		writer.saveTmx();
	}
}
