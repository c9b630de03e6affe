/*
 * Walks an input directory tree and, in each file whose path contains ".tmx", gives every
 * translation variant with no notes or properties a tuv-quality-level property of 40. It writes
 * the file to the same relative place under the output directory. One JAXB context serves all
 * files, while each file gets its own unmarshaller and marshaller. The output name comes from
 * replacing the input root text with the output root, and its directory is created before writing.
 */
package pl.draberix.hetman.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.util.FileNameParser;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class QualityAdd {

	/**
	 * Recursively collects absolute paths of plain files below dir, depth first in listFiles
	 * order; dir must be an existing directory, because listFiles returns null otherwise.
	 */
	public static List<String> getFiles(File dir) {
		List<String> result = new LinkedList<String>();
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				result.addAll(getFiles(file));
			} else {
				result.add(file.getAbsolutePath());
			}
		}
		return result;
	}

	public static void main(String[] args) {

		if (args.length != 2) {
			System.out.println("Podaj argumenty: nazwa_kat_we1 nazwa_kat_wy");
			// A wrong argument count ends the program with status 0 before any file is read.
			System.exit(0);
		}
		File file1 = new File(args[0]);
		String fname = "";
		List<String> filenames = new LinkedList<String>();

		List<String> filelist1 = getFiles(file1);
		TmxFactory tmxFactory = new TmxFactory();

		JAXBContext context = null;
		try {
			context = JAXBContext.newInstance("pl.draberix.slopex.ontologies.tmx14j21");
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		
		for (String filename1 : filelist1) {
			if (filename1.contains(".tmx")){
				fname = filename1;
				Tmx tmx1 = null;
				Tmx tmx2 = null;
				try {
					Unmarshaller unmarshaller = context.createUnmarshaller();
					tmx1 = (Tmx)unmarshaller.unmarshal(new File(filename1));
					filenames.add(filename1);
				} catch (JAXBException e) {
					e.printStackTrace();
					// A file that fails to parse is skipped and produces no output.
					continue;
				}
				for (Tu tu : tmx1.getBody().getTu()) {
					for (Tuv tuv : tu.getTuv()) {
						// Only variants whose note/prop list is empty get the property, so a
						// variant with any existing note or prop is left as it was.
						if (tuv.getNoteOrProp().size() == 0){
							Prop prop = tmxFactory.createProp(tuv.getLang(), "tuv-quality-level", "40");
							tuv.getNoteOrProp().add(prop);
						
						}
					}	
				}
				try {
					Marshaller marshaller = context.createMarshaller();
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
					// Every occurrence of the input root text is replaced, e.g. "/in/a/x.tmx" with
					// arguments "/in" and "/out" becomes "/out/a/x.tmx"; the root must appear in
					// the absolute path as typed.
					String name = fname.replace(args[0],args[1]);
					FileNameParser fnp = new FileNameParser();
					fnp.parse(name);
					// The directory part that FileNameParser reports for the new name is created
					// first, because FileOutputStream does not create missing directories.
					File filea = new File(fnp.getPath());
					if (!filea.exists()) {
						filea.mkdirs();
					}
					marshaller.marshal(tmx1, new FileOutputStream(name));
				} catch (JAXBException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
