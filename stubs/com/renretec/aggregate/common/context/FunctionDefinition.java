// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.context;

import com.renretec.aggregate.common.datatable.TableFormat;

public class FunctionDefinition
{
	public final String name;
	public final TableFormat inputFormat, outputFormat;

	/**
	 * Description is ignored here.
	 */
	public FunctionDefinition(String name, TableFormat inputFormat, TableFormat outputFormat, String description)
	{
		this.name = name;
		this.inputFormat = inputFormat;
		this.outputFormat = outputFormat;
	}

	public String getName()
	{
		return name;
	}
}
