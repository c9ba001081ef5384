package com.telvitia.snap.util.logging;

public interface ILogMessageInfoWriter {
	/**
	 * Starts the thread 
	 */
	public void startWriter();
	
	/**
	 * Stop the thread from running
	 */
	public boolean stopWriter();
	
	/**
	 * Verifies if the thread is currently running
	 * @return true if the thread is running
	 */
	public boolean isActive();
	
	public ILogConfig getLogConfig();
	
	/**
	 * Appends the msg to the thread's message cache
	 * @param msg LogMessage object to be queued
	 * @return true if the message is successfully added to the queue
	 */
	public boolean queueMessage(LogMessage msg);

	
	/**
	 * Sends the message directly to the output
	 * @param msg LogMessage object to be stored in the log
	 * @return true if the message is successfully written to the log
	 */
	public boolean writeMessage(LogMessage msg);
	
	/**
	 * In FileLogMessageInfoWriter, called only for a newly created file, never for a reused one.
	 */
	public boolean logFileStart();
	
	/**
	 * Called on the current file before switching to the next version.
	 */
	public boolean logFileEnd();
	
	/**
	 * Run by the writer thread once before its loop and once after it.
	 */
	public boolean logSessionStart();
	
	public boolean logSessionEnd();

	public boolean nextVersion();
}
