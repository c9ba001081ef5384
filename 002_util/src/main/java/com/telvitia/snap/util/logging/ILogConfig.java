/*
 * Provides the settings a log writer reads: file naming, directories, size and version limits,
 * archive size, terminal identity, message mask, and per-context levels. FileLogMessageInfoWriter
 * uses the log and archive directories, prefix, extension, getLogMax, getMaxVersion and
 * getArchiveMax.
 */
package com.telvitia.snap.util.logging;

import android.content.Context;

import java.util.Map;

public interface ILogConfig {
	public Context getOwnerContext();
	
	/**
	 * The file writer reads the date from the characters right after this prefix and its
	 * underscore, so changing the prefix changes where that date is read.
	 */
	public String getFileNamePrefix();

	public void setFileNamePrefix(String fileNamePrefix);

	public String getArchiveDir();

	public void setArchiveDir(String archiveDir);

	/**
	 * Passed as the limit to LoggerUtil.deleteOldestFiles after each file is archived.
	 */
	public int getArchiveMax();

	public void setArchiveMax(int archiveMax);

	public boolean getAutoIncrement();

	public void setAutoIncrement(boolean autoIncrement);

	/**
	 * Appended directly after the version number and also used as the file-name filter.
	 */
	public String getFileExtension();

	public void setFileExtension(String fileExtension);

	public int getLevelBase();

	public void setLevelBase(int levelBase);

	public Map<String, Integer> getLevelTable();

	public String getLocation();

	public void setLocation(String location);

	public String getLogDir();

	public void setLogDir(String logDir);

	/**
	 * Compared against File.length, so it is a byte count; a file is reused only while it is below
	 * this limit.
	 */
	public int getLogMax();

	public void setLogMax(int logMax);

	public String getLogName();

	public void setLogName(String logName);

	public String getLogID();
	
	public void setLogID(String logId);
	
	public int getMaxCount();

	public void setMaxCount(int maxCount);

	/**
	 * The highest version before numbering wraps back to 1.
	 */
	public int getMaxVersion();

	public void setMaxVersion(int maxVersion);

	public int getMaxWaitTime();

	public void setMaxWaitTime(int maxWaitTime);

	/**
	 * Checked bit by bit with ELogPart.checkMask.
	 */
	public int getMessageMask();

	public void setMessageMask(int messageMask);

	public int getRetention();

	public void setRetention(int retention);

	public String getTerminalID();

	public void setTerminalID(String terminalID);

	public String getTerminalIP();

	public void setTerminalIP(String terminalIP);

	public void loadSettings();

	public int getLevel(String context);
	
	public void setLevel(String context, int level);
}
