/*
 * Receives DNP3 measurement callbacks and pushes each one to the device context's measurements
 * variable as a one-row table. Each of the five update overloads turns its value into a string,
 * joins the quality flags and hands both, with a type tag, to updateVariable. That method adds the
 * measurement's timestamp and calls asyncVariableUpdate. Because start and end do nothing, rows
 * are pushed one per point as each callback arrives, and any failure during an update is rethrown
 * unchecked.
 */
package com.renretec.linkserver.plugin.device.dnp3.listener.variable;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BaseMeasurement;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.DataObserver;
import com.renretec.aggregate.common.Cres;
import com.renretec.aggregate.common.context.ContextException;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.aggregate.common.device.DeviceException;
import com.renretec.aggregate.common.device.DisconnectionException;
import com.renretec.linkserver.plugin.device.dnp3.Lres;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class MasterVariableObserver implements DataObserver
{

  public static final String V_MEASUREMENTS = "measurements";

  public static final String TYPE_BINARY = "binary";
  public static final String TYPE_BINARY_OUT_STATUS = "binaryOutStatus";
  public static final String TYPE_ANALOG = "analog";
  public static final String TYPE_ANALOG_OUT_STATUS = "analogOutStatus";
  public static final String TYPE_COUNTER = "counter";

  public static final String VF_INDEX = "index";
  public static final String VF_VALUE = "value";
  public static final String VF_TYPE = "type";
  public static final String VF_TIMESTAMP = "timestamp";
  public static final String VF_QUALITY = "quality";

  /**
   * Field order here fixes the order of the values that updateVariable passes when it builds each
   * row.
   */
  public static final TableFormat VFT_MEASUREMENTS = new TableFormat();

  private DeviceContext deviceContext;

  static
  {
    VFT_MEASUREMENTS.addField(FieldFormat.create("<" + VF_INDEX + "><I><D=" + Cres.get().getString("index") + ">"));
    VFT_MEASUREMENTS.addField(FieldFormat.create("<" + VF_VALUE + "><S><D=" + Cres.get().getString("value") + ">"));
    VFT_MEASUREMENTS.addField(FieldFormat.create("<" + VF_TYPE + "><S><D=" + Cres.get().getString("type") + ">"));
    VFT_MEASUREMENTS.addField(FieldFormat.create("<" + VF_TIMESTAMP + "><D><D=" + Cres.get().getString("timestamp") + ">"));
    VFT_MEASUREMENTS.addField(FieldFormat.create("<" + VF_QUALITY + "><S><D=" + Lres.get().getString("quality") + ">"));
  }

  public MasterVariableObserver(DeviceContext deviceContext)
  {
    this.deviceContext = deviceContext;
  }

  /**
   * Joins the enum names with " ," in the set's iteration order: flags A and B give "A ,B", a
   * single flag gives just its name, and an empty set gives "".
   */
  private String qualityAsString(Set<? extends Enum> qualityFields)
  {
    StringBuilder sb = new StringBuilder();
    for (Iterator<? extends Enum> iterator = qualityFields.iterator(); iterator.hasNext();)
    {
      Enum quality = iterator.next();
      sb.append(quality.name());
      // The separator is added only while more names follow, so the result never ends with one.
      if (iterator.hasNext())
        sb.append(" ,");
    }

    return sb.toString();
  }

  private void updateVariable(long index, String value, String type, String quality, BaseMeasurement meas)
      throws DeviceException, DisconnectionException, ContextException
  {
    // The measurement's milliseconds since the epoch become the row's timestamp, so the row
    // carries the measurement's own time.
    Date timestamp = new Date(meas.getMsSinceEpoch());

    // Values must match the field order: index, value, type, timestamp, quality.
    DataTable variableData = new DataTable(VFT_MEASUREMENTS, index, value, type, timestamp, quality);
    // All five measurement kinds go to the same variable, so the type field tells them apart and
    // the index names the point within that kind.
    deviceContext.asyncVariableUpdate(V_MEASUREMENTS, variableData);
  }

  /**
   * No setup is needed before a batch, since each update pushes its own row.
   */
  @Override
  public void start()
  {
    // nothing to do
  }

  @Override
  public void update(BinaryInput meas, long index)
  {
    try
    {
      // Boolean.toString gives "true" or "false".
      final String value = Boolean.toString(meas.getValue());
      final String quality = qualityAsString(meas.getQualitySet());

      updateVariable(index, value, TYPE_BINARY, quality, meas);
    }
    catch (Exception e)
    {
      // Any exception, including checked device and context errors, is wrapped and thrown back to
      // the code that called update.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void update(AnalogInput meas, long index)
  {
    try
    {
      // Double.toString gives for example "12.5", or "1.0E7" for ten million.
      final String value = Double.toString(meas.getValue());
      final String quality = qualityAsString(meas.getQualitySet());

      // Analog inputs share the row layout of the other kinds and differ only in the type tag.
      updateVariable(index, value, TYPE_ANALOG, quality, meas);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void update(Counter meas, long index)
  {
    try
    {
      // Counters are stored as the plain decimal form of their long value.
      final String value = Long.toString(meas.getValue());
      final String quality = qualityAsString(meas.getQualitySet());

      updateVariable(index, value, TYPE_COUNTER, quality, meas);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void update(BinaryOutputStatus meas, long index)
  {
    try
    {
      final String value = Boolean.toString(meas.getValue());
      final String quality = qualityAsString(meas.getQualitySet());

      // Same conversion as a binary input, but tagged binaryOutStatus so the two kinds stay apart.
      updateVariable(index, value, TYPE_BINARY_OUT_STATUS, quality, meas);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void update(AnalogOutputStatus meas, long index)
  {
    try
    {
      final String value = Double.toString(meas.getValue());
      final String quality = qualityAsString(meas.getQualitySet());

      // Same conversion as an analog input, but tagged analogOutStatus.
      updateVariable(index, value, TYPE_ANALOG_OUT_STATUS, quality, meas);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * No rows are held between start and end, so there is nothing to flush.
   */
  @Override
  public void end()
  {
    // nothing to do
  }

}
