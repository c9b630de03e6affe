/*
 * Exercises the MAT translation-memory engine through its HiPrecisionTranslator interface, one
 * scenario per test. Each test first stores translation units with add and then sends a query TMX
 * through translate. In the query unit the target variant has a null segment, and the test asserts
 * on the variants, segments and score properties that come back. Before every test, setUp empties
 * the on-disk index directory and builds a fresh MAT over it, so stored units never carry over
 * between tests. Properties on the query unit or its target variant, such as tu-max-tuv-per-lang,
 * tu-package, tuv-example-score and tuv-transfer-score, change how matches are picked.
 */
package pl.draberix.hetman.test;

import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.addProperty;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.buildTmx;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.buildTu;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.buildTuv;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.emptySeg;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.getPropertyValue;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.getTuv;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.segAsString;
import static pl.draberix.slopex.ontologies.tmx14j21.Utilities.setPropertyValue;

import java.io.File;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.apache.lucene.index.IndexReader;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import pl.draberix.mat.MAT;
import pl.draberix.slopex.ontologies.tmx14j21.ObjectFactory;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.slopex.ontologies.tmx14j21.Utilities;
import pl.draberix.translators.tmx.HiPrecisionTranslator;
import pl.draberix.translators.tmx.Servicable;

public class MatTest {

	/**
	 * Relative to the working directory. Every test shares it: setUp empties it and MAT writes its
	 * index there, which is why tests check IndexReader.indexExists on it after add.
	 */
	public final File index_dir 			= new File( "tst/index" );
	
	/**
	 * Unit id that most tests reuse for both stored units and queries; the assertions never depend
	 * on its value.
	 */
	protected final String TUID 			= "123";
	
	/**
	 * Builds the TMX object tree (Tmx, Body, Tu, Tuv, Seg) directly, for tests that need more
	 * control than the buildTu and buildTmx helpers give.
	 */
	protected ObjectFactory factory 		= new ObjectFactory();
	
	/**
	 * Set in setUp and cleared in tearDown; tests reach it only through getHiPrecisionTranslator.
	 */
	public HiPrecisionTranslator hiPrecisionTranslator;
	
	@Before
    public void setUp() throws Exception {
        // The handler passes every level, so the WARNING level set on each logger below is the
        // only filter on what reaches standard error.
        Handler handler = new StreamHandler(System.err, new SimpleFormatter());
        handler.setLevel(Level.ALL);
        Logger.getLogger("pl.draberix.mat").addHandler(handler);
        Logger.getLogger("pl.draberix.mat").setLevel(Level.WARNING);
        
        Logger.getLogger("com.polfonetika.slope").addHandler(handler);
        Logger.getLogger("com.polfonetika.slope").setLevel(Level.WARNING);
        
        // mkdirs returns true only when it creates the directory; when the directory already
        // exists nothing is logged. The fine message also sits below the WARNING level set above,
        // so it does not print.
        if( index_dir.mkdirs() )
        {
        	Logger.getLogger("pl.draberix.mat").fine(index_dir.getAbsolutePath() + " directory created");
        }
		    	
		// Removes files left by an earlier run so the engine starts with an empty index; only
		// direct entries are deleted, and File.delete returns false for a directory that still has
		// contents.
		File[] files = index_dir.listFiles();
		for( int i = 0 ; i < files.length ; i ++ )
		{
			files[i].delete();
		}
		
		// The engine is built only after the directory has been emptied, so each test starts with
		// no stored units.
		this.setHiPrecisionTranslator(new MAT(index_dir.getAbsolutePath()));
    }

    @After
    public void tearDown() throws Exception
    {
        // Drops the reference so the next setUp always installs a new engine; no close call is
        // made here.
        this.setHiPrecisionTranslator(null);
    }

