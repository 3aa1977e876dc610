// Stand-in for a DNP3 outstation (a device): points by type and index, reached by the stand-in masters in this process.
package outstation;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BaseMeasurement;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.Quality;
import com.automatak.dnp3.SerialSettings;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class Outstation
{
	// Started outstations by endpoint: "address:port" or a serial port name
	public static final Map<String, Outstation> STARTED = new ConcurrentHashMap<>();

	public final String endpoint;
	public final SerialSettings serial;
	public final int linkAddress;
	// Points by type (binary, analog, counter, binaryOutStatus, analogOutStatus) and index
	public final Map<String, Map<Long, BaseMeasurement>> points = new ConcurrentSkipListMap<>();
	// Masters served, told of each point set
	public final List<BiConsumer<Long, BaseMeasurement>> masters = new CopyOnWriteArrayList<>();

	public Outstation(String endpoint, int linkAddress)
	{
		this(endpoint, null, linkAddress);
	}

	public Outstation(SerialSettings serial, int linkAddress)
	{
		this(serial.port, serial, linkAddress);
	}

	private Outstation(String endpoint, SerialSettings serial, int linkAddress)
	{
		this.endpoint = endpoint;
		this.serial = serial;
		this.linkAddress = linkAddress;
		if (STARTED.putIfAbsent(endpoint, this) != null)
		{
			throw new IllegalStateException(endpoint + " is in use");
		}
	}

	public void stop()
	{
		STARTED.remove(endpoint, this);
	}

	// Sets a point from text, quality ONLINE unless given, timestamped now
	public BaseMeasurement set(String type, long index, String value, String... quality)
	{
		Set<Quality> q = EnumSet.of(Quality.ONLINE);
		if (quality.length > 0)
		{
			q.clear();
			for (String name : quality)
			{
				q.add(Quality.valueOf(name));
			}
		}
		long now = System.currentTimeMillis();
		BaseMeasurement m;
		switch (type)
		{
			case "binary":
				m = new BinaryInput(Boolean.parseBoolean(value), q, now);
				break;
			case "analog":
				m = new AnalogInput(Double.parseDouble(value), q, now);
				break;
			case "counter":
				m = new Counter(Long.parseLong(value), q, now);
				break;
			case "binaryOutStatus":
				m = new BinaryOutputStatus(Boolean.parseBoolean(value), q, now);
				break;
			case "analogOutStatus":
				m = new AnalogOutputStatus(Double.parseDouble(value), q, now);
				break;
			default:
				throw new IllegalArgumentException("Unknown point type " + type);
		}
		points.computeIfAbsent(type, t -> new ConcurrentSkipListMap<>()).put(index, m);
		for (BiConsumer<Long, BaseMeasurement> master : masters)
		{
			master.accept(index, m);
		}
		return m;
	}
}
