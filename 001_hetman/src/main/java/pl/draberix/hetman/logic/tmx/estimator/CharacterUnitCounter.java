/*
 * Provides an empty implementation of the unit-counter interface, which itself declares no
 * methods.
 */
package pl.draberix.hetman.logic.tmx.estimator;

public class CharacterUnitCounter implements EstimationUnitCounter
{

}