	@Test
	public void maximumTuvPerLanguage() throws Exception
	{
		// The query is given tu-max-tuv-per-lang, which the assertions show caps the target
		// candidates returned for each language. With 0 the unit comes back with just the pl
		// source and an en variant whose segment is null, 2 variants. With 3 it comes back with
		// the source plus three en candidates: 1 + 3 = 4.
		Tmx input = factory.createTmx();
		input.setBody(factory.createBody());

		input.getBody().getTu().clear();
		
		input.getBody().getTu().add(buildTu("0", "pl", "W poniedziałek świeciło słońce.", "en", "The sun was shining on Monday."));
		input.getBody().getTu().add(buildTu("1", "pl", "W poniedziałek padał deszcz.", "en", "It was raining on Monday."));
		input.getBody().getTu().add(buildTu("2", "pl", "W poniedziałek padał grad.", "en", "It was hailing on Monday."));
		input.getBody().getTu().add(buildTu("3", "pl", "W poniedziałek padał śnieg.", "en", "It was snowing on Monday."));
		
		getHiPrecisionTranslator().add(input);
		
		Tu query = buildTu("123", "pl", "W poniedziałek była mgła.", "en", null);
		addProperty(query.getNoteOrProp(), "tu-max-tuv-per-lang", "0");
		
		// The same Tmx is reused: once the stored units are cleared its list holds only the query,
		// so translate sees one unit.
		input.getBody().getTu().clear();
		input.getBody().getTu().add(query);
		
		Tmx output = getHiPrecisionTranslator().translate(input);
		Assert.assertEquals(output.getBody().getTu().get(0).getTuv().size(), 2);
		Assert.assertNull(Utilities.getTuv(output.getBody().getTu().get(0), "en").getSeg());

		// The query is still the list's only element, so changing its property here changes what
		// the second translate receives.
		Utilities.setPropertyValue(query.getNoteOrProp(), "tu-max-tuv-per-lang", "3");	
		
		output = getHiPrecisionTranslator().translate(input);
		Assert.assertEquals(4, output.getBody().getTu().get(0).getTuv().size());
		Assert.assertNotNull(Utilities.getTuv(output.getBody().getTu().get(0), "en").getSeg());
	}
	
	//Example module test
	@Test
	public void exampleScoreNextline() throws Exception
	{
		// Leading spaces and a CRLF are added in front of the stored source text in the query. The
		// test expects tuv-example-score to be exactly 100.0, so that prefix must not lower the
		// example score.
		Tu tu0 = buildTu("123", "pl", "Nasza firma to fabryka tłumaczeń.", "en-US", "Our company is a factory of translations.");
		Tmx tmx = buildTmx( new Tu[] { tu0 } );
		getHiPrecisionTranslator().add( tmx );
		// Confirms that add wrote an index into the shared directory before any query runs.
		Assert.assertTrue( IndexReader.indexExists( index_dir ));

		Tu tu8 = buildTu("123", "pl", "    \r\nNasza firma to fabryka tłumaczeń.", "en-US", null);
		
		tmx = buildTmx( new Tu[] { tu8 } );

		Tmx resultOfTmx = getHiPrecisionTranslator().translate(tmx);
		Tu resultOfTu = resultOfTmx.getBody().getTu().get( 0 );
		Tuv resultOfTuv = getTuv( resultOfTu, "en-US" ); 
		Assert.assertTrue(resultOfTuv != null);
		Assert.assertTrue(Double.parseDouble(getPropertyValue(resultOfTuv.getNoteOrProp(), "tuv-example-score")) == 100.0);
	}

	@Test
	public void version() throws Exception
	{
		Assert.assertTrue(getHiPrecisionTranslator().getVersion().matches("\\d+\\.\\d+\\.\\d+\\.(\\d+|x)"));
	}

	public void contexts() throws Exception
	{
	
	}
	
