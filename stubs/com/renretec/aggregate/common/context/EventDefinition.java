// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.context;

import com.renretec.aggregate.common.datatable.TableFormat;

public class EventDefinition
{
	public final String name;
	public final TableFormat format;

	/**
	 * Description and group are ignored here.
	 */
	public EventDefinition(String name, TableFormat format, String description, String group)
	{
		this.name = name;
		this.format = format;
	}
}
