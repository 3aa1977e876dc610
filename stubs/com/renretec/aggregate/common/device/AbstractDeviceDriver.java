// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.device;

import com.renretec.aggregate.common.context.ContextException;
import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.context.VariableDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.TableFormat;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractDeviceDriver
{
	protected Log log = LogFactory.getLog(getClass());
	private DeviceContext deviceContext;
	public boolean connected;

	/**
	 * Description and connection properties format are ignored here.
	 */
	public AbstractDeviceDriver(String description, TableFormat connectionPropertiesFormat)
	{
	}

	public void setupDeviceContext(DeviceContext deviceContext) throws ContextException
	{
		this.deviceContext = deviceContext;
	}

	public DeviceContext getDeviceContext()
	{
		return deviceContext;
	}

	/**
	 * Connect and disconnect only set the connected flag here.
	 */
	public void connect() throws DeviceException
	{
		connected = true;
	}

	public void disconnect() throws DeviceException
	{
		connected = false;
	}

	public abstract List<VariableDefinition> readVariableDefinitions() throws ContextException, DeviceException, DisconnectionException;

	public abstract DataTable readVariableValue(VariableDefinition vd) throws ContextException, DeviceException, DisconnectionException;

	public abstract List<FunctionDefinition> readFunctionDefinitions() throws ContextException, DeviceException, DisconnectionException;

	public abstract DataTable executeFunction(FunctionDefinition fd, DataTable parameters) throws ContextException, DeviceException, DisconnectionException;
}
