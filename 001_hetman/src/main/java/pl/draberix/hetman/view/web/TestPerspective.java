/*
 * Lists the test perspectives with id, name and label key. Each can be resolved by id or exact
 * name through a linear scan over values(), which throws TestPerspectiveNotFoundException instead
 * of returning null.
 */
package pl.draberix.hetman.view.web;

import pl.draberix.hetman.exceptions.TestPerspectiveNotFoundException;

/**
 * Defines available test perspectives.
 */
public enum TestPerspective
{
	EBMT(1L, "ebmt", "L0526"),
	/**
	 * Shares label L0314 with Perspective.ORDERED_TASKS_LIST.
	 */
	TASKS(2L, "tasks", "L0314"),
	OTHERS(3L, "others", "L0527");

	private final long id;
	private final String name;
	private final String label;

	private TestPerspective(long id, String name, String label)
	{
		this.id = id;
		this.name = name;
		this.label = label;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getLabel() {
		return label;
	}

	public static TestPerspective getPerspective(long id)
	{
		for (TestPerspective perspective : TestPerspective.values())
		{
			if (perspective.getId() == id)
			{
				return perspective;
			}
		}

		throw new TestPerspectiveNotFoundException(id);
	}
	
	/**
	 * The name match is exact and case-sensitive; a null name throws.
	 */
	public static TestPerspective getPerspective(String name)
	{
		for (TestPerspective perspective : TestPerspective.values())
		{
			if (perspective.getName().equals(name))
			{
				return perspective;
			}
		}

		throw new TestPerspectiveNotFoundException(name);
	}
}
