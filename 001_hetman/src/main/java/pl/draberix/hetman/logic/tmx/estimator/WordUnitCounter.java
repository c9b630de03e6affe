/*
 * Provides a second empty implementation of the unit-counter interface, which declares no methods.
 */
package pl.draberix.hetman.logic.tmx.estimator;

public class WordUnitCounter implements EstimationUnitCounter
{

}
