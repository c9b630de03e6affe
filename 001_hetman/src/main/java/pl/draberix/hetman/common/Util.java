/*
 * Declares Util, an empty class with no fields or methods.
 */
package pl.draberix.hetman.common;

public class Util {

}
