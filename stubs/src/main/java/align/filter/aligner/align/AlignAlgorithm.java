/*
 * Replacement for the align algorithm type of the old mALIGNa API, which no registry serves; it is
 * net.loomchild.maligna's AlignAlgorithm under the old name.
 */
package align.filter.aligner.align;

/**
 * Aligns a list of source segments with a list of target segments.
 */
public interface AlignAlgorithm extends net.loomchild.maligna.filter.aligner.align.AlignAlgorithm {
}
