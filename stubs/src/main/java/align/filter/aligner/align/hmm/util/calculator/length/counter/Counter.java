/*
 * Replacement for the length counter type of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's Counter under the old name.
 */
package align.filter.aligner.align.hmm.util.calculator.length.counter;

/**
 * Measures the length of a segment.
 */
public interface Counter extends net.loomchild.maligna.calculator.length.counter.Counter {
}
