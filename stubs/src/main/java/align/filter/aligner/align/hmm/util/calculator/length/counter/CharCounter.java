/*
 * Replacement for the character counter of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's CharCounter under the old name.
 */
package align.filter.aligner.align.hmm.util.calculator.length.counter;

/**
 * Measures a segment in characters.
 */
public class CharCounter extends net.loomchild.maligna.calculator.length.counter.CharCounter
		implements Counter {
}
