/*
 * Routes DNP3 log entries to a commons-logging Log and, for error, warning and info entries, also
 * fires a log-message event on the device context. Each entry is formatted once and written at a
 * mapped log level. The event carries the logger name, message and error code in a three-field
 * format that the static block fills before the event definition is built from it. Interpret,
 * comm, debug and event entries only reach the log.
 */
package com.renretec.linkserver.plugin.device.dnp3.listener.logging;

import com.automatak.dnp3.LogEntry;
import com.automatak.dnp3.LogSubscriber;
import com.renretec.aggregate.common.Cres;
import com.renretec.aggregate.common.context.EventDefinition;
import com.renretec.aggregate.common.datatable.DataTable;
import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;
import com.renretec.aggregate.common.device.DeviceContext;
import com.renretec.linkserver.plugin.device.dnp3.Lres;

import org.apache.commons.logging.Log;

public class ManagerLogSubscriber implements LogSubscriber
{  
  public static final String E_LOG_MESSAGE = "logMessage";
  public static final String EF_LOGGER_NAME = "loggerName";
  public static final String EF_MESSAGE = "message";
  public static final String EF_ERROR_CODE = "errorCode";

  public static final TableFormat EFT_LOG_MESSAGE = new TableFormat(1, 1);
  
  static
  {
    EFT_LOG_MESSAGE.addField(FieldFormat.create("<" + EF_LOGGER_NAME + "><S><D=" + Lres.get().getString("loggerName") + ">"));
    EFT_LOG_MESSAGE.addField(FieldFormat.create("<" + EF_MESSAGE + "><S><D=" + Cres.get().getString("message") + ">"));
    EFT_LOG_MESSAGE.addField(FieldFormat.create("<" + EF_ERROR_CODE + "><S><D=" + Lres.get().getString("errorCode") + ">"));
  }

  public static final EventDefinition LOG_MESSAGE_EVENT = new EventDefinition(E_LOG_MESSAGE, ManagerLogSubscriber.EFT_LOG_MESSAGE,
      Lres.get().getString("logMessage"), "default");

  private Log log;
  private DeviceContext deviceContext;

  public ManagerLogSubscriber(DeviceContext deviceContext, Log log)
  {
    this.log = log;
    this.deviceContext = deviceContext;
  }

  @Override
  public void onLogEntry(LogEntry entry)
  {
    // For example, logger "master", message "timeout" and code 5 give "[master]: timeout, CODE 5".
    final String logEntry = "[" + entry.getLoggerName() + "]: " + entry.getMessage() + ", CODE " + entry.getErrorCode();
    // There is no default branch, so a level not listed here is neither logged nor fired.
    switch (entry.getLogLevel())
    {
      // Interpret entries go to info, comm entries to debug and debug entries to trace, and none
      // of the three fires an event.
      case INTERPRET:
      {
        log.info(logEntry);
        break;
      }
      case COMM:
      {
        log.debug(logEntry);
        break;
      }
      case DEBUG:
      {
        log.trace(logEntry);
        break;
      }
      // Errors fire at level 4, warnings at 3 and info at 2, each after the entry is written to
      // the log.
      case ERROR:
      {
        log.error(logEntry);
        deviceContext.fireEvent(E_LOG_MESSAGE, 4, createEventData(entry));
        break;
      }
      case WARNING:
      {
        log.warn(logEntry);
        deviceContext.fireEvent(E_LOG_MESSAGE, 3, createEventData(entry));
        break;
      }
      case INFO:
      {
        log.info(logEntry);
        deviceContext.fireEvent(E_LOG_MESSAGE, 2, createEventData(entry));
        break;
      }
      // Event entries are only logged; as the last case it needs no break.
      case EVENT:
      {
        log.info(logEntry);
      }
    }
  }

  /**
   * Arguments follow the format's field order: logger name, message, error code.
   */
  private DataTable createEventData(LogEntry logEntry)
  {
    return new DataTable(EFT_LOG_MESSAGE, logEntry.getLoggerName(), logEntry.getMessage(), logEntry.getErrorCode());
  }
}
