/*
 * Builds and tears down one DNP3 master session for a device context. connect creates a
 * single-threaded manager and opens a client channel through DNP3Helper. It then attaches a master
 * whose stack settings are copied from ConnectionProperties and wraps that master's command
 * processor in a CommandExecutor. The log subscriber, channel listener, stack listener and
 * variable observer all report into the same device context. executeFunction works only after
 * connect, because it forwards to that executor, and disconnect shuts the manager down and drops
 * every session reference so a later connect builds everything anew.
 */
package com.renretec.linkserver.plugin.device.dnp3;

import com.automatak.dnp3.AppLayerConfig;
import com.automatak.dnp3.Channel;
import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.LinkLayerConfig;
import com.automatak.dnp3.LogLevel;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterConfig;
import com.automatak.dnp3.MasterStackConfig;
import com.automatak.dnp3.PointClass;
import com.automatak.dnp3.impl.DNP3ManagerFactory;
import com.renretec.aggregate.common.context.ContextException;
import com.renretec.aggregate.common.context.FunctionDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.aggregate.common.device.DeviceException;
import com.renretec.aggregate.common.device.DisconnectionException;
import com.renretec.linkserver.plugin.device.dnp3.listener.event.ChannelStateEventListener;
import com.renretec.linkserver.plugin.device.dnp3.listener.event.StackStateEventListener;
import com.renretec.linkserver.plugin.device.dnp3.listener.logging.ManagerLogSubscriber;
import com.renretec.linkserver.plugin.device.dnp3.listener.variable.MasterVariableObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

public class DNP3DeviceController
{
	private static final int MANAGER_CONCURRENCY = 1;			// How much threads in thread pool to use
	private static final String CLIENT_CHANNEL_ID = "client";	// Id of a channel
	public static final String MASTER_LOGGING_ID = "master";	// Id of a master station
	
	private DeviceContext deviceContext;
	/**
	 * Created once in the constructor and handed to every manager that connect creates, so it
	 * outlives disconnect.
	 */
	private ManagerLogSubscriber logSubscriber;
	private DNP3Manager manager;
	private Channel channel;
	private Master master;
	private CommandExecutor commandExecutor;
	
	public DNP3DeviceController(DeviceContext deviceContext, Log log)
	{
		this.deviceContext = deviceContext;
		logSubscriber = new ManagerLogSubscriber(deviceContext, log);
	}

	public void connect(ConnectionProperties connectionProperties)
	{
		// Create new DNP3 manager with specified thread pool concurrency
		manager = DNP3ManagerFactory.createManager(MANAGER_CONCURRENCY);
		// The subscriber is added before the channel and master exist, so their start-up log
		// output already reaches the device context.
		manager.addLogSubscriber(logSubscriber);
		
		// Create a new channel
		channel = DNP3Helper.createClientChannel(manager, connectionProperties, CLIENT_CHANNEL_ID);
		channel.addStateListener(new ChannelStateEventListener(CLIENT_CHANNEL_ID, deviceContext));
		
		// Create master station 
		MasterStackConfig config = createMasterConfiguration(connectionProperties);
		// Measurement updates from this master go to the MasterVariableObserver, and the stack
		// logs at warning level under MASTER_LOGGING_ID.
		master = channel.addMaster(MASTER_LOGGING_ID, LogLevel.WARNING, new MasterVariableObserver(deviceContext), config);
		master.addStateListener(new StackStateEventListener(deviceContext));
		
		// Initialize command executor for this master
		commandExecutor = new CommandExecutor(master.getCommandProcessor());
	}
	
	private MasterStackConfig createMasterConfiguration(ConnectionProperties connectionProperties)
	{
		// The nested config objects are edited in place rather than replaced, so every setting not
		// assigned below keeps the value MasterStackConfig's constructor gave it.
		MasterStackConfig ret = new MasterStackConfig();
		
		// MasterConfig
		MasterConfig masterConfig = ret.masterConfig;
		masterConfig.vtoWriterQueueSize = connectionProperties.getVtoWriterQueueSize();
		masterConfig.useNonStandardVtoFunction = connectionProperties.isUseNonStandardVtoFunction();
		masterConfig.allowTimeSync = connectionProperties.isAllowTimeSync();
		masterConfig.doUnsolOnStartup = connectionProperties.isDoUnsolOnStartup();
		masterConfig.enableUnsol = connectionProperties.isEnableUnsol();
		// Built from four separate class flags in createUnsolMask.
		masterConfig.unsolClassMask = createUnsolMask(connectionProperties);
		masterConfig.integrityRateMs = connectionProperties.getIntegrityRateMs();
		masterConfig.taskRetryRateMs = connectionProperties.getTaskRetryRateMs();
		
		// AppLayerConfig
		AppLayerConfig appConfig = ret.appConfig;
		appConfig.rspTimeoutMs = connectionProperties.getResponseTimeoutMs();
		appConfig.numRetry = connectionProperties.getNumAppLayerRetry();
		appConfig.maxFragSize = connectionProperties.getMaxFragSize();
		
		// LinkLayerConfig
		LinkLayerConfig linkConfig = ret.linkConfig;
		linkConfig.useConfirms = connectionProperties.isUseConfirms();
		linkConfig.numRetry = connectionProperties.getNumLinkLayerRetry();
		linkConfig.localAddr = connectionProperties.getLocalAddress();
		linkConfig.remoteAddr = connectionProperties.getRemoteAddress();
		linkConfig.timeoutMs = connectionProperties.getTimeoutMs();
		
		return ret;
	}
	
	// This method constructs unsolicited mask
	private int createUnsolMask(ConnectionProperties connectionProperties)
	{
		// Capacity four matches the four point classes that can be selected.
		List<PointClass> maskClasses = new ArrayList<>(4);
		
		if (connectionProperties.isUnsolClassMaskClass0())
		{
			maskClasses.add(PointClass.CLASS_0);
		}
		
		if (connectionProperties.isUnsolClassMaskClass1())
		{
			maskClasses.add(PointClass.CLASS_1);
		}
		
		if (connectionProperties.isUnsolClassMaskClass2())
		{
			maskClasses.add(PointClass.CLASS_2);
		}
		
		if (connectionProperties.isUnsolClassMaskClass3())
		{
			maskClasses.add(PointClass.CLASS_3);
		}
		
		// Classes are added in order 0 to 3, so with only class 1 and class 3 enabled the array is
		// {CLASS_1, CLASS_3}; with no flag set an empty array is passed to getMask.
		return PointClass.getMask(maskClasses.toArray(new PointClass[maskClasses.size()]));
	}
	
	public DataTable executeFunction(FunctionDefinition fd, DataTable parameters) throws ContextException, DeviceException, DisconnectionException 
	{
		// commandExecutor is set only by connect and cleared by disconnect, so calling this
		// outside a connected session throws NullPointerException.
		return commandExecutor.executeCommand(fd, parameters);
	}
	
	public void disconnect()
	{
		// The null check lets disconnect run before any connect, or twice in a row.
		if (manager != null)
		{
			manager.shutdown();
		}
		// After these are cleared a second disconnect skips the shutdown, and the next connect
		// replaces every one of them.
		manager = null;
		channel = null;
		master = null;
		commandExecutor = null;
	}
}
