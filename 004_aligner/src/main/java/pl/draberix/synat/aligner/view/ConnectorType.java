/*
 * Places a connector cell in its group: top, middle or bottom of several cells, or a single one
 * with no vertical line.
 */
package pl.draberix.synat.aligner.view;

public enum ConnectorType {
    TOP, MIDDLE, BOTTOM, SINGLE;
}
