/*
 * Sort directions, each carrying the lowercase name "desc" or "asc".
 */
package pl.draberix.hetman.view.web;

public enum Order
{
	DESC("desc"),
	ASC("asc");

	String orderName;

	private Order(String orderName)
	{
		this.orderName = orderName;
	}
	
	public String getOrderName()
	{
		return orderName;
	}
}