	@Test
	public void packages() throws Exception
	{
		// packageAx is never used below; packageBx is the child path of packageB used for the
		// second stored unit.
		String packageA  = "package0";
		String packageAx = "package0/package2";
		String packageB  = "package1";
		String packageBx = "package1/package3";

		// adding data into the translation memory
		Tu tu0A = buildTu("123", "pl", "Proszę zamknąć drzwi.", "en-US", "Shut the door, please.");
		addProperty(tu0A.getNoteOrProp(), "tu-package", packageB);

		Tmx tmx = buildTmx(new Tu[] { tu0A });
		getHiPrecisionTranslator().add( tmx );
		
		// without package - related issues
		
		Tu tu00 = buildTu("123", "pl", "Proszę zamknąć okno.", "en-US", null);
		// With no package property the fuzzy match against the stored door sentence comes back,
		// giving the source plus one candidate, 2 variants.
		tmx = buildTmx(new Tu[] { tu00 });
		Assert.assertTrue(getHiPrecisionTranslator().translate(tmx).getBody().getTu().get(0).getTuv().size() == 2);
		
		Tu tu000 = buildTu("123", "pl", "Proszę zamknąć okno.", "en-US", null);
		addProperty(tu000.getNoteOrProp(), "tu-package", packageA);
		
		tmx = buildTmx(new Tu[] { tu000 });
		// Under package0 the stored unit from package1 is not offered, and the test expects the
		// first returned variant to have an empty segment.
		Assert.assertTrue(emptySeg(getHiPrecisionTranslator().translate(tmx).getBody().getTu().get(0).getTuv().get(0).getSeg()));

		Tu tu01 = buildTu("123", "pl", "Proszę zamknąć okno.", "en-US", null);
		addProperty(tu01.getNoteOrProp(), "tu-package", packageB);
		
		tmx = buildTmx(new Tu[] { tu01 });
		
		Tu output = getHiPrecisionTranslator().translate(tmx).getBody().getTu().get(0);
		
		Assert.assertTrue(output.getTuv().size() == 2);
		// A match inside the query's own package is expected to report where it came from in
		// tuv-example-package on the en-US variant.
		Assert.assertTrue(packageB.equals(getPropertyValue(getTuv(output, "en-US").getNoteOrProp(), "tuv-example-package")));
	
		Tu tu02 = buildTu("123", "pl", "Proszę zamknąć okno.", "en-US", null);
		addProperty(tu02.getNoteOrProp(), "tu-package", "");
		
		tmx = buildTmx(new Tu[] { tu02 });
		// An empty package string is expected to act like no package at all: 2 variants again.
		Assert.assertTrue(getHiPrecisionTranslator().translate(tmx).getBody().getTu().get(0).getTuv().size() == 2);

		Tu tu020 = buildTu("123", "pl", "Proszę zamknąć okno.", "en-US", null);
		addProperty(tu020.getNoteOrProp(), "tu-package", packageA);
		
		tmx = buildTmx(new Tu[] { tu020 });
		Assert.assertTrue(emptySeg(getHiPrecisionTranslator().translate(tmx).getBody().getTu().get(0).getTuv().get(0).getSeg()));

		// adding data for another leaf of package tree
		Tu tu03 = buildTu("123", "pl", "Proszę już nie prosić.", "en-US", "Please do not please anymore.");
		addProperty(tu03.getNoteOrProp(), "tu-package", packageBx);
		
		tmx = buildTmx(new Tu[] { tu03 });
		getHiPrecisionTranslator().add( tmx );
		
		Tu tu04 = buildTu("123", "pl", "Proszę już nie prosić.", "en-US", null);
		addProperty(tu04.getNoteOrProp(), "tu-package", packageB);
		
		tmx = buildTmx(new Tu[] { tu04 });

		// The query is in package1 and its text equals the unit just stored under
		// package1/package3. The test expects 3 variants, the source plus two en-US candidates, so
		// units from the child package are offered to a query in the parent.
		Tmx output2 = getHiPrecisionTranslator().translate(tmx);

		Assert.assertEquals(3, output2.getBody().getTu().get(0).getTuv().size());		
	}

