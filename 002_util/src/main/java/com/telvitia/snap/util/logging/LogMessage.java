/*
 * Wraps one mutable LogMessageInfo record and sends it to LogFactory. The constructors copy
 * context, source file and source method into that record. Callers attach name/value pairs into
 * numbered sets through AddValue or AddValueList, then call one of the Log overloads. Each
 * overload fills in title, type, level and any blank source fields, then funnels into the
 * no-argument Log(). That method stamps the date and hands the whole message to LogFactory.Log.
 */
package com.telvitia.snap.util.logging;

import java.util.Date;

public class LogMessage implements ILog
{
	/**
	 * Kept apart from info so the setters and GetLevel/WouldLog can use them; the setters copy any
	 * change into info as well.
	 */
	protected String context = "";
	protected String sourceFile = "";
	protected String sourceMethod = "";
	
	protected LogMessageInfo info = null;

	
	public LogMessage(String context, String sourceFile, String sourceMethod)
	{
		this.context = context;
		this.sourceFile = sourceFile;
		this.sourceMethod = sourceMethod;
				
		getLogMessageInfo();
	}
	
	/**
	 * Copies another message; with a null source all three strings become "" and a fresh, empty
	 * info is built from them.
	 */
	public LogMessage(LogMessage logMessageIn)
	{		
		this.context = (logMessageIn == null) ? "" : logMessageIn.context;
		this.sourceFile = (logMessageIn == null) ? "" : logMessageIn.sourceFile;
		this.sourceMethod = (logMessageIn == null) ? "" : logMessageIn.sourceMethod;
		
		// The source's info is deep-copied, so values added here never reach the source's sets;
		// getLogMessageInfo assigns info itself and returns it, so the fallback branch sets the
		// same object.
		this.info = 
				(logMessageIn != null && logMessageIn.info != null) ? 
						new LogMessageInfo(logMessageIn.info) : 
							getLogMessageInfo();
	}
	
