/*
 * Reads the TMX document named by the first argument and gives each translation variant the same
 * leading and trailing whitespace as its unit's source-language segment. It then writes the
 * result, formatted, to the file named by the second argument. The JAXB context built for reading
 * is reused for writing, so unmarshalling has to run first. The two private helpers measure the
 * whitespace run at each end of the source text.
 */
package pl.draberix.hetman.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.slopex.ontologies.tmx14j21.Utilities;

public class AffixRepair {

	public static void main(String[] args) {
		// The assert only fires when assertions are enabled; otherwise too few arguments fail at
		// the array access below.
		assert args.length == 2 : "Podaj argumenty: nazwa_pliku_we nazwa_pliku_wy";
		String  input_file_name = args[0];
		String output_file_name = args[1];
		JAXBContext context = null;
		Tmx tmx = null;

		try {
			context = JAXBContext.newInstance("pl.draberix.slopex.ontologies.tmx14j21");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			tmx = (Tmx)unmarshaller.unmarshal(new File(input_file_name));
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		
		for (Tu tu : tmx.getBody().getTu()) {
			String srclang = tu.getSrclang();
			// The source segment is found by the unit's srclang, and segAsString flattens it to
			// one string.
			String source_text = Utilities.segAsString(Utilities.getTuv(tu, srclang).getSeg());
			for (Tuv tuv : tu.getTuv()) {
				if (!tuv.getLang().equals(srclang)) {
					String text = Utilities.segAsString(tuv.getSeg());
					String prefix = nonPrintablePrefix(source_text);
					String suffix = nonPrintableSuffix(source_text);
					// trim drops the variant's own outer whitespace before the source's is put
					// back, e.g. source "  Hello\n" and variant "Hi " give "  Hi\n".
					String new_content = prefix + text.trim() + suffix;
					// Clearing and adding a single string replaces any mixed content of the
					// segment with plain text.
					tuv.getSeg().getContent().clear();
					tuv.getSeg().getContent().add(new_content);
				}
			}
		}
		
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
			marshaller.marshal(tmx, new FileOutputStream(output_file_name));
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The do-while starts index at 0 and stops on the first non-whitespace character, e.g. " \tab"
	 * gives 2 and returns " \t"; an empty string gives "".
	 */
	private static String nonPrintablePrefix(String string) {
		int index = -1;
		do {
			index++;
		} while (index < string.length() && Character.isWhitespace(string.charAt(index)));
		return string.substring(0, index);
	}
	
	/**
	 * index walks back to the last non-whitespace character, or -1, so "ab \n" returns " \n" and
	 * an all-whitespace string returns itself whole.
	 */
	private static String nonPrintableSuffix(String string) {
		int index = string.length();
		while ((--index)>=0 && Character.isWhitespace(string.charAt(index)));
		return string.substring(index+1);
	}

}
