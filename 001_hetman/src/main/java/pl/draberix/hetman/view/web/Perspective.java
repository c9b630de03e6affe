/*
 * Lists the application's perspectives, each with a numeric id, a name and a message label key.
 * Both getPerspective methods resolve an id or a name by scanning values(). They throw
 * UnitPerspectiveNotFoundException when nothing matches, so callers never receive null.
 */
package pl.draberix.hetman.view.web;

import pl.draberix.hetman.exceptions.UnitPerspectiveNotFoundException;

/**
 * Defines available perspectives.
 */
public enum Perspective
{
	/**
	 * Each one-column and two-column unit pair shares a label, so labels are not unique, while ids
	 * and names are.
	 */
	UNIT_ONE_COLUMN_DOC(1L, "unit_one_column_doc", "L0495"),
	UNIT_TWO_COLUMN_DOC(2L, "unit_two_column_doc", "L0495"),
	UNIT_ONE_COLUMN_DICT(3L, "unit_one_column_dict", "L0285"),
	UNIT_TWO_COLUMN_DICT(4L, "unit_two_column_dict", "L0285"),
	SETTINGS(5L, "settings", "L0294"),
	ORDERED_TASKS_LIST(6L, "ordered_tasks_list", "L0314"),
	TRANSLATION_CONTRACT_LIST(7L, "translation_contract_list", "L0311"),
	USERS_LIST(8L, "users_list", "L0394"),
	LANGUAGE_SETTINGS(9L, "language_settings", "L0061"),
	
	DOCUMENTS_VIEW(10L, "documents_view", "L0284"),
	
	/**
	 * The name differs from the constant: a name lookup needs "monitor_view", not "monitor".
	 */
	MONITOR(11L, "monitor_view", "L0587");

	private final long id;
	private final String name;
	private final String label;

	private Perspective(long id, String name, String label)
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

	/**
	 * Returns the first match, which is the only one because ids are distinct.
	 */
	public static Perspective getPerspective(long id)
	{
		for (Perspective perspective : Perspective.values())
		{
			if (perspective.getId() == id)
			{
				return perspective;
			}
		}

		throw new UnitPerspectiveNotFoundException(id);
	}
	
	/**
	 * The match is exact and case-sensitive; a null name matches nothing and throws.
	 */
	public static Perspective getPerspective(String name)
	{
		for (Perspective perspective : Perspective.values())
		{
			if (perspective.getName().equals(name))
			{
				return perspective;
			}
		}

		throw new UnitPerspectiveNotFoundException(name);
	}
}
