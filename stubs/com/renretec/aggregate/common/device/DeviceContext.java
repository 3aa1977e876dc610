// Stand-in for the LinkServer host's device context: keeps definitions and values, prints and records what is fired.
package com.renretec.aggregate.common.device;

import com.renretec.aggregate.common.context.ContextException;
import com.renretec.aggregate.common.context.EventDefinition;
import com.renretec.aggregate.common.context.VariableDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceContext
{
	public final Map<String, VariableDefinition> variableDefinitions = new LinkedHashMap<>();
	public final Map<String, EventDefinition> eventDefinitions = new LinkedHashMap<>();
	public final Map<String, DataTable> variables = new HashMap<>();
	// {name, level (null for a variable update), data} of each event fired and variable updated
	public final List<Object[]> history = new ArrayList<>();
	public String deviceType;
	public long defaultSynchronizationPeriod;

	public void setDefaultSynchronizationPeriod(long period)
	{
		defaultSynchronizationPeriod = period;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}

	public void addEventDefinition(EventDefinition ed)
	{
		eventDefinitions.put(ed.name, ed);
	}

	// A variable with a value class starts from a new instance of it, read field by field
	public void addVariableDefinition(VariableDefinition vd) throws ContextException
	{
		variableDefinitions.put(vd.name, vd);
		if (vd.valueClass == null)
		{
			return;
		}
		try
		{
			Object value = vd.valueClass.newInstance();
			Object[] record = new Object[vd.format.fields.size()];
			for (int i = 0; i < record.length; i++)
			{
				record[i] = field(vd.valueClass, vd.format.fields.get(i).name).get(value);
			}
			variables.put(vd.name, new DataTable(vd.format, record));
		}
		catch (ReflectiveOperationException e)
		{
			throw new ContextException(e.toString());
		}
	}

	public Object getCallerController()
	{
		return null;
	}

	// A new instance of the variable's value class, filled from its table by field name
	public Object getVariableObject(String name, Object caller) throws DeviceException
	{
		try
		{
			VariableDefinition vd = variableDefinitions.get(name);
			Object ret = vd.valueClass.newInstance();
			for (FieldFormat ff : vd.format.fields)
			{
				field(vd.valueClass, ff.name).set(ret, variables.get(name).get(ff.name));
			}
			return ret;
		}
		catch (ReflectiveOperationException e)
		{
			throw new DeviceException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException
	{
		Field ret = type.getDeclaredField(name);
		ret.setAccessible(true);
		return ret;
	}

	public synchronized void fireEvent(String name, int level, DataTable data)
	{
		System.out.println("event " + name + " level " + level + " " + data);
		history.add(new Object[] { name, level, data });
		notifyAll();
	}

	public synchronized void asyncVariableUpdate(String name, DataTable value)
	{
		System.out.println("variable " + name + " " + value);
		variables.put(name, value);
		history.add(new Object[] { name, null, value });
		notifyAll();
	}
}
