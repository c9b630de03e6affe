/*
 * Contract for objects that hold an EstimationUnitCounter through a matching setter and getter.
 */
package pl.draberix.hetman.logic.tmx.estimator;

public interface TmxEstimatorInterface
{
	void setEstimationUnitCounter(EstimationUnitCounter estimationUnitCounter);

	EstimationUnitCounter getEstimationUnitCounter();
}
