/*
 * Pairs TMX files from two directory trees as TmxMerge does, but matches units by segment text
 * instead of tuid. The first content item of each input unit's first variant is compared with the
 * first content item of each partner unit's second variant. A matching unit gets that second
 * variant appended and goes into a Tmx built in memory by TmxFactory, together with the partner
 * units not yet matched. The Tmx marshalled per input is the input file's own, written as
 * errors.tmx or all.tmx under the output root.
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
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class TmxMergeSrcContent {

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
		// The shared Util connection manager comes from ConnectionManagerStrategy and is set
		// before the TmxFactory is constructed.
		pl.draberix.hetman.data.Util.getInstance().setConnectionManager(pl.draberix.hetman.data.connection.ConnectionManagerStrategy.getConnectionManager());
		TmxFactory fact = new TmxFactory();
		Tmx all = fact.createTmx();	
		
		for (String filename1 : filelist1) {
			if (filename1.contains(".tmx")) {
				JAXBContext context = null;
				Tmx tmx1 = null;
				Tmx tmx2 = null;
				Unmarshaller unmarshaller = null;
				
				fname = filename1;

				FileNameParser fnp = new FileNameParser();
				fnp.parse(fname);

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
				
				String path = outFile.getAbsolutePath().replace(args[1],"");
				// If the partner directory is missing, no matching runs and the input is written
				// as read.
				if (outFile.exists()){
					String[] filelist2 = outFile.list();
					fname2 = "";
					for (String filename2 : filelist2) {
						// The last listed name containing the input name's first two characters
						// becomes the partner; with none, fname2 stays "" and tmx2 stays null.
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
					// With tmx2 null, both lists are the same empty list, so the matching loop
					// does nothing.
					List<Tu> tus1 = tmx2 == null ? new LinkedList<Tu>() : tmx1.getBody().getTu();
					List<Tu> tus2 = tmx2 == null ? tus1 : tmx2.getBody().getTu();

					for (Tu tu1 : tus1) {
						
						// String concatenation turns the first content item, whatever object it
						// is, into text for comparison.
						String srcOrg = ""+tu1.getTuv().get(0).getSeg().getContent().get(0);
						boolean found = false;
						int i =0;
						// Every unit of tus2 is examined until a match is found.
						while (i<tus2.size() && found == false) {
							// Index 1 requires each partner unit to have at least two variants.
							Tuv tuv2 = tus2.get(i).getTuv().get(1);		
							String src2 = ""+tuv2.getSeg().getContent().get(0);
							if(srcOrg.equals(src2)) {
								tu1.getTuv().add(tus2.get(i).getTuv().get(1));
								all.getBody().getTu().add(tu1);
								found = true;
								// The matched partner unit is removed so it cannot match again,
								// and found ends the search.
								tus2.remove(i);
							}
							i++;
						}
						// After each input unit, all remaining partner units are appended, e.g.
						// inputs x,y and partners p,q with x matching p give [x,q] after x and
						// [x,q,q] after y.
						for (Tu tu2 : tus2) {
							all.getBody().getTu().add(tu2);
						}						
					
					}
				}
				try {
					Marshaller marshaller = context.createMarshaller();
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
							new Boolean(true));
					
					// The output directory is the output root plus the relative partner path, and
					// it is created before the file is written.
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
