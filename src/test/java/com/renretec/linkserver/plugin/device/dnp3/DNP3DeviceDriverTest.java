package com.renretec.linkserver.plugin.device.dnp3;

import static org.junit.Assert.*;

import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.context.VariableDefinition;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.aggregate.common.security.ServerPermissionChecker;
import com.renretec.linkserver.plugin.device.dnp3.listener.variable.MasterVariableObserver;

import org.junit.*;

public class DNP3DeviceDriverTest
{
	private final DeviceContext context = new DeviceContext();
	private final DNP3DeviceDriver driver = new DNP3DeviceDriver();

	@Before
	public void setUp() throws Exception
	{
		driver.setupDeviceContext(context);
	}

	private static String names(TableFormat format)
	{
		StringBuilder sb = new StringBuilder();
		for (FieldFormat ff : format.fields)
		{
			sb.append(ff.name).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void setupRegistersConnectionPropertiesTypeAndEvents()
	{
		VariableDefinition vd = context.variableDefinitions.get("connectionProperties");
		assertSame(ConnectionProperties.FORMAT, vd.format);
		assertEquals(ConnectionProperties.class, vd.valueClass);
		assertEquals(ServerPermissionChecker.getManagerPermissions(), vd.writePermissions);
		assertEquals("var_connection", vd.iconId);
		assertEquals("dnp3", context.deviceType);
		assertEquals(3600000L, context.defaultSynchronizationPeriod);
		assertEquals("channelName channelState ", names(context.eventDefinitions.get("channelStateChange").format));
		assertEquals("stackState ", names(context.eventDefinitions.get("stackStateChange").format));
		assertEquals("loggerName message errorCode ", names(context.eventDefinitions.get("logMessage").format));
	}

	@Test
	public void readsVariableAndFunctionDefinitions() throws Exception
	{
		VariableDefinition vd = driver.readVariableDefinitions().get(0);
		assertEquals("measurements remote", vd.name + " " + vd.group);
		assertSame(MasterVariableObserver.VFT_MEASUREMENTS, vd.format);
		assertEquals(0, driver.readVariableValue(vd).getRecordCount());
		StringBuilder sb = new StringBuilder();
		for (FunctionDefinition fd : driver.readFunctionDefinitions())
		{
			sb.append(fd.name).append(": ").append(names(fd.inputFormat)).append("-> ").append(names(fd.outputFormat)).append('\n');
		}
		assertEquals("sendCrobCommand: index controlCode count onTimeMs offTimeMs -> status \n"
				+ "sendAnalogOutputInt16Command: index value -> status \n"
				+ "sendAnalogOutputInt32Command: index value -> status \n"
				+ "sendAnalogOutputFloat32Command: index value -> status \n"
				+ "sendAnalogOutputDouble64Command: index value -> status \n", sb.toString());
	}
}
