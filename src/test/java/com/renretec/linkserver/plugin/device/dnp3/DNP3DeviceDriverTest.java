package com.renretec.linkserver.plugin.device.dnp3;

import static org.junit.Assert.*;

import com.automatak.dnp3.*;
import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.context.VariableDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.aggregate.common.security.ServerPermissionChecker;
import com.renretec.linkserver.plugin.device.dnp3.listener.event.StackStateEventListener;
import com.renretec.linkserver.plugin.device.dnp3.listener.logging.ManagerLogSubscriber;
import com.renretec.linkserver.plugin.device.dnp3.listener.variable.MasterVariableObserver;

import java.util.*;

import org.apache.commons.logging.LogFactory;
import org.junit.*;

import outstation.Outstation;

public class DNP3DeviceDriverTest
{
	private final DeviceContext context = new DeviceContext();
	private final DNP3DeviceDriver driver = new DNP3DeviceDriver();
	/**
	 * Not final because the serial test swaps in a serial outstation; tearDown stops whichever
	 * outstation is current.
	 */
	private Outstation outstation = new Outstation("127.0.0.1:20000", 1024);

	@Before
	public void setUp() throws Exception
	{
		driver.setupDeviceContext(context);
	}

	@After
	public void tearDown() throws Exception
	{
		driver.disconnect();
		outstation.stop();
	}

	/**
	 * Writes straight into the context's connectionProperties table, which the tests do before
	 * calling connect.
	 */
	private void set(String field, Object value)
	{
		context.variables.get("connectionProperties").set(field, value);
	}

