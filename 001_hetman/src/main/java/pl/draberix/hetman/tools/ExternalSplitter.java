/*
 * Splits each file whose name ends in "txt" in a fixed directory into segments using SRX rules
 * from res/sentence.srx. Each file's segments go to a report file of its own under the output
 * directory. The SRX document is parsed once and shared by all files; only the language rule
 * chosen per file changes. Each report is framed by banner lines coloured with ANSI escape
 * sequences, and every non-empty segment sits between two coloured separator lines.
 */
package pl.draberix.hetman.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import split.splitter.Splitter;
import split.srx.Document;
import split.srx.LanguageRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

public class ExternalSplitter {
	/**
	 * Relative path, resolved against the working directory.
	 */
	public static final String SRX_FILE_NAME = "res/sentence.srx";
	public static final String DIR_PATH =
	"/home/user/urownoleglanie/paczka_11lipca/OK/pdfToHtml/testowe/client.example/raport/";

	public static final String OUTPUT_FILE =
	"/home/user/urownoleglanie/paczka_11lipca/OK/pdfToHtml/testowe/client.example/raport/"
			+ "/out/";

	public static void main(String[] args) throws IOException {
		FileReader file = new FileReader(SRX_FILE_NAME);
		Document srx = Parser.getInstance().parse(file);
		// list() returns null when the path is not a readable directory, and the guard then skips
		// all work.
		String[] fileArray = new File(DIR_PATH).list();
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				String hhh = fileArray[i];
				if (hhh.endsWith("txt")) {
					Date d = new Date();
					// The current time in the default locale is appended to the input name, so a
					// later run writes a new report instead of overwriting one.
					String out = hhh + d.toLocaleString();
					BufferedWriter outbr = new BufferedWriter(new FileWriter(
							OUTPUT_FILE + out));
					String lang = "en-US";
					// Names ending in "pl.txt" use the "pl" rule, and all other names use "en-US";
					// getLanguageMap picks that rule from the SRX map.
					if (hhh.endsWith("pl.txt")) {
						lang = "pl";
					}
					LanguageRule langRule = srx.getSingletonMapRule()
							.getLanguageMap(lang).getLanguageRule();
					outbr.write("\033[32m***Plik: "
							+ hhh
							+ "#######################################################################################################################\033[0m\n");
					Splitter splitter = new SrxSplitter(langRule,
							new BufferedReader(new InputStreamReader(
									new FileInputStream(DIR_PATH + hhh))));
					while (splitter.hasNext()) {
						String next = splitter.next();
						// Null or empty segments produce no output.
						if (next != null && !next.equals("")) {
							outbr.write("\033[35m************************************************************************************************************************************\033[0m\n");

							outbr.write(next + "\n");
							outbr.write("\033[36m************************************************************************************************************************************\033[0m\n");
						}
					}
					outbr.write("\033[33m***Koniec pliku: "
							+ hhh
							+ "####################################################################################################################\033[0m\n\n");
					// Closing flushes the buffered writer; until then the report may be incomplete
					// on disk.
					outbr.close();
				}
			}
		}
	}
}
