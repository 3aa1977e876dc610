// Stand-in for the LinkServer host's API: a table of at most one record.
package com.renretec.aggregate.common.datatable;

import java.util.Arrays;

public class DataTable
{
	public final TableFormat format;
	private final Object[] record;

	public DataTable()
	{
		format = new TableFormat();
		record = null;
	}

	public DataTable(TableFormat format, Object... values)
	{
		this.format = format;
		record = values;
	}

	public int getRecordCount()
	{
		// The count is only ever zero or one here.
		return record == null ? 0 : 1;
	}

	public Object get(String field)
	{
		return record[format.fields.indexOf(format.getField(field))];
	}

	public void set(String field, Object value)
	{
		record[format.fields.indexOf(format.getField(field))] = value;
	}

	@Override
	public String toString()
	{
		return Arrays.toString(record);
	}
}
