/*
 * Turns DNP3 stack state callbacks into platform events and picks the event level from the state.
 * A static one-field format and an event definition built from it describe the event, and each
 * listener instance fires into the device context it was given. Every callback wraps the state's
 * enum name in one row and fires it with a level chosen by the switch.
 */
package com.renretec.linkserver.plugin.device.dnp3.listener.event;

import com.automatak.dnp3.StackState;
import com.automatak.dnp3.StackStateListener;
import com.renretec.aggregate.common.Cres;
import com.renretec.aggregate.common.context.EventDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.linkserver.plugin.device.dnp3.Lres;

public class StackStateEventListener implements StackStateListener
{

  public static final String E_STACK_STATE_CHANGE = "stackStateChange";

  public static final String EF_STACK_STATE = "stackState";

  public static final TableFormat EFT_STACK_STATE = new TableFormat(1, 1);

  static
  {
    EFT_STACK_STATE.addField(FieldFormat.create("<" + EF_STACK_STATE + "><S><D=" + Cres.get().getString("state") + ">"));
  }

  /**
   * Declared after the static block, so the format already holds its field when the definition is
   * built.
   */
  public static final EventDefinition STACK_STATE_CHANGE_EVENT = new EventDefinition(
      E_STACK_STATE_CHANGE, StackStateEventListener.EFT_STACK_STATE, Lres.get().getString("stackStateChanged"), "default");

  private final DeviceContext deviceContext;

  public StackStateEventListener(DeviceContext context)
  {
    this.deviceContext = context;
  }

  @Override
  public void onStateChange(StackState state)
  {
    DataTable data = new DataTable(EFT_STACK_STATE, state.name());

    // Level 2 is the default for any state the switch does not list.
    int level = 2;
    // For example, COMMS_DOWN gives level 4 and UNKNOWN gives 3, while COMMS_UP stays at 2.
    switch (state)
    {
      case UNKNOWN:
        level = 3;
        break;
      case COMMS_DOWN:
        level = 4;
        break;
      case COMMS_UP:
        level = 2;
        break;
    }

    deviceContext.fireEvent(E_STACK_STATE_CHANGE, level, data);
  }

}
