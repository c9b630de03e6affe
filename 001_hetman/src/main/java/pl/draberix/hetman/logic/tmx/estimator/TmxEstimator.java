/*
 * Abstract base that adds an int estimate for a Long entity id to the counter accessor contract.
 */
package pl.draberix.hetman.logic.tmx.estimator;

public abstract class TmxEstimator implements TmxEstimatorInterface
{
	abstract public int estimate(Long entityId);
}