	/**
	 * Builds info on first call only, seeding it from this object's context, source file and
	 * source method. Later calls return the same instance, and on an exception it returns null.
	 */
	public LogMessageInfo getLogMessageInfo()
	{
		try
		{
			if (info == null)
			{
				info = new LogMessageInfo();
				info.context = this.context;
				info.sourceFile = this.sourceFile;
				info.sourceMethod = this.sourceMethod;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
	
	
	public void Log()
	{		
		// An empty location becomes the current Android thread ID, so each message records where
		// it came from.
		if (info.location == null || info.location.isEmpty()) 
			{ info.location = String.valueOf(android.os.Process.myTid()); } //Default to thread ID
		
		if (LoggerUtil.isNullOrEmpty(info.sourceProgram))
			{ info.sourceProgram = LogFactory.getLogOwnerName(); }
		
		info.date = new Date();
		
		LogFactory.Log(this);
	}
	
	/**
	 * Only blank fields of info take the given values, so anything set earlier through the setters
	 * or the constructor wins.
	 */
	public void Log(
			String context,
			String sourceFile,
			String sourceMethod,
			String title,
			ELogType type,
			int level)
	{
		if (LoggerUtil.isNullOrEmpty(info.context)) { info.context = context; }
		if (LoggerUtil.isNullOrEmpty(info.sourceFile)) { info.sourceFile = sourceFile; }
		if (LoggerUtil.isNullOrEmpty(info.sourceMethod)) { info.sourceMethod = sourceMethod; }
	
		Log(title, type, level);
	}
	
	public void Log(
			String context,
			String sourceFile,
			String sourceMethod,
			String title,		
			String location,
			ELogType type,
			int level)
	{
		// Unlike the source fields, location is overwritten unconditionally before the call falls
		// through to the six-argument overload.
		info.location = location;
		Log(context, sourceFile, sourceMethod, title, type, level);
	}
	

	@Override
	public void AddValue(String strName, Object oValue)
	{
		info.add(
				0, //Set must be non-negative, so default the set for AddValue to 0
				new LoggerUtil.SLogValue(strName, oValue));
	}
	
	@Override
	public void AddValue(int iSet, String strName, Object oValue)
	{
		info.add(
				iSet, 
				new LoggerUtil.SLogValue(strName, oValue));
	}
	
	@Override
	public void AddValueList(Object... aoValuePairs) throws IllegalArgumentException
	{
		AddValueList(
				0, //See comment in AddValue for why set should always be 0.
				aoValuePairs);
	}
	
	/**
	 * Reads aoValuePairs as key, value, key, value. For example, ("a", 1, "b", null) adds a="1"
	 * and b="<NULL>" to set iSet. An odd length throws before anything is added, and null or empty
	 * input adds nothing.
	 */
	@Override
	public void AddValueList(int iSet, Object... aoValuePairs) throws IllegalArgumentException
	{
		try
		{
			if (aoValuePairs == null || aoValuePairs.length == 0) { return; }
	
			if (aoValuePairs.length % 2 != 0)
			{
				throw new IllegalArgumentException("Unequal number of keys and values");
			}
	
			for (int i = 0; i < aoValuePairs.length; i += 2)
			{
				info.add(
						iSet, 
						new LoggerUtil.SLogValue(LoggerUtil.logString(aoValuePairs[i]), aoValuePairs[i + 1]));
			}
		}
		catch (IllegalArgumentException e) //Rethrow
		{
			// Only the argument error reaches the caller; any other failure is printed, and the
			// pairs already added stay in the set.
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void ClearValues()
	{
		info.ClearValues();
		// Restarting the set counter here is needed because info.ClearValues empties the map but
		// leaves nextEmptySet as it was.
		info.setNextEmptySet(0);
	}
	
	
	@Override
	public void Log(
			String strTitle,
			ELogType eType, 
			int iLevel)
	{
		info.title = strTitle;
		info.type = eType;
		info.level = iLevel;
		
		Log();
	}

	@Override
	public void Log(
			String strTitle,
			ELogType eType,
			int iLevel,
			Object... aoValuePairs)
	{
		AddValueList(aoValuePairs);
		Log(strTitle, eType, iLevel);
	}
	
	@Override
	public void Log(
			String strTitle,		
			String strLocation,
			ILog.ELogType eType,
			int iLevel)
	{
		// Passes this object's own fields, which change nothing in info unless its copies are
		// blank.
		Log(
				this.context,
				this.sourceFile,
				this.sourceMethod,
				strTitle,
				strLocation,
				eType,
				iLevel);
	}
	
	@Override
	public void Log(
			String strTitle,
			String strLocation,
			ELogType eType,
			int iLevel,
			Object... aoValuePairs)
	{
		AddValueList(aoValuePairs);
		Log(strTitle, strLocation, eType, iLevel);
	}

	
	@Override
	public int GetLevel()
	{
		return LogFactory.getLevel(context);
	}
	
	@Override
	public int GetNextEmptySet()
	{
		// Reports 0 when info could not be built, so callers can still pick a set index.
		return info == null ? 0 : info.getNextEmptySet();
	}
	
	@Override
	public void NextVersion()
	{
		LogFactory.NextVersion();
	}
	
	@Override
	public boolean WouldLog(int iLevel)
	{
		return LogFactory.WouldLog(this.context, iLevel);
	}
	
	@Override
	public String getContext()
	{
		return context;
	}
	
	@Override
	public void setContext(String context)
	{
		// Null is stored as "", and the value is mirrored into info, so the next Log sends it even
		// though the Log overloads fill only blank fields.
		if (context == null) { this.context = ""; }
		else { this.context = context; }
		
		if (info != null)
		{
			info.context = this.context;
		}
	}

	@Override
	public String getSourceFile()
	{
		return sourceFile;
	}

	@Override
	public void setSourceFile(String sourceFile)
	{
		if (sourceFile == null) { this.sourceFile = ""; }
		else { this.sourceFile = sourceFile; }
		
		if (info != null)
		{
			info.sourceFile = this.sourceFile;
		}
	}

	@Override
	public String getSourceMethod()
	{
		return sourceMethod;
	}

	@Override
	public void setSourceMethod(String sourceMethod)
	{
		if (sourceMethod == null) { this.sourceMethod = ""; }
		else { this.sourceMethod = sourceMethod; }
		
		if (info != null)
		{
			info.sourceMethod = this.sourceMethod;
		}
	}
}
