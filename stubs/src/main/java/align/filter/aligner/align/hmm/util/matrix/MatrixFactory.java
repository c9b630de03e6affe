/*
 * Replacement for the matrix factory type of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's MatrixFactory under the old name.
 */
package align.filter.aligner.align.hmm.util.matrix;

/**
 * Creates the matrices the Viterbi algorithm fills.
 */
public interface MatrixFactory extends net.loomchild.maligna.matrix.MatrixFactory {
}
