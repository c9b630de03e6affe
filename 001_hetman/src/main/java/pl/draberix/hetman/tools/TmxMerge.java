/*
 * Merges translation variants from a second directory tree into the TMX files of the first. For
 * each .tmx file under the first root, the matching directory under the second root is searched
 * for a file whose name contains the input name's first two characters. Units with an equal tuid
 * get the non-lang variants of that partner unit appended. The result is written as errors.tmx
 * when the input path contains "error", otherwise as all.tmx, in the same relative directory under
 * the output root. Each input file gets a fresh JAXB context whose unmarshaller also reads the
 * partner file and whose marshaller writes the result.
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

import pl.draberix.hetman.util.FileNameParser;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class TmxMerge {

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

		// The usage message is printed but the run continues.
		if (args.length != 4) {
			System.out
					.println("Podaj argumenty: nazwa_kat_we1 nazwa_kat_we2 j\u0119zyk nazwa_kat_wy");
		}
		File file1 = new File(args[0]);
		File file2 = new File(args[1]);
		String fname = "";
		String fname2 = "";
		List<String> filenames = new LinkedList<String>();

		List<String> filelist1 = getFiles(file1);

		for (String filename1 : filelist1) {
			if (filename1.contains(".tmx")) {
				JAXBContext context = null;
				Tmx tmx1 = null;
				Tmx tmx2 = null;
				Unmarshaller unmarshaller = null;
				
				fname = filename1;

				FileNameParser fnp = new FileNameParser();
				fnp.parse(fname);

				// The partner directory is the input file's directory with the first root's
				// absolute path replaced by the second's.
				File outFile = new File(fnp.getPath().replace(file1.getAbsolutePath(),file2.getAbsolutePath()));
				
				try {
					context = JAXBContext
							.newInstance("pl.draberix.slopex.ontologies.tmx14j21");
					unmarshaller = context.createUnmarshaller();
					tmx1 = (Tmx) unmarshaller.unmarshal(new File(fname));
					
					filenames.add(fname);
				} catch (JAXBException e) {
					e.printStackTrace();
					continue;
				}
				
				// The second root is stripped to leave the relative part, e.g. "/b/x/y" with
				// args[1] "/b" gives "/x/y", which is later appended to the output root.
				String path = outFile.getAbsolutePath().replace(args[1],"");
				if (outFile.exists()){
					String[] filelist2 = outFile.list();
					fname2 = "";
					// When several names contain the prefix, the last one listed wins; with none,
					// fname2 stays "", its unmarshalling fails and tmx2 stays null.
					for (String filename2 : filelist2) {
						if (filename2.contains(fnp.getName().substring(0, 2)))
							fname2 = outFile + File.separator + filename2;
					}
					String lang = args[2];
					filenames.add(fname2);
					
					System.out.println(fname + " -> " + fname2);

					// Parsowanie
					try {
						tmx2 = (Tmx) unmarshaller.unmarshal(new File(fname2));
					} catch (JAXBException e) {
						e.printStackTrace();
					}
					// With tmx2 null, both lists are the same empty list, so no unit is changed
					// and tmx1 is written as read.
					List<Tu> tus1 = tmx2 == null ? new LinkedList<Tu>() : tmx1.getBody().getTu();
					List<Tu> tus2 = tmx2 == null ? tus1 : tmx2.getBody().getTu();

					// u2 is kept between units and goes back only when a unit has no match, so the search for a matching tuid only
					// moves forward; both files must list their units in the same tuid order or
					// later matches are missed.
					int u2 = 0;

					for (Tu tu1 : tus1) {

						List<Tuv> tuvs1 = tu1.getTuv();
						// Each unit of the input file loses its creation tool and gets an empty
						// creation id.
						tu1.setCreationtool(null);
						tu1.setCreationid("");
						
						int i =0;
						// Przejdz do tuv w jezyku lang
						Tuv tuv1 = tuvs1.get(i);
						// Stops on the first variant in lang, or on the last variant when none has
						// that language.
						while (i<tuvs1.size()-1  && !(tuv1.getLang().equals(lang))){
							
							tuv1 = tuvs1.get(++i);
						}
						
						int start = u2;
						Tu tu2 = tus2.get(u2);
	
						// Scans forward from u2, e.g. partner tuids [a,b,c] with u2=0: unit b
						// stops at 1; a later unit a scans to 2, finds no match and resets u2 to
						// 1.
						while (u2 < tus2.size() -1 && !(tu1.getTuid().equals(tu2.getTuid()))){
							tu2 = tus2.get(++u2);
						}
						// Rechecked after the loop, since the loop also stops at the last unit
						// without a match.
						if (tu1.getTuid().equals(tu2.getTuid())) {

							List<Tuv> tvs = tu2.getTuv();
							for (Tuv tuv : tvs) {
								// Only variants in other languages are appended, and they are the
								// same Tuv objects held by the partner's unit.
								if (!(tuv.getLang().equals(lang))){
									tuvs1.add(tuv);
								}
							}
						} else {
							u2 = start;
						}
					}
				}
				try {
					Marshaller marshaller = context.createMarshaller();
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
							new Boolean(true));
					
					// When the partner directory did not exist, this still writes tmx1 unchanged,
					// because path was computed before the check.
					String  outPath = args[3]+path+File.separator;
					File file = new File(outPath);
					if (!file.exists())
					{
						file.mkdirs();
					}					
					if (filename1.contains("error"))
					{
						outPath +="errors.tmx";
					}
					else
					{
						outPath +="all.tmx";
					}
					marshaller.marshal(tmx1, new FileOutputStream(outPath));
				} catch (JAXBException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
