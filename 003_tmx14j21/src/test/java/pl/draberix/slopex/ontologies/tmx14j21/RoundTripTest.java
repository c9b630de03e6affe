/*
 * Checks that a document built through Utilities survives marshalling to XML and unmarshalling
 * back, with version, srclang, tuid, props, notes, languages and segment text intact.
 */
package pl.draberix.slopex.ontologies.tmx14j21;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Assert;
import org.junit.Test;

public class RoundTripTest {

	@Test
	public void marshalsAndUnmarshalsTheSameContent() throws Exception {
		// The leading space and trailing newline in the Polish text check that segment text comes
		// back neither trimmed nor collapsed.
		Tu tu = Utilities.buildTu("7", "pl", " Ala ma kota.\n", "en-US", "Alice has a cat.");
		Utilities.addProperty(tu.getNoteOrProp(), "tu-package", "pkg");
		Note note = new Note();
		note.setLang("pl");
		note.getContent().add("uwaga");
		tu.getTuv().get(1).getNoteOrProp().add(note);
		Tmx tmx = Utilities.buildTmx(new Tu[] { tu });

		// One context serves both directions; a fresh marshaller and unmarshaller are created from
		// it.
		JAXBContext context = JAXBContext.newInstance("pl.draberix.slopex.ontologies.tmx14j21");
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(tmx, xml);
		Tmx read = (Tmx) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		Assert.assertEquals("1.4", read.getVersion());
		Assert.assertEquals("pl", read.getHeader().getSrclang());
		Tu readTu = read.getBody().getTu().get(0);
		Assert.assertEquals("7", readTu.getTuid());
		Assert.assertEquals("pkg", Utilities.getPropertyValue(readTu.getNoteOrProp(), "tu-package"));
		Assert.assertEquals(2, readTu.getTuv().size());
		// getTuv matches xml:lang exactly, so the lookups use the same strings that were passed to
		// buildTu.
		Assert.assertEquals(" Ala ma kota.\n", Utilities.segAsString(Utilities.getTuv(readTu, "pl").getSeg()));
		Tuv en = Utilities.getTuv(readTu, "en-US");
		Assert.assertEquals("Alice has a cat.", Utilities.segAsString(en.getSeg()));
		// The note is the only item added to the en-US tuv's list, so index 0 holds it after the
		// read.
		Note readNote = (Note) en.getNoteOrProp().get(0);
		Assert.assertEquals("pl", readNote.getLang());
		Assert.assertEquals("uwaga", readNote.getContent().get(0));
	}

}