	@Test
	public void transferScorePike() throws Exception
	{
		Tmx input = factory.createTmx();
		input.setBody(factory.createBody());

		input.getBody().getTu().clear();
		// Units 0 and 3 share the same Polish source, so the query has two exact-source matches
		// with different English texts.
		input.getBody().getTu().add(buildTu("0", "pl", "To jest szczupak.", "en-US", "This is a pike."));
		input.getBody().getTu().add(buildTu("1", "pl", "To jest wielki szczupak.", "en-US", "This is a big pike."));
		input.getBody().getTu().add(buildTu("2", "pl", "To jest wielki zielony szczupak.", "en-US", "This is a big green pike."));
		input.getBody().getTu().add(buildTu("3", "pl", "To jest szczupak.", "en-US", "This is a pike (added later)."));
		
		getHiPrecisionTranslator().add(input);
		
		Tu query = buildTu("123", "pl", "To jest szczupak.", "en-US", null);
		// Index 1 is the en-US variant that buildTu created. The threshold of 70 goes on that
		// target variant, not on the unit.
		setPropertyValue(query.getTuv().get( 1 ).getNoteOrProp(), "tuv-transfer-score", "70");

		input.getBody().getTu().clear();
		input.getBody().getTu().add(query);
		
		Tmx output = getHiPrecisionTranslator().translate(input);

		// Only one candidate is expected back, and it is the text of unit 0, This is a pike., not
		// the later unit 3.
		Assert.assertEquals(2, output.getBody().getTu().get(0).getTuv().size());		
		Tuv tuv = getTuv(output.getBody().getTu().get(0), "en-US");		
		Assert.assertEquals(new String("This is a pike."), segAsString(tuv.getSeg()));
	}
	
	@Test
	public void transferScoreTrivial() throws Exception
	{
		Tmx tmx0 = factory.createTmx();
		tmx0.setBody(factory.createBody());

		Tu tu0 = buildTu("123", "pl", "To jest zdanie numer 13.", "en-US", "This is sentence number 13.");
		tmx0.getBody().getTu().add(tu0);
		
		getHiPrecisionTranslator().add(tmx0);
		
		Assert.assertTrue(IndexReader.indexExists(index_dir));
		
		Tu tu8 = buildTu("123", "pl", "To jest zdanie numer 26.", "en-US", null);
		// Replaces the stored unit in the list with the query, so the same Tmx now carries only
		// the query.
		tmx0.getBody().getTu().set(0, tu8);
		
		Tuv resultOfTuv = getTuv(getHiPrecisionTranslator().translate(tmx0).getBody().getTu().get(0), "en-US");
		Assert.assertTrue(resultOfTuv != null);
		// The stored unit says 13 and the query says 26, so the expected output is the stored
		// translation with the number swapped in, scoring above 0.95.
		Assert.assertEquals("This is sentence number 26.", segAsString(resultOfTuv.getSeg()));
		Assert.assertTrue(Double.parseDouble(getPropertyValue(resultOfTuv.getNoteOrProp(), "tuv-transfer-score")) > 0.95);
		
		Tu tu88 = buildTu("123", "pl", "To nie jest zdanie.", "en-US", null);
		tmx0.getBody().getTu().set(0, tu88);
		
		resultOfTuv = getTuv(getHiPrecisionTranslator().translate(tmx0).getBody().getTu().get(0), "en-US");
		Assert.assertTrue(resultOfTuv != null);
		// With an extra word in the query and no number, the test expects this exact transferred
		// text and a transfer score below 80.
		Assert.assertEquals("This is sentence not 13.", segAsString(resultOfTuv.getSeg()));
		Assert.assertTrue(Double.parseDouble(getPropertyValue(resultOfTuv.getNoteOrProp(), "tuv-transfer-score")) < 80);
		
		// tu88 is still element 0 of tmx0, so the new threshold applies to the next call; its
		// result is not checked.
		setPropertyValue(tu88.getTuv().get( 1 ).getNoteOrProp(), "tuv-transfer-score", "80");
		
		getHiPrecisionTranslator().translate(tmx0);
	}
	
