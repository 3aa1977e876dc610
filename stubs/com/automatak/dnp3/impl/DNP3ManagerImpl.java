// Stand-in for opendnp3's Java binding: no wire protocol; its channels and masters reach the outstation stand-ins of this process.
package com.automatak.dnp3.impl;

import com.automatak.dnp3.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import outstation.Outstation;

class DNP3ManagerImpl implements DNP3Manager
{
	private final ScheduledExecutorService pool;
	private final List<LogSubscriber> subscribers = new CopyOnWriteArrayList<>();
	private final List<ChannelImpl> channels = new CopyOnWriteArrayList<>();

	DNP3ManagerImpl(int concurrency)
	{
		pool = Executors.newScheduledThreadPool(concurrency);
	}

	public void addLogSubscriber(LogSubscriber subscriber)
	{
		subscribers.add(subscriber);
	}

	// An entry passes at the level its source was created with or more severe
	private void log(LogLevel sourceLevel, LogLevel level, String loggerName, String message)
	{
		if (level.ordinal() <= sourceLevel.ordinal())
		{
			for (LogSubscriber subscriber : subscribers)
			{
				subscriber.onLogEntry(new LogEntry(level, loggerName, message, -1));
			}
		}
	}

	/**
	 * retryMs is ignored here and the outstation is looked up only once, when the channel is
	 * built. A channel that starts WAITING never opens later in this stub, unlike opendnp3, which
	 * keeps retrying the connection at that interval.
	 */
	public Channel addTCPClient(String id, LogLevel level, long retryMs, String address, int port)
	{
		return new ChannelImpl(id, level, address + ":" + port, null, "connection refused: ");
	}

	public Channel addSerial(String id, LogLevel level, long retryMs, SerialSettings settings)
	{
		return new ChannelImpl(id, level, settings.port, settings, "port not found: ");
	}

	public void shutdown()
	{
		pool.shutdownNow();
		for (ChannelImpl channel : channels)
		{
			for (MasterImpl master : channel.masters)
			{
				master.close();
			}
			channel.setState(ChannelState.SHUTDOWN);
		}
	}

	private static List<Object> key(SerialSettings s)
	{
		return s == null ? null : Arrays.asList(s.port, s.baudRate, s.dataBits, s.parity, s.stopBits, s.flowControl);
	}

	private class ChannelImpl implements Channel
	{
		private final Outstation outstation;
		private final SerialSettings settings;
		private final List<ChannelStateListener> listeners = new CopyOnWriteArrayList<>();
		private final List<MasterImpl> masters = new CopyOnWriteArrayList<>();
		private volatile ChannelState state;

		ChannelImpl(String id, LogLevel level, String endpoint, SerialSettings settings, String refused)
		{
			this.settings = settings;
			outstation = Outstation.STARTED.get(endpoint);
			state = outstation != null ? ChannelState.OPEN : ChannelState.WAITING;
			if (outstation == null)
			{
				log(level, LogLevel.WARNING, id, refused + endpoint);
			}
			channels.add(this);
		}

		public void addStateListener(ChannelStateListener listener)
		{
			listeners.add(listener);
			listener.onStateChange(state);
		}

		void setState(ChannelState state)
		{
			if (state != this.state)
			{
				this.state = state;
				listeners.forEach(l -> l.onStateChange(state));
			}
		}

		public Master addMaster(String id, LogLevel level, DataObserver observer, MasterStackConfig config)
		{
			MasterImpl master = new MasterImpl(observer, config);
			masters.add(master);
			if (state == ChannelState.OPEN && outstation.linkAddress == config.linkConfig.remoteAddr
					&& Objects.equals(key(settings), key(outstation.serial)))
			{
				master.open(outstation);
			}
			else
			{
				log(level, LogLevel.WARNING, id, "no response from link address " + config.linkConfig.remoteAddr);
			}
			return master;
		}
	}

	private class MasterImpl implements Master, CommandProcessor, BiConsumer<Long, BaseMeasurement>
	{
		private final DataObserver observer;
		private final MasterConfig config;
		private final List<StackStateListener> listeners = new CopyOnWriteArrayList<>();
		private volatile StackState state = StackState.COMMS_DOWN;
		private Outstation outstation;

		MasterImpl(DataObserver observer, MasterStackConfig config)
		{
			this.observer = observer;
			this.config = config.masterConfig;
		}

		// COMMS_UP, then an integrity poll at once and every integrityRateMs
		void open(Outstation outstation)
		{
			this.outstation = outstation;
			state = StackState.COMMS_UP;
			outstation.masters.add(this);
			pool.scheduleAtFixedRate(this::poll, 0, config.integrityRateMs, TimeUnit.MILLISECONDS);
		}

		void close()
		{
			if (outstation != null)
			{
				outstation.masters.remove(this);
			}
			if (state != StackState.COMMS_DOWN)
			{
				state = StackState.COMMS_DOWN;
				listeners.forEach(l -> l.onStateChange(StackState.COMMS_DOWN));
			}
		}

		private void poll()
		{
			observer.start();
			outstation.points.values().forEach(points -> points.forEach(this::update));
			observer.end();
		}

		private void update(long index, BaseMeasurement m)
		{
			if (m instanceof BinaryInput)
				observer.update((BinaryInput)m, index);
			else if (m instanceof AnalogInput)
				observer.update((AnalogInput)m, index);
			else if (m instanceof Counter)
				observer.update((Counter)m, index);
			else if (m instanceof BinaryOutputStatus)
				observer.update((BinaryOutputStatus)m, index);
			else
				observer.update((AnalogOutputStatus)m, index);
		}

		// A point set on the outstation: reported at once when unsolicited class 1 is enabled
		public void accept(Long index, BaseMeasurement m)
		{
			if (config.enableUnsol && (config.unsolClassMask & PointClass.getMask(PointClass.CLASS_1)) != 0)
			{
				observer.start();
				update(index, m);
				observer.end();
			}
		}

		public void addStateListener(StackStateListener listener)
		{
			listeners.add(listener);
			listener.onStateChange(state);
		}

		public CommandProcessor getCommandProcessor()
		{
			return this;
		}

		/**
		 * In this stub the future is already complete when it is returned, and the value is
		 * written at once. opendnp3 instead sends select and then operate to the outstation and
		 * completes the future on its response.
		 */
		private ListenableFuture<CommandStatus> operate(String type, long index, String value)
		{
			CommandStatus status = CommandStatus.SUCCESS;
			if (state != StackState.COMMS_UP)
			{
				status = CommandStatus.TIMEOUT;
			}
			else if (!outstation.points.getOrDefault(type, Collections.emptyMap()).containsKey(index))
			{
				status = CommandStatus.NOT_SUPPORTED;
			}
			else
			{
				outstation.set(type, index, value);
			}
			CommandStatus ret = status;
			return () -> ret;
		}

		public ListenableFuture<CommandStatus> selectAndOperate(ControlRelayOutputBlock command, long index)
		{
			boolean on = command.function == ControlCode.LATCH_ON || command.function == ControlCode.PULSE_CLOSE;
			return operate("binaryOutStatus", index, String.valueOf(on));
		}

		public ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputInt16 command, long index)
		{
			return operate("analogOutStatus", index, String.valueOf(command.value));
		}

		public ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputInt32 command, long index)
		{
			return operate("analogOutStatus", index, String.valueOf(command.value));
		}

		public ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputFloat32 command, long index)
		{
			return operate("analogOutStatus", index, String.valueOf(command.value));
		}

		public ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputDouble64 command, long index)
		{
			return operate("analogOutStatus", index, String.valueOf(command.value));
		}
	}
}
