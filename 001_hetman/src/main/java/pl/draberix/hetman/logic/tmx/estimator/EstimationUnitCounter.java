/*
 * Declares no methods and serves only as the counter type that estimators get and set.
 */
package pl.draberix.hetman.logic.tmx.estimator;

public interface EstimationUnitCounter
{

}
