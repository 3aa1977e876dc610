// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.datatable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldFormat
{
	public final String name, description;
	// S text, I integer, B boolean, F float, E double, D date (not read from text)
	public final char type;

	private FieldFormat(String name, char type, String description)
	{
		this.name = name;
		this.type = type;
		this.description = description;
	}

	// Reads "<name><T><D=description>"
	public static FieldFormat create(String format)
	{
		Matcher m = Pattern.compile("<(.+?)><(.)><D=(.*)>").matcher(format);
		if (!m.matches())
		{
			throw new IllegalArgumentException(format);
		}
		return new FieldFormat(m.group(1), m.group(2).charAt(0), m.group(3));
	}

	// A value of this field's type read from text
	public Object parse(String text)
	{
		switch (type)
		{
			case 'I':
				return Integer.valueOf(text);
			case 'B':
				return Boolean.valueOf(text);
			case 'F':
				return Float.valueOf(text);
			case 'E':
				return Double.valueOf(text);
			default:
				return text;
		}
	}
}
