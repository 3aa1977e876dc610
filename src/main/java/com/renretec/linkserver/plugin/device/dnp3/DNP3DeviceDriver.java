/*
 * Plugs the DNP3 master into the device framework. setupDeviceContext declares the
 * connectionProperties variable and the three event types that the listeners and log subscriber
 * use. connect reads that variable and hands it to a fresh DNP3DeviceController before calling the
 * superclass connect. Function calls are forwarded to the controller, which therefore must be
 * connected first. Reading variables sends nothing to the device: one measurements definition is
 * offered and reading it returns an empty table.
 */
package com.renretec.linkserver.plugin.device.dnp3;

import com.renretec.aggregate.common.Cres;
import com.renretec.aggregate.common.context.ContextException;
import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.context.VariableDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.device.AbstractDeviceDriver;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.aggregate.common.device.DeviceException;
import com.renretec.aggregate.common.device.DisconnectionException;
import com.renretec.aggregate.common.security.ServerPermissionChecker;
import com.renretec.linkserver.plugin.device.dnp3.listener.event.ChannelStateEventListener;
import com.renretec.linkserver.plugin.device.dnp3.listener.event.StackStateEventListener;
import com.renretec.linkserver.plugin.device.dnp3.listener.logging.ManagerLogSubscriber;
import com.renretec.linkserver.plugin.device.dnp3.listener.variable.MasterVariableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DNP3DeviceDriver extends AbstractDeviceDriver
{
	/**
	 * Written to the device context as its device type in setupDeviceContext.
	 */
	public static final String DEVICE_TYPE = "dnp3";
	
	/**
	 * Null until the first connect, and replaced by a new instance on each connect.
	 */
	private DNP3DeviceController controller;
	
	public DNP3DeviceDriver()
	{
		super(Lres.get().getString("dnp3"), ConnectionProperties.FORMAT);
	}

	// Setup device context object
	@Override
	public void setupDeviceContext(DeviceContext deviceContext) throws ContextException
	{
		super.setupDeviceContext(deviceContext);
		
		// 3600000 ms is one hour.
		deviceContext.setDefaultSynchronizationPeriod(3600000L);

		// Setup a connectionProperties variable on device context
		VariableDefinition vd = new VariableDefinition("connectionProperties", ConnectionProperties.FORMAT, true,
          true, Cres.get().getString("connectionProperties"), "access");
		vd.setIconId("var_connection");
		vd.setValueClass(ConnectionProperties.class);
		// Only manager-level users may change the connection settings.
		vd.setWritePermissions(ServerPermissionChecker.getManagerPermissions());
		deviceContext.addVariableDefinition(vd);
		
		// Setup device type
		deviceContext.setDeviceType(DEVICE_TYPE);
		
		// Register device events
		deviceContext.addEventDefinition(ChannelStateEventListener.CHANNEL_STATE_CHANGE_EVENT);
		// These event definitions are the ones owned by the listener and log subscriber classes
		// that DNP3DeviceController attaches on connect.
		deviceContext.addEventDefinition(StackStateEventListener.STACK_STATE_CHANGE_EVENT);
		deviceContext.addEventDefinition(ManagerLogSubscriber.LOG_MESSAGE_EVENT);
	}
	
	@Override
	public void connect() throws DeviceException
	{
		// The cast matches the value class set on this variable in setupDeviceContext.
		ConnectionProperties cp = (ConnectionProperties)getDeviceContext().getVariableObject("connectionProperties", getDeviceContext().getCallerController());
		
		// A new controller is built on every connect and shares this driver's log.
		controller = new DNP3DeviceController(getDeviceContext(), log);
		
		controller.connect(cp);
		
		// Reached only after the channel and master were created; if controller.connect throws,
		// the superclass connect is skipped.
		super.connect();
	}
	
	/*
	 * This driver has a single variable (measurements) to store last raw MasterVariableObserver data
	 * There is no actual remote commands to receive current device values readings
	 */
	@Override
	public List<VariableDefinition> readVariableDefinitions() throws ContextException, DeviceException, DisconnectionException 
	{
		try
		{
			// Name and format come from MasterVariableObserver's constants, so this definition
			// matches what that observer uses.
			VariableDefinition vd = new VariableDefinition(MasterVariableObserver.V_MEASUREMENTS, MasterVariableObserver.VFT_MEASUREMENTS,
					true, false, Lres.get().getString("measurementsVariableDescription"), "remote");
			
			return Collections.singletonList(vd);
		}
		catch (Exception e)
		{
			// Any failure while building the definition reaches the caller as a DeviceException.
			throw new DeviceException(e);
		}
	}

	/*
	 * No remote reading is performed, an empty table is returned
	 */
	@Override
	public DataTable readVariableValue(VariableDefinition vd) throws ContextException, DeviceException, DisconnectionException
	{
		// The same fresh empty table comes back for any definition; vd is not used.
		return new DataTable();
	}

	@Override
	public List<FunctionDefinition> readFunctionDefinitions() throws ContextException, DeviceException, DisconnectionException
	{
		List<FunctionDefinition> ret = new ArrayList<FunctionDefinition>();
		// All five functions share the command-status output format, while each takes its own
		// input format from CommandExecutor and is passed to it by its FunctionDefinition.
		ret.add(new FunctionDefinition("sendCrobCommand", CommandExecutor.FIFT_SEND_CROB_COMMAND, CommandExecutor.FOFT_COMMAND_STATUS, Lres.get().getString("sendCrobCommandDescription")));
		ret.add(new FunctionDefinition("sendAnalogOutputInt16Command", CommandExecutor.FIFT_SEND_ANALOG_OUTPUT_INT16_COMMAND, CommandExecutor.FOFT_COMMAND_STATUS, Lres.get().getString("sendAnalogOutputInt16Description")));
		ret.add(new FunctionDefinition("sendAnalogOutputInt32Command", CommandExecutor.FIFT_SEND_ANALOG_OUTPUT_INT32_COMMAND, CommandExecutor.FOFT_COMMAND_STATUS, Lres.get().getString("sendAnalogOutputInt32Description")));
		ret.add(new FunctionDefinition("sendAnalogOutputFloat32Command", CommandExecutor.FIFT_SEND_ANALOG_OUTPUT_FLOAT32_COMMAND, CommandExecutor.FOFT_COMMAND_STATUS, Lres.get().getString("sendAnalogOutputFloat32Description")));
		ret.add(new FunctionDefinition("sendAnalogOutputDouble64Command", CommandExecutor.FIFT_SEND_ANALOG_OUTPUT_DOUBLE64_COMMAND, CommandExecutor.FOFT_COMMAND_STATUS, Lres.get().getString("sendAnalogOutputDouble64Description")));
		return ret;
	}
	
	@Override
	public DataTable executeFunction(FunctionDefinition fd, DataTable parameters) throws ContextException, DeviceException, DisconnectionException 
	{
		// controller is set only in connect, so a call before the first connect throws
		// NullPointerException.
		return controller.executeFunction(fd, parameters);
	}
	
	@Override
	public void disconnect() throws DeviceException
	{
		// Guards disconnect before any connect; the controller is kept, so a repeated disconnect
		// calls controller.disconnect again, which then finds no manager.
		if (controller != null)
		{
			controller.disconnect();
		}
		
		// Runs even when no controller was ever created.
		super.disconnect();
	}
}