	//Example module test
	@Test
	public void exampleScoreTrivial() throws Exception
	{
		Tmx tmx0 = factory.createTmx();
		tmx0.setBody(factory.createBody());

		// Stored source To jest zdanie.; the query adds one word, nie, in the middle.
		Tu tu0 = buildTu("123", "pl", "To jest zdanie.", "en-US", "This is a sentence.");
		tmx0.getBody().getTu().add(tu0);
		
		getHiPrecisionTranslator().add(tmx0);
		
		Assert.assertTrue(IndexReader.indexExists(index_dir));
		
		Tu tu8 = buildTu("123", "pl", "To nie jest zdanie.", "en-US", null);		
		tmx0.getBody().getTu().set(0, tu8);
		
		Tuv resultOfTuv = getTuv(getHiPrecisionTranslator().translate(tmx0).getBody().getTu().get(0), "en-US");
		Assert.assertTrue(resultOfTuv != null);
		// Exact equality: the example score for the one-word insertion must be exactly 75.
		Assert.assertTrue(Double.parseDouble(getPropertyValue(resultOfTuv.getNoteOrProp(), "tuv-example-score")) == 75);
		
		// With a threshold of 80.0 on the target variant, the match scoring 75 falls below it, and
		// the test expects the returned segment to be empty.
		setPropertyValue(tu8.getTuv().get( 1 ).getNoteOrProp(), "tuv-example-score", "80.0");
		
		resultOfTuv = getTuv(getHiPrecisionTranslator().translate(tmx0).getBody().getTu().get(0), "en-US");		
		Assert.assertTrue(emptySeg( resultOfTuv.getSeg()));		
	}
	
	@Test
	public void withoutDotWithDot() throws Exception
	{
		// adding into translation memory
		
		Tu tu0 = buildTu(TUID, "pl", "Ala ma kota.", "en-US", "Alice has a cat.");
		
		Tmx tmx0 = buildTmx( new Tu[] { tu0 } );
		
		getHiPrecisionTranslator().add( tmx0 );
		
		// translate

		Tu queryTu = buildTu( TUID, "pl", "Ala ma kota", "en-US", null );
		// Double.toString(100d) gives 100.0. An example threshold of 100 together with a transfer
		// threshold of 50 still lets the match through.
		addProperty( queryTu.getTuv().get(1).getNoteOrProp(), "tuv-example-score", Double.toString( 100d ) );
		addProperty( queryTu.getTuv().get(1).getNoteOrProp(), "tuv-transfer-score", Double.toString( 50d ) );
		
		Tmx queryTmx = buildTmx( new Tu[] { queryTu } );
		
		Tmx translatedTmx = getHiPrecisionTranslator().translate(queryTmx);
		Assert.assertTrue( translatedTmx.getBody().getTu().size() == 1 );
		Tuv translatedTuv = getTuv( translatedTmx.getBody().getTu().get( 0 ), "en-US" );
		Assert.assertNotNull( translatedTuv );
		// The stored translation ends with a period but the query does not, and the output is
		// expected to drop the period to follow the query.
		Assert.assertEquals( segAsString(translatedTuv.getSeg()), "Alice has a cat" );
	}
	
	@Test
	public void withDotWithoutDot() throws Exception
	{
		// adding into translation memory
		
		Tu tu0 = buildTu( TUID, "en-GB", " It was a rainy day.", "pl", " To był deszczowy dzień." );
		
		Tmx tmx0 = buildTmx( new Tu[] { tu0 } );
		
		getHiPrecisionTranslator().add( tmx0 );
		
		// translate

		Tu queryTu = buildTu( TUID, "pl", " To był deszczowy dzień", "en-GB", null );
		addProperty( queryTu.getTuv().get(1).getNoteOrProp(), "tuv-example-score", Double.toString( 95d ) );
		
		Tmx queryTmx = buildTmx( new Tu[] { queryTu } );
		
		Tmx translatedTmx = getHiPrecisionTranslator().translate(queryTmx);
		Assert.assertTrue( translatedTmx.getBody().getTu().size() == 1 );
		Tuv translatedTuv = getTuv( translatedTmx.getBody().getTu().get( 0 ), "en-US" );
		Assert.assertNotNull( translatedTuv );
		// The leading space is kept and the final period dropped, matching the query's form.
		Assert.assertEquals( segAsString(translatedTuv.getSeg()), " It was a rainy day" );
	}
	
