/*
 * Turns DNP3 channel state callbacks into platform events on a device context. A static format
 * with a channel name field and a state field, and an event definition built from that format,
 * describe the event. Each listener instance holds one channel name and one device context, and
 * every state change fires a one-row event carrying that name and the state's enum name.
 */
package com.renretec.linkserver.plugin.device.dnp3.listener.event;

import com.automatak.dnp3.ChannelState;
import com.automatak.dnp3.ChannelStateListener;
import com.renretec.aggregate.common.Cres;
import com.renretec.aggregate.common.context.EventDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.linkserver.plugin.device.dnp3.Lres;

public class ChannelStateEventListener implements ChannelStateListener
{
  public static final String E_CHANNEL_STATE_CHANGE = "channelStateChange";
  public static final String EF_CHANNEL_NAME = "channelName";
  public static final String EF_CHANNEL_STATE = "channelState";

  public static final TableFormat EFT_CHANNEL_STATE = new TableFormat(1, 1);

  static
  {
    // Each field spec joins the field name, a type marker and a description looked up through
    // Cres.
    EFT_CHANNEL_STATE.addField(FieldFormat.create("<" + EF_CHANNEL_NAME + "><S><D=" + Cres.get().getString("channel") + ">"));
    EFT_CHANNEL_STATE.addField(FieldFormat.create("<" + EF_CHANNEL_STATE + "><S><D=" + Cres.get().getString("state") + ">"));
  }

  /**
   * Static initializers run in textual order, so the block above has already added both fields
   * when this definition reads the format.
   */
  public static final EventDefinition CHANNEL_STATE_CHANGE_EVENT = new EventDefinition(E_CHANNEL_STATE_CHANGE, ChannelStateEventListener.EFT_CHANNEL_STATE,
      Lres.get().getString("channelStateChanged"), "default");

  private String channelName;
  private DeviceContext deviceContext;

  public ChannelStateEventListener(String channelName, DeviceContext context)
  {
    this.channelName = channelName;
    this.deviceContext = context;
  }

  @Override
  public void onStateChange(ChannelState state)
  {
    // Values follow the format's field order: channel name first, then the enum constant name of
    // the new state.
    DataTable data = new DataTable(EFT_CHANNEL_STATE, channelName, state.name());
    // Every channel state is fired at the same level 2, whatever the state.
    deviceContext.fireEvent(E_CHANNEL_STATE_CHANGE, 2, data);
  }

}
