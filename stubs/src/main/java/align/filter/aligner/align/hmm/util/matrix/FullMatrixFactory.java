/*
 * Replacement for the full matrix factory of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's FullMatrixFactory under the old name.
 */
package align.filter.aligner.align.hmm.util.matrix;

/**
 * Creates matrices that hold every cell.
 */
public class FullMatrixFactory extends net.loomchild.maligna.matrix.FullMatrixFactory
		implements MatrixFactory {
}
