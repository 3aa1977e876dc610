// Example: does the LinkServer host's part for the DNP3 device driver on the stand-ins of stubs/, one command a line from standard input.
import com.automatak.dnp3.FlowControl;
import com.automatak.dnp3.Parity;
import com.automatak.dnp3.SerialSettings;
import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.context.VariableDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.linkserver.plugin.device.dnp3.DNP3DeviceDriver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import outstation.Outstation;

public class ExampleHost
{
	/**
	 * Each line of standard input is one command, run in order, against one driver and its
	 * context; the loop ends at end of input.
	 */
	public static void main(String[] args) throws Exception
	{
		// The "set" command reads the connectionProperties table from this context's variables, so
		// that table must be there by then; if it is not, the command's NullPointerException is
		// printed as an error.
		DeviceContext context = new DeviceContext();
		DNP3DeviceDriver driver = new DNP3DeviceDriver();
		driver.setupDeviceContext(context);
		// Stays null until an "outstation" command, so a "point" command before it fails and is
		// printed as an error.
		Outstation outstation = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			// A blank line splits to one empty word, which falls to the default case as an unknown
			// command.
			String[] w = line.trim().split("\\s+");
			try
			{
				switch (w[0])
				{
					case "outstation":
						outstation = w[1].equals("tcp") ? new Outstation(w[2], Integer.parseInt(w[3])) : new Outstation(new SerialSettings(w[2],
								Integer.parseInt(w[4]), Integer.parseInt(w[5]), Parity.valueOf(w[6]), Integer.parseInt(w[7]), FlowControl.valueOf(w[8])), Integer.parseInt(w[3]));
						break;
					case "point":
						// Words after the value are quality names, as in "point analog 3 12.5
						// ONLINE".
						outstation.set(w[1], Long.parseLong(w[2]), w[3], Arrays.copyOfRange(w, 4, w.length));
						break;
					case "set":
						DataTable cp = context.variables.get("connectionProperties");
						cp.set(w[1], cp.format.getField(w[1]).parse(w[2]));
						break;
					case "connect":
						driver.connect();
						for (VariableDefinition vd : driver.readVariableDefinitions())
						{
							System.out.println("variable definition " + vd.name);
						}
						for (FunctionDefinition fd : driver.readFunctionDefinitions())
						{
							System.out.println("function " + fd.name);
						}
						break;
					case "call":
						System.out.println("result " + call(driver, w));
						break;
					case "disconnect":
						driver.disconnect();
						break;
					default:
						throw new IllegalArgumentException("unknown command " + w[0]);
				}
			}
			catch (Exception e)
			{
				// This catches any failure, including a missing word that overruns the array, and
				// reading continues with the next line.
				System.out.println("error " + e);
			}
		}
		// Runs at end of input whether or not a "disconnect" command was already given.
		driver.disconnect();
	}

	// Calls a listed function with NAME=VALUE parameters read by its input format
	private static DataTable call(DNP3DeviceDriver driver, String[] w) throws Exception
	{
		for (FunctionDefinition fd : driver.readFunctionDefinitions())
		{
			if (fd.name.equals(w[1]))
			{
				TableFormat format = fd.inputFormat;
				// Every parameter starts as null, and any field not named on the line stays null.
				DataTable parameters = new DataTable(format, new Object[format.fields.size()]);
				for (int i = 2; i < w.length; i++)
				{
					// The limit of 2 keeps any later '=' in the value, so "text=a=b" sets text to
					// "a=b". A word with no '=' fails on nv[1].
					String[] nv = w[i].split("=", 2);
					parameters.set(nv[0], format.getField(nv[0]).parse(nv[1]));
				}
				return driver.executeFunction(fd, parameters);
			}
		}
		// Only reached when no listed function has the given name.
		throw new IllegalArgumentException("unknown function " + w[1]);
	}
}
