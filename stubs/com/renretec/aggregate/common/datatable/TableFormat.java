// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.datatable;

import java.util.ArrayList;
import java.util.List;

public class TableFormat
{
	public final List<FieldFormat> fields = new ArrayList<>();

	public TableFormat()
	{
	}

	/**
	 * Both record limits are ignored here.
	 */
	public TableFormat(int minRecords, int maxRecords)
	{
	}

	public void addField(FieldFormat field)
	{
		fields.add(field);
	}

	public FieldFormat getField(String name)
	{
		for (FieldFormat field : fields)
		{
			if (field.name.equals(name))
			{
				return field;
			}
		}
		throw new IllegalArgumentException("No field " + name);
	}
}
