/*
 * Fulfils the estimator contract with fixed results: estimate gives 0 for any id, the counter
 * getter gives null, and the setter stores nothing.
 */
package pl.draberix.hetman.logic.tmx.estimator;

public class PlainTextEstimator extends TmxEstimator
{

	@Override
	public int estimate(Long entityId)
	{
		return 0;
	}

	@Override
	public EstimationUnitCounter getEstimationUnitCounter()
	{
		return null;
	}

	@Override
	public void setEstimationUnitCounter(EstimationUnitCounter estimationUnitCounter)
	{
	}

}