	// Waits for an event (level) or variable update (null) whose values contain the text
	private DataTable await(String name, Integer level, String values) throws InterruptedException
	{
		// Gives 5 s overall. Each history entry is read as name, level and a value whose toString
		// is searched as a substring.
		long end = System.currentTimeMillis() + 5000;
		// The loop rescans history after each wait on context, so a notify on context triggers a
		// fresh scan; without one the scan repeats only when the time left runs out.
		synchronized (context)
		{
			while (true)
			{
				for (Object[] h : context.history)
				{
					if (h[0].equals(name) && Objects.equals(h[1], level) && h[2].toString().contains(values))
					{
						return (DataTable)h[2];
					}
				}
				long left = end - System.currentTimeMillis();
				// The assertion comes before the wait so that wait never receives 0 or less, since
				// wait(0) would block with no deadline.
				assertTrue("no " + name + " " + level + " " + values, left > 0);
				context.wait(left);
			}
		}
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

	/**
	 * Parameters must follow the field order of the function's input format, for example index,
	 * controlCode, count, onTimeMs and offTimeMs for sendCrobCommand; an unknown name fails with
	 * an AssertionError naming it.
	 */
	private DataTable call(String function, Object... parameters) throws Exception
	{
		for (FunctionDefinition fd : driver.readFunctionDefinitions())
		{
			if (fd.name.equals(function))
			{
				return driver.executeFunction(fd, new DataTable(fd.inputFormat, parameters));
			}
		}
		throw new AssertionError(function);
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
		// 3600000 ms is one hour.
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
		// No measurements exist before connect, so the variable starts with zero records.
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

	@Test
	public void tcpConnectReportsStatesAndMeasurements() throws Exception
	{
		// The array holds pairs of point type and value, read two at a time below.
		String[] points = { "binary", "true", "analog", "1.5", "counter", "7", "binaryOutStatus", "false", "analogOutStatus", "2.5" };
		Map<String, BaseMeasurement> set = new HashMap<>();
		for (int i = 0; i < points.length; i += 2)
		{
			// All points are set at index 3 with qualities ONLINE and RESTART before connect, so
			// they must reach the driver through the first poll after the channel opens.
			set.put(points[i], outstation.set(points[i], 3, points[i + 1], "ONLINE", "RESTART"));
		}
		driver.connect();
		await("channelStateChange", 2, "[client, OPEN]");
		await("stackStateChange", 2, "[COMMS_UP]");
		for (int i = 0; i < points.length; i += 2)
		{
			// The trailing ", " after the type keeps "[3, true, binary, " from matching a
			// binaryOutStatus row such as "[3, true, binaryOutStatus, ".
			DataTable row = await("measurements", null, "[3, " + points[i + 1] + ", " + points[i] + ", ");
			assertEquals(new Date(set.get(points[i]).getMsSinceEpoch()), row.get("timestamp"));
			assertEquals("ONLINE ,RESTART", row.get("quality"));
		}
	}

	@Test
	public void connectWhereNoOutstationStandsReportsWaitingAndCommsDown() throws Exception
	{
		set("port", 20001);
		// Port 20001 has no outstation, so the channel reports WAITING and the refusal logs at
		// level 3, as WARNING maps to 3 in the log test. The stack then falls to COMMS_DOWN at
		// level 4.
		driver.connect();
		await("channelStateChange", 2, "[client, WAITING]");
		await("logMessage", 3, "connection refused: 127.0.0.1:20001");
		await("stackStateChange", 4, "[COMMS_DOWN]");
	}

	@Test
	public void serialConnectNeedsMatchingSettings() throws Exception
	{
		outstation.stop();
		// The outstation's serial settings must equal the driver's in all six values; parity 1 and
		// flowControl 1 are set below to match PAR_EVEN and FLOW_HARDWARE.
		outstation = new Outstation(new SerialSettings("ttyS7", 19200, 8, Parity.PAR_EVEN, 1, FlowControl.FLOW_HARDWARE), 1024);
		set("tcp", false);
		set("serialPort", "ttyS7");
		set("baudRate", 19200);
		set("parity", 1);
		set("flowControl", 1);
		driver.connect();
		await("stackStateChange", 2, "[COMMS_UP]");
		driver.disconnect();
		// Clearing history keeps await from matching events of the first connection; with parity 2
		// the port is found, so the channel is OPEN but the stack stays COMMS_DOWN.
		context.history.clear();
		set("parity", 2);
		driver.connect();
		await("channelStateChange", 2, "[client, OPEN]");
		await("stackStateChange", 4, "[COMMS_DOWN]");
	}

	@Test
	public void commandsReturnTheOutstationsStatus() throws Exception
	{
		// Index 0 exists as binaryOutStatus, so LATCH_ON succeeds and the point turns true. The
		// analog command at index 5 finds no such point and gets NOT_SUPPORTED.
		outstation.set("binaryOutStatus", 0, "false");
		driver.connect();
		assertEquals("SUCCESS", call("sendCrobCommand", 0, "LATCH_ON", 1, 100, 100).get("status"));
		await("measurements", null, "[0, true, binaryOutStatus, ");
		assertEquals("NOT_SUPPORTED", call("sendAnalogOutputInt16Command", 5, 1).get("status"));
	}

	@Test
	public void disconnectShutsDownAndReconnectBuildsAfresh() throws Exception
	{
		driver.connect();
		driver.disconnect();
		// Disconnect must report SHUTDOWN on the channel, and the second connect must still reach
		// COMMS_UP afterwards.
		await("channelStateChange", 2, "[client, SHUTDOWN]");
		context.history.clear();
		driver.connect();
		await("stackStateChange", 2, "[COMMS_UP]");
	}

	@Test
	public void logSubscriberFiresOnlyErrorWarningAndInfo()
	{
		// One entry is sent for each LogLevel, with the level's name as message. Only ERROR,
		// WARNING and INFO produce history, at levels 4, 3 and 2; EVENT, INTERPRET, COMM and DEBUG
		// produce none.
		ManagerLogSubscriber subscriber = new ManagerLogSubscriber(context, LogFactory.getLog(getClass()));
		for (LogLevel level : LogLevel.values())
		{
			subscriber.onLogEntry(new LogEntry(level, "m", level.name(), 1));
		}
		StringBuilder sb = new StringBuilder();
		for (Object[] h : context.history)
		{
			sb.append(h[1]).append(h[2]);
		}
		assertEquals("4[m, ERROR, 1]3[m, WARNING, 1]2[m, INFO, 1]", sb.toString());
	}

	@Test
	public void unknownStackStateFiresAtLevel3() throws Exception
	{
		// UNKNOWN fires at level 3, as WARNING entries do in the log test.
		new StackStateEventListener(context).onStateChange(StackState.UNKNOWN);
		await("stackStateChange", 3, "[UNKNOWN]");
	}
}
