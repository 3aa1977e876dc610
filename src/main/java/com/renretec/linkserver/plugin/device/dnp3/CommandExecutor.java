/*
 * Builds the table formats of the five output-command functions and turns each call's parameter
 * table into the matching opendnp3 command object. It sends that object by select-and-operate at
 * the given point index and blocks until the returned future yields a status, which it hands back
 * as a one-field table. The formats are built when the class loads and take their field
 * descriptions from Lres, so the messages bundle must hold a key for every field name used here.
 */
package com.renretec.linkserver.plugin.device.dnp3;

import com.automatak.dnp3.AnalogOutputDouble64;
import com.automatak.dnp3.AnalogOutputFloat32;
import com.automatak.dnp3.AnalogOutputInt16;
import com.automatak.dnp3.AnalogOutputInt32;
import com.automatak.dnp3.CommandProcessor;
import com.automatak.dnp3.CommandStatus;
import com.automatak.dnp3.ControlCode;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.ListenableFuture;
import com.renretec.aggregate.common.context.ContextException;
import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceException;
import com.renretec.aggregate.common.device.DisconnectionException;

/**
 * Sends the output command of a driver function through the master's command processor and
 * returns the command status the outstation answers.
 */
public class CommandExecutor
{
	/**
	 * The index and numeric fields are read back in executeCommand through Number, while
	 * controlCode carries the name of a ControlCode constant such as "LATCH_ON".
	 */
	public static final TableFormat FIFT_SEND_CROB_COMMAND = format("<index><I>", "<controlCode><S>", "<count><I>", "<onTimeMs><I>", "<offTimeMs><I>");
	public static final TableFormat FIFT_SEND_ANALOG_OUTPUT_INT16_COMMAND = format("<index><I>", "<value><I>");
	/**
	 * Int16 and Int32 commands share one input shape, and the narrowing to short or int happens
	 * only in executeCommand.
	 */
	public static final TableFormat FIFT_SEND_ANALOG_OUTPUT_INT32_COMMAND = format("<index><I>", "<value><I>");
	public static final TableFormat FIFT_SEND_ANALOG_OUTPUT_FLOAT32_COMMAND = format("<index><I>", "<value><F>");
	public static final TableFormat FIFT_SEND_ANALOG_OUTPUT_DOUBLE64_COMMAND = format("<index><I>", "<value><E>");
	/**
	 * This is the output shape of every function here; status holds a CommandStatus name, for
	 * example "SUCCESS" or "NOT_SUPPORTED".
	 */
	public static final TableFormat FOFT_COMMAND_STATUS = format("<status><S>");

	private final CommandProcessor commandProcessor;

	public CommandExecutor(CommandProcessor commandProcessor)
	{
		this.commandProcessor = commandProcessor;
	}

	// A one-record format of "<name><T>" fields, each described by the plug-in's resources
	private static TableFormat format(String... fields)
	{
		TableFormat ret = new TableFormat(1, 1);
		for (String field : fields)
		{
			// The resource key is the text between the first '<' and the first '>', so
			// "<onTimeMs><I>" looks up "onTimeMs" and becomes "<onTimeMs><I><D=…>"; a missing key
			// makes ResourceBundle throw MissingResourceException and the class fails to
			// initialise.
			ret.addField(FieldFormat.create(field + "<D=" + Lres.get().getString(field.substring(1, field.indexOf('>'))) + ">"));
		}
		return ret;
	}

	public DataTable executeCommand(FunctionDefinition fd, DataTable parameters) throws ContextException, DeviceException, DisconnectionException
	{
		// The index is read before the function name is checked, so a table whose index is null
		// throws NullPointerException even for an unknown function.
		long index = ((Number)parameters.get("index")).longValue();
		ListenableFuture<CommandStatus> status;
		// These names must match the function names the driver lists; any other name ends in
		// ContextException.
		switch (fd.getName())
		{
			case "sendCrobCommand":
				// valueOf throws IllegalArgumentException for a name that is not a ControlCode
				// constant and NullPointerException when the field is null.
				ControlCode code = ControlCode.valueOf((String)parameters.get("controlCode"));
				// shortValue keeps only the low 16 bits, so a count of 70000 arrives as 70000 −
				// 65536 = 4464.
				short count = ((Number)parameters.get("count")).shortValue();
				long onTimeMs = ((Number)parameters.get("onTimeMs")).longValue();
				long offTimeMs = ((Number)parameters.get("offTimeMs")).longValue();
				// The status given to the command object is always SUCCESS; the outstation's real
				// answer comes only through the returned future.
				status = commandProcessor.selectAndOperate(new ControlRelayOutputBlock(code, count, onTimeMs, offTimeMs, CommandStatus.SUCCESS), index);
				break;
			case "sendAnalogOutputInt16Command":
				// The value wraps the same way: 40000 becomes 40000 − 65536 = −25536.
				status = commandProcessor.selectAndOperate(new AnalogOutputInt16(((Number)parameters.get("value")).shortValue(), CommandStatus.SUCCESS), index);
				break;
			case "sendAnalogOutputInt32Command":
				status = commandProcessor.selectAndOperate(new AnalogOutputInt32(((Number)parameters.get("value")).intValue(), CommandStatus.SUCCESS), index);
				break;
			case "sendAnalogOutputFloat32Command":
				status = commandProcessor.selectAndOperate(new AnalogOutputFloat32(((Number)parameters.get("value")).floatValue(), CommandStatus.SUCCESS), index);
				break;
			case "sendAnalogOutputDouble64Command":
				status = commandProcessor.selectAndOperate(new AnalogOutputDouble64(((Number)parameters.get("value")).doubleValue(), CommandStatus.SUCCESS), index);
				break;
			default:
				throw new ContextException("Unknown function: " + fd.getName());
		}

		try
		{
			// get blocks until the processor answers; an interrupt while waiting is rethrown as
			// DeviceException.
			return new DataTable(FOFT_COMMAND_STATUS, status.get().name());
		}
		catch (InterruptedException e)
		{
			throw new DeviceException(e);
		}
	}
}
