// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.context;

import com.renretec.aggregate.common.datatable.TableFormat;

public class VariableDefinition
{
	public final String name, group;
	public final TableFormat format;
	public String iconId;
	public Class<?> valueClass;
	public Object writePermissions;

	/**
	 * Readable, writable and description are ignored here.
	 */
	public VariableDefinition(String name, TableFormat format, boolean readable, boolean writable, String description, String group)
	{
		this.name = name;
		this.format = format;
		this.group = group;
	}

	public void setIconId(String iconId)
	{
		this.iconId = iconId;
	}

	public void setValueClass(Class<?> valueClass)
	{
		this.valueClass = valueClass;
	}

	public void setWritePermissions(Object writePermissions)
	{
		this.writePermissions = writePermissions;
	}
}
