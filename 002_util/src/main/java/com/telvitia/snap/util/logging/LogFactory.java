package com.telvitia.snap.util.logging;

/**
 * Static entry point over one shared writer. Until StartLogger() creates the instance, logging
 * counts as disabled: Create() returns null, getLevel() returns 0 and messages are dropped.
 */
public class LogFactory {

	// /////////////////////////////////////////////////////////////////////
	// VARIABLES

	/** One lock object for logging internals. */
	private static final Object loggerLock = new Object();

	/** The singleton instance of this class. */
	private static LogFactory instance = null;

	// //////////////////////////////////////////////////////////////
	// MEMBERS

	/** The enabled. */
	private boolean enabled = true;

	/** The log writer. */
	private ILogMessageInfoWriter logWriter = null;

	// //////////////////////////////////////////////////////////////
	// METHODS

	/**
	 * Instantiates a new log factory.
	 */
	private LogFactory() {
	}

	/**
	 * Gets the log config.
	 * 
	 * @return the log config
	 */
	private static ILogConfig getLogConfig() {
		ILogConfig retVal = null;
		try {
			// Nested locking on loggerLock through getWriter() works because Java monitors are
			// reentrant.
			synchronized (loggerLock) {
				ILogMessageInfoWriter writer = getWriter();
				if (null != writer)
					retVal = writer.getLogConfig();
			}
		} catch (Exception ex) {
			retVal = null;
			ex.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Gets the writer.
	 * 
	 * @return the writer
	 */
	private static ILogMessageInfoWriter getWriter() {
		ILogMessageInfoWriter retVal = null;
		try {
			synchronized (loggerLock) {
				if (null != instance)
					retVal = instance.logWriter;
			}
		} catch (Exception ex) {
			retVal = null;
			ex.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Enable.
	 * 
	 * @param enabled
	 *            the enabled
	 */
	public static void enableLogger(boolean enabled) {
		// Does nothing before StartLogger(). The flag lives on the instance, so StopLogger()
		// discards it and a later start begins enabled again.
		synchronized (loggerLock) {
			if (null != instance)
				instance.enabled = enabled;
		}
	}

	/**
	 * Log.
	 * 
	 * @param logMessage
	 *            the log message
	 */
	public static void Log(LogMessage logMessage) {
		// Queues even after enableLogger(false); only a missing writer stops it. The enabled flag
		// is checked in Create().
		ILogMessageInfoWriter writer = getWriter();
		if (null != writer)
			writer.queueMessage(logMessage);
	}

	/**
	 * Log.
	 * 
	 * @param title
	 *            the title
	 */
	public static void Log(String title) {
		// Default level 5 with an empty context.
		Log(title, "", 5);
	}

	/**
	 * Log.
	 * 
	 * @param title
	 *            the title
	 * @param level
	 *            the level
	 */
	public static void Log(String title, int level) {
		Log(title, "", level);
	}

	/**
	 * Log.
	 * 
	 * @param title
	 *            the title
	 * @param context
	 *            the context
	 * @param level
	 *            the level
	 */
	public static void Log(String title, String context, int level) {
		// Null when logging is disabled or not started, so the message is dropped.
		ILog ifLog = Create(context, "", "");

		if (null != ifLog)
			ifLog.Log(title, ILog.ELogType.Status, level);
	}

	/**
	 * Safe log.
	 * 
	 * @param iLog
	 *            the i log
	 * @param strTitle
	 *            the str title
	 * @param eType
	 *            the e type
	 * @param iLevel
	 *            the i level
	 */
	public static void safeLog(ILog iLog, String strTitle, ILog.ELogType eType,
			int iLevel) {
		// The safeLog and safeAddValue helpers let callers pass the null from Create() without
		// checking it.
		if (null != iLog)
			iLog.Log(strTitle, eType, iLevel);
	}

	/**
	 * Safe log.
	 * 
	 * @param iLog
	 *            the i log
	 * @param strTitle
	 *            the str title
	 * @param eType
	 *            the e type
	 * @param iLevel
	 *            the i level
	 * @param aoValuePairs
	 *            the ao value pairs
	 */
	public static void safeLog(ILog iLog, String strTitle, ILog.ELogType eType,
			int iLevel, Object... aoValuePairs) {
		if (null != iLog)
			iLog.Log(strTitle, eType, iLevel, aoValuePairs);
	}

	/**
	 * Safe log.
	 * 
	 * @param iLog
	 *            the i log
	 * @param strTitle
	 *            the str title
	 * @param strLocation
	 *            the str location
	 * @param eType
	 *            the e type
	 * @param iLevel
	 *            the i level
	 */
	public static void safeLog(ILog iLog, String strTitle, String strLocation,
			ILog.ELogType eType, int iLevel) {
		if (null != iLog)
			iLog.Log(strTitle, strLocation, eType, iLevel);
	}

	/**
	 * Safe log.
	 * 
	 * @param iLog
	 *            the i log
	 * @param strTitle
	 *            the str title
	 * @param strLocation
	 *            the str location
	 * @param eType
	 *            the e type
	 * @param iLevel
	 *            the i level
	 * @param aoValuePairs
	 *            the ao value pairs
	 */
	public static void safeLog(ILog iLog, String strTitle, String strLocation,
			ILog.ELogType eType, int iLevel, Object... aoValuePairs) {
		if (null != iLog)
			iLog.Log(strTitle, strLocation, eType, iLevel, aoValuePairs);
	}

	/**
	 * Safe add value.
	 * 
	 * @param iLog
	 *            the i log
	 * @param strName
	 *            the str name
	 * @param oValue
	 *            the o value
	 */
	public static void safeAddValue(ILog iLog, String strName, Object oValue) {
		if (null != iLog)
			iLog.AddValue(strName, oValue);
	}

	/**
	 * Safe add value.
	 * 
	 * @param iLog
	 *            the i log
	 * @param iSet
	 *            the i set
	 * @param strName
	 *            the str name
	 * @param oValue
	 *            the o value
	 */
	public static void safeAddValue(ILog iLog, int iSet, String strName,
			Object oValue) {
		if (null != iLog)
			iLog.AddValue(iSet, strName, oValue);
	}

	/**
	 * Safe add value.
	 * 
	 * @param iLog
	 *            the i log
	 * @param aoValuePairs
	 *            the ao value pairs
	 */
	public static void safeAddValue(ILog iLog, Object... aoValuePairs) {
		if (null != iLog)
			iLog.AddValueList(aoValuePairs);
	}

	/**
	 * Safe add value.
	 * 
	 * @param iLog
	 *            the i log
	 * @param iSet
	 *            the i set
	 * @param aoValuePairs
	 *            the ao value pairs
	 */
	public static void safeAddValue(ILog iLog, int iSet, Object... aoValuePairs) {
		if (null != iLog)
			iLog.AddValueList(iSet, aoValuePairs);
	}

	/**
	 * Safe log exception error.
	 * 
	 * @param iLog
	 *            the i log
	 * @param e
	 *            the e
	 */
	public static void safeLogExceptionError(ILog iLog, Exception e) {
		// A null exception is shown as "<NULL>", and an exception without a message prints "null".
		// Errors use level 1 and warnings level 4.
		safeLog(iLog, String.format("Exception: %s", e == null ? "<NULL>" : e
				.getMessage()), ILog.ELogType.Error, 1);
	}

	public static void safeLogExceptionError(ILog iLog, Exception e,
			Object... aoValuePairs) {
		safeLog(iLog, String.format("Exception: %s", e == null ? "<NULL>" : e
				.getMessage()), ILog.ELogType.Error, 1, aoValuePairs);
	}

	/**
	 * Safe log exception warning.
	 * 
	 * @param iLog
	 *            the i log
	 * @param e
	 *            the e
	 */
	public static void safeLogExceptionWarning(ILog iLog, Exception e) {
		safeLog(iLog, String.format("Exception: %s",
				e == null ? "<NULL>" : e.getMessage()), ILog.ELogType.Warning,
				4);
	}

	/**
	 * Safe log exception warning.
	 * 
	 * @param iLog
	 *            the i log
	 * @param e
	 *            the e
	 */
	public static void safeLogExceptionWarning(ILog iLog, Exception e,
			Object... aoValuePairs) {
		safeLog(iLog, String.format("Exception: %s",
				e == null ? "<NULL>" : e.getMessage()), ILog.ELogType.Warning,
				4, aoValuePairs);
	}

	/**
	 * Creates an ILog instance.
	 * 
	 * @param context
	 *            The context associated with this sub-module
	 * @param sourceFile
	 *            The source file of this log message
	 * @param sourceMethod
	 *            The source method of this log message
	 * @return ILog The log instance to use to log messages in this code block.
	 *         Will return null if logging is currently disabled.
	 */
	public static ILog Create(String context, String sourceFile,
			String sourceMethod) {
		ILog ifLog = null;
		try {
			if (isLoggingEnabled())
				ifLog = new LogMessage(context, sourceFile, sourceMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ifLog;
	}

	/**
	 * Checks if is logging enabled.
	 * 
	 * @return true, if is logging enabled
	 */
	public static boolean isLoggingEnabled() {
		boolean retVal = false;

		synchronized (loggerLock) {
			if (null != instance)
				retVal = instance.enabled;
		}

		return retVal;
	}

	/**
	 * Specifies if logging is active. This is when the logger has been started
	 * and logging is enabled.
	 * 
	 * @return True if the logger has been started and is enabled
	 */
	public static boolean isLoggingActive() {
		boolean retVal = false;

		// The enabled check releases the lock before the writer check, so state can change between
		// the two.
		if (isLoggingEnabled()) {
			synchronized (loggerLock) {
				ILogMessageInfoWriter writer = getWriter();
				if (null != writer)
					retVal = writer.isActive();
			}
		}

		return retVal;
	}

	/**
	 * Gets the level for the given context, falling back to the base level.
	 * 
	 * @return the level, or 0 if no configuration is available
	 */
	public static int getLevel(String context) {
		int retVal = 0;
		synchronized (loggerLock) {
			ILogConfig config = getLogConfig();

			if (null != config) {
				int levelBase = config.getLevelBase();
				int levelContext = config.getLevel(context);
				// A context level of 0 counts as unset and the base level applies. With base 5, a
				// context at 0 gives 5 and a context at 3 gives 3.
				retVal = levelContext == 0 ? levelBase : levelContext;
			}
		}

		return retVal;
	}

	/**
	 * Next version.
	 * 
	 * @return true, if successful
	 */
	public static boolean NextVersion() {
		boolean retVal = false;

		synchronized (loggerLock) {
			ILogMessageInfoWriter writer = getWriter();
			if (null != writer)
				retVal = writer.nextVersion();
		}

		return retVal;
	}

	public static boolean WouldLog(String context, int level) {
		int iLevelDefault = getLevel(context);

		// Passes when the level is at or below the configured one. With 5 configured, level 4 logs
		// and level 6 does not. Before the logger starts the configured level is 0.
		if (level <= iLevelDefault) {
			return true;
		}
		return false;
	}

	/**
	 * Low level method to start logging with the given writer.
	 * 
	 * @param logWriter
	 *            The writer that processes queued log messages
	 * @return True if able to start the logging facility.
	 */
	public static boolean StartLogger(ILogMessageInfoWriter logWriter) {
		boolean retVal = false;
		try {
			// A restart stops a running writer first. That is done outside loggerLock, since the
			// writer's thread takes the lock on each pass and could not end while it is held.
			ILogMessageInfoWriter writer = getWriter();
			if (null != writer && writer.isActive())
				writer.stopWriter();
			synchronized (loggerLock) {
				// A restart keeps the existing instance and its enabled flag.
				if (null == instance)
					instance = new LogFactory();

				// The writer is installed before startWriter(), so if starting throws it stays
				// installed and false is returned. A null writer also ends in false.
				instance.logWriter = logWriter;

				logWriter.startWriter();

				retVal = true;
			}
		} catch (Exception exGeneral) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Low level method to stop the log processor. To turn off logging, please
	 * use the following: enableLogger(false).
	 */
	public static void StopLogger() {
		try {
			// The writer is stopped outside loggerLock, since its thread takes the lock on each pass
			// and could not end while it is held.
			ILogMessageInfoWriter writer = getWriter();
			if (null != writer)
				writer.stopWriter();
			synchronized (loggerLock) {
				// Drops the instance, so logging reads as disabled until StartLogger() runs again.
				// If stopWriter() throws, the exception is swallowed and this line is skipped.
				instance = null;
			}
		} catch (Exception e) {

		}
	}

	public static String getLogOwnerName() {
		String retVal = "";

		// Empty when no writer is installed. Otherwise the config's owner context must be
		// non-null.
		ILogConfig config = getLogConfig();
		if (null != config)
			retVal = config.getOwnerContext().getPackageName();

		return retVal;
	}

}
