/*
 * Feeds short Polish source and English target segment lists to one shared HybridCalculator and
 * prints the float score it returns. No test asserts anything, so each passes unless
 * calculateScore throws. The lists are recreated before every test, so each case scores only the
 * segments it adds itself.
 */
package pl.draberix.hetman.test;

import align.commons.Language;
import align.filter.aligner.align.hmm.util.calculator.content.LexAndNEBasedCalculator;
import align.filter.aligner.align.hmm.util.calculator.hybrid.HybridCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.NormalDistributionCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.counter.CharCounter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

public class AlignCalculatorTest {
	/**
	 * Static, so one calculator serves every test. It combines a NormalDistributionCalculator over
	 * a CharCounter with a LexAndNEBasedCalculator whose Language arguments come in the same order
	 * as the lists: source pl-pl, then target en-en.
	 */
	private static HybridCalculator hybridCalculator = new HybridCalculator(new NormalDistributionCalculator(new CharCounter()), new LexAndNEBasedCalculator(new Language("pl-pl"), new Language("en-en")));


	private List<String> srcSegmentList;

	private List<String> trgSegmentList;


	/**
	 * Fresh lists for each test keep segments from an earlier test out of the next score.
	 */
	@Before
	public void setUp() {
		srcSegmentList = new ArrayList<String>();
		trgSegmentList = new ArrayList<String>();
	}

	@org.junit.Test
	public void alignScore13() throws Exception {
		srcSegmentList.add("Około 500 kolejarzy blokowało tory w okolicach " +
				"warszawskiego Dworca Zachodniego.");
		trgSegmentList.add("An estimate of 500 railway workers has been " +
				"blocking the tracks near the Warsaw West Station.");
		printScore(hybridCalculator.calculateScore(srcSegmentList, trgSegmentList));
	}

	@org.junit.Test
	public void alignScore14() throws Exception {
		srcSegmentList.add(" Pociągi dojeżdżały tylko do stacji Warszawa Wschodnia i Warszawa Zachodnia.");
		trgSegmentList.add(" The trains have only been reaching Warsow East and Warsaw West.");
		printScore(hybridCalculator.calculateScore(srcSegmentList, trgSegmentList));
	}

	@org.junit.Test
	public void alignScore15() throws Exception {
		// One source segment against two target segments, so this case scores a one-to-two
		// grouping rather than a single pair.
		srcSegmentList.add(" Rzecznik spółki PKP Polskie Linie Kolejowe Krzysztof Łańcucki powiedział, że opóźnionych jest kilkanaście pociągów.");
		trgSegmentList.add(" Krzysztof Łańcucki, the spokesman for PKP Polish Railways, has made a statement.");
		trgSegmentList.add(" He stated that several trains were delayed.");
		printScore(hybridCalculator.calculateScore(srcSegmentList, trgSegmentList));
	}

	@org.junit.Test
	public void alignScore16() throws Exception {
		srcSegmentList.add(" W związku z blokadą dworca Warszawa Centralna " +
				"kilka pociągów skierowano na dworzec Warszawa Gdańska.");
		trgSegmentList.add(" Due to the blockade of the Warsaw Center station, a few trains were diverted to Warsaw Gdansk.");
		printScore(hybridCalculator.calculateScore(srcSegmentList, trgSegmentList));
	}


	@org.junit.Test
	public void alignScore17() throws Exception {
		srcSegmentList.add(" PKP organizuje komunikację zastępczą.");
		trgSegmentList.add("  PKP is organizing substitute means of transportation.");
		printScore(hybridCalculator.calculateScore(srcSegmentList, trgSegmentList));
	}

	@org.junit.Test
	public void alignScore18() throws Exception {
		srcSegmentList.add(" PKP organizuje komunikację zastępczą.");
		// The target here is unrelated Polish text, so its score serves as a contrast with the
		// matching pairs above.
		trgSegmentList.add(" Kotek i piesek biegają w ogrodzie.");
		printScore(hybridCalculator.calculateScore(srcSegmentList, trgSegmentList));
	}


	/**
	 * Prints both lists through List.toString and then the score, each on its own line after a
	 * blank line.
	 */
	private void printScore(float score) {
		System.out.println("\n" + srcSegmentList.toString() + "\n" + trgSegmentList.toString() + "\n" + score);
	}

}
