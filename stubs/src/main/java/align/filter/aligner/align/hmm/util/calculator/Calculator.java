/*
 * Replacement for the calculator type of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's Calculator under the old name. A score is -ln of a probability: a
 * non-negative float, lower is better. Either list may be empty (1-0 and 0-1 alignments).
 */
package align.filter.aligner.align.hmm.util.calculator;

/**
 * Scores a group of source segments against a group of target segments.
 */
public interface Calculator extends net.loomchild.maligna.calculator.Calculator {
}