	@Test
	public void nonprintableAffix() throws Exception
	{
		Tmx tmx = factory.createTmx();
		tmx.setBody(factory.createBody());

		// The stored unit runs from en-US to pl, with 10 as the number.
		Tu tu0 = buildTu(TUID, "en-US", "John has 10 rats.", "pl", "Jan ma 10 szczurów.");

		tmx.getBody().getTu().add(tu0);
		getHiPrecisionTranslator().add(tmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		
		// The query is the Polish side with 12 and with whitespace and control characters both
		// before and after the text.
		Tu tu8 = buildTu(TUID, "pl", " \n\tJan ma 12 szczurów\n \t\n", "en-US", null);
		
		tmx.getBody().getTu().set( 0, tu8 );
		Tmx resultOfTmx = getHiPrecisionTranslator().translate(tmx);
		List<Tu> tus   = resultOfTmx.getBody().getTu();
		
		Assert.assertTrue(tus.size() == 1);
		Tuv enUKtuv = getTuv((Tu) tus.get(0), "en-US");
		// The query's exact leading and trailing whitespace is expected around the transferred
		// text, with 12 substituted for 10.
		Assert.assertEquals(new String(" \n\tJohn has 12 rats\n \t\n"), segAsString(enUKtuv.getSeg()));
	}
	
	@Test
	public void sameLanguageVariants() throws Exception
	{
		Tmx tmx = factory.createTmx();
		tmx.setBody(factory.createBody());

		Tu tu0 = buildTu(TUID, "pl", "Dobrze, zrobię to.", "en-US", "Ok. I will do that.");
		// The second en-US variant gives one stored unit two translations into the same language.
		tu0.getTuv().add(buildTuv("en-US", "Damn, I'll do that!"));
		tmx.getBody().getTu().add(tu0);
		getHiPrecisionTranslator().add(tmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		Tu tu82 = buildTu(TUID, "pl", "Dobrze, zrobię to.", "en-US", null);
		
		tmx.getBody().getTu().set( 0, tu82 );
		Tmx resultOfTmx = getHiPrecisionTranslator().translate(tmx);
		List<Tu> tus   = resultOfTmx.getBody().getTu();
		
		Assert.assertTrue(tus.size() == 1);
		// Both en-US variants are expected back alongside the pl source: 1 + 2 = 3.
		Assert.assertEquals(((Tu) tus.get(0)).getTuv().size(), 3);
	}
	
	@Test
	public void weirdCharacter() throws Exception
	{
		Tmx tmx = factory.createTmx();
		tmx.setBody(factory.createBody());

		// Both texts contain escape sequences and brackets; the query below moves the punctuation
		// and the escapes to other places.
		Tu tu0 = buildTu(TUID, "en-US", "This: is [not] an ordinary\0xA sentence\0x1F.", "pl", "aaa\0xD bbb ccc 13");
		tmx.getBody().getTu().add(tu0);
		getHiPrecisionTranslator().add(tmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		Tu tu8 = buildTu(TUID, "en-US", ":This \0xAis not][ an ordinary sen\0x1Ftence.", "pl", null);
		tmx.getBody().getTu().set( 0, tu8 );
		Tmx resultOfTmx = getHiPrecisionTranslator().translate(tmx);
		List<Tu> tus = resultOfTmx.getBody().getTu();
		
		Assert.assertTrue(tus.size() == 1);
		Tuv plTuv = getTuv((Tu) tus.get(0), "pl");
		// Compares against the exact string written here, which is not the stored pl text.
		Assert.assertEquals( "aaa\0xD bbb ccc 1", segAsString(plTuv.getSeg()));
	}
	
	@Test
	public void multilangTranslationMemory() throws Exception
	{
		Tmx tmx = factory.createTmx();
		tmx.setBody(factory.createBody());

		Tu tu0 = buildTu(TUID, "en-US", "This is a sentence.", "pl", "To jest zdanie.");
		// The stored unit has three languages, so either of pl and de can serve as a target.
		tu0.getTuv().add(buildTuv("de", "Das ist eine Satz."));
		tmx.getBody().getTu().add(tu0);
		getHiPrecisionTranslator().add(tmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		// Trying to access non-existing translation
		Tu tu8 = buildTu(TUID, "en-US", "This is a sentence.", "xx", null);
		tmx.getBody().getTu().set( 0, tu8 );
		Tmx resultOfTmx = getHiPrecisionTranslator().translate(tmx);
		// xx has no stored variant, so the test expects the first returned variant's segment to be
		// empty.
		Assert.assertTrue( emptySeg(resultOfTmx.getBody().getTu().get( 0 ).getTuv().get( 0 ).getSeg()) );

		// Trying to access non-existing and existing translation
		Tu tu82 = buildTu((String) null, "en-US", "This is a sentence.", "pl", null);
		tmx.getBody().getTu().set( 0, tu82 );
		// A query with a null unit id still finds the stored pl text.
		Assert.assertTrue( "To jest zdanie.".equals( segAsString(getTuv( getHiPrecisionTranslator().translate(tmx).getBody().getTu().get( 0 ), "pl" ).getSeg() )) );
	}
	
	@Test
	public void weirdLanguage() throws Exception
	{
		Tmx input = factory.createTmx();
		input.setBody(factory.createBody());

		// The stored target language carries a region, xx-US.
		Tu tu0 = buildTu(TUID, "pl", "To jest zdanie numer 13.", "xx-US", "aaa bbb ccc 13");
		input.getBody().getTu().add(tu0);
		getHiPrecisionTranslator().add(input);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		Tu tu8 = buildTu(TUID, "pl", "To jest zdanie numer 13.", "xx", null);
		input.getBody().getTu().set( 0, tu8 );
		Tmx output = getHiPrecisionTranslator().translate(input);
		// A query for the bare xx is expected to return the xx-US text, under the tag xx as the
		// query asked.
		Assert.assertTrue( "aaa bbb ccc 13".equals( segAsString(getTuv( output.getBody().getTu().get( 0 ), "xx" ).getSeg() )) );
	}
	
	@Test
	public void general() throws Exception
	{
		Tmx inputTmx = factory.createTmx();
		inputTmx.setBody(factory.createBody());
		
		// Builds the unit by hand through the factory, so that the same Tu and Tuv objects can be
		// changed in place and sent again later.
		Tu tu = factory.createTu();
		tu.setTuid(TUID);
		
		Tuv plTuv = factory.createTuv();
		plTuv.setLang("pl");
		plTuv.setSeg(factory.createSeg());
		plTuv.getSeg().getContent().add("To jest zdanie numer 13.");
		tu.getTuv().add(plTuv);
		
		Tuv enTuv = factory.createTuv();
		enTuv.setLang("en-US");
		enTuv.setSeg(factory.createSeg());
		enTuv.getSeg().getContent().add("This is sentence number 13.");
		tu.getTuv().add(enTuv);
		
		inputTmx.getBody().getTu().add(tu);
		
		getHiPrecisionTranslator().add(inputTmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		// Reuses the stored objects as the query: the source is set to pl, the text changed to
		// number 7, and the English segment set to null.
		tu.setSrclang("pl");
		plTuv.getSeg().getContent().clear();
		plTuv.getSeg().getContent().add("To jest zdanie numer 7.");
		enTuv.setSeg(null);

		Tmx translatedTMX = getHiPrecisionTranslator().translate(inputTmx);
		Assert.assertTrue(translatedTMX.getBody().getTu().size() == 1);
		Tuv enUKtuv = getTuv(translatedTMX.getBody().getTu().get(0), "en-US");
		Assert.assertTrue(new String("This is sentence number 7.").equals(segAsString(enUKtuv.getSeg())));

		// With the variants cleared, the Tmx passed to remove holds only the unit with id 123 and
		// no variants; the later assertions expect the earlier match to be gone.
		tu.getTuv().clear();
		this.getHiPrecisionTranslator().remove(inputTmx);
		
		// Only engines that implement Servicable get a servicing task. The loop polls every 500 ms
		// and ends only once the task status is terminal.
		if( this.getHiPrecisionTranslator() instanceof Servicable )
		{
			Servicable servicable = (Servicable)this.getHiPrecisionTranslator();
			long handler = servicable.createServicingTask();
			while( ! servicable.isTaskStatusTerminal(handler) )
				Thread.sleep( 500 ); // 0.5 sec.
		}
		
		// The same variant objects go back in, with pl still saying number 7 and en-US still null,
		// so this repeats the query made before removal.
		tu.getTuv().add(plTuv);
		tu.getTuv().add(enTuv);
		
		translatedTMX = getHiPrecisionTranslator().translate(inputTmx);
		Assert.assertTrue(translatedTMX.getBody().getTu().size() == 1);
		// After removal, the test expects the first returned variant's segment to be empty.
		Assert.assertTrue(emptySeg(translatedTMX.getBody().getTu().get(0).getTuv().get(0).getSeg()));

		Tmx tmx = factory.createTmx();
		tmx.setBody(factory.createBody());
		
		tu = factory.createTu();
		tu.setTuid(TUID);

		enTuv = factory.createTuv();
		enTuv.setLang("en-US");
		enTuv.setSeg(factory.createSeg());
		enTuv.getSeg().getContent().add("I paid 10 Euro.");
		tu.getTuv().add(enTuv);

		Tuv deDeTuv = factory.createTuv();
		deDeTuv.setLang("de");
		deDeTuv.setSeg(factory.createSeg());
		deDeTuv.getSeg().getContent().add("Ich habe 10 Euro bezahlt.");
		tu.getTuv().add(deDeTuv);

		tmx.getBody().getTu().add(tu);

		getHiPrecisionTranslator().add(tmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		if( getHiPrecisionTranslator() instanceof Servicable )
		{
			Servicable servicable = (Servicable)getHiPrecisionTranslator();
			long handler = servicable.createServicingTask();
			while( ! servicable.isTaskStatusTerminal(handler) )
				Thread.sleep( 500 ); // 0.5 sec.
		}
		
		// Same reuse pattern, now from en-US to de: 10 becomes 20, and the German segment is
		// cleared so it must be produced.
		tu.setSrclang("en-US");		
		enTuv.getSeg().getContent().clear();
		enTuv.getSeg().getContent().add("I paid 20 Euro.");
		deDeTuv.setSeg(null);
		
		translatedTMX = this.getHiPrecisionTranslator().translate(tmx);
		
		Assert.assertTrue(translatedTMX.getBody().getTu().size() == 1);
		Tuv deDeTuv2 = getTuv(translatedTMX.getBody().getTu().get(0), "de");
		// The stored German text is expected back with 20 in place of 10.
		Assert.assertTrue(new String("Ich habe 20 Euro bezahlt.").equals(segAsString(deDeTuv2.getSeg())));
	}

	@Test
	public void nonprintableSeg() throws Exception
	{
		Tmx tmx = factory.createTmx();
		tmx.setBody(factory.createBody());

		Tu tu0 = buildTu(TUID, "en-US", "Something to populate translation memory.", "pl", "Coś zapełniającego pamięć tłumaczeń.");
		tmx.getBody().getTu().add(tu0);
		getHiPrecisionTranslator().add(tmx);
		Assert.assertTrue( IndexReader.indexExists( index_dir ) );

		// A query whose source is only a line break.
		Tu tu8 = buildTu(TUID, "en-US", "\n", "pl", null);
		tmx.getBody().getTu().set( 0, tu8 );
		Tmx resultOfTmx = getHiPrecisionTranslator().translate(tmx);
		List<Tu> tus = resultOfTmx.getBody().getTu();
		
		Assert.assertTrue(tus.size() == 1);
		// The test expects an empty pl segment for it.
		Assert.assertTrue( emptySeg(getTuv((Tu) tus.get(0), "pl").getSeg() ));
	}
	
	public HiPrecisionTranslator getHiPrecisionTranslator() {
		return hiPrecisionTranslator;
	}

	/**
	 * setUp and tearDown go through this setter, so overriding it changes which engine every test
	 * uses.
	 */
	public void setHiPrecisionTranslator(HiPrecisionTranslator hiPrecisionTranslator) {
		this.hiPrecisionTranslator = hiPrecisionTranslator;
	}	
}
