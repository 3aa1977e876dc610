// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public interface CommandProcessor
{
	ListenableFuture<CommandStatus> selectAndOperate(ControlRelayOutputBlock command, long index);

	ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputInt16 command, long index);

	ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputInt32 command, long index);

	ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputFloat32 command, long index);

	ListenableFuture<CommandStatus> selectAndOperate(AnalogOutputDouble64 command, long index);
}
