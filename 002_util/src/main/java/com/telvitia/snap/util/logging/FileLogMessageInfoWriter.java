/*
 * Runs a background thread that drains a queue of log messages and appends them to a size-limited,
 * versioned log file on external storage. Producers call queueMessage, which stores a copy in a
 * static cache shared by every instance and clears the caller's object. The run loop takes one
 * message per pass and passes it to the subclass's writeMessage when the logging factory would log
 * it. Subclasses append text through commitMessage, which switches to a new version file through
 * nextVersion and setFile once the size limit is reached. startWriter must be called before
 * anything is written, and stopWriter clears the shared queue only after the thread has ended.
 */
package com.telvitia.snap.util.logging;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public abstract class FileLogMessageInfoWriter extends Thread implements
		ILogMessageInfoWriter {
	/**
	 * Static, so one lock and one queue serve every writer instance, and stopping any writer
	 * discards messages queued for all of them.
	 */
	private static final Object	logCacheLock	= new Object();
	private static ArrayList<LogMessage> logCache = new ArrayList<LogMessage>();

	private ILogConfig					logConfig	= null;
	private File						logFile		= null;
	/**
	 * Forms part of the file name; it counts up to getMaxVersion and then wraps back to 1.
	 */
	private int							version		= 1;
	
	protected FileLogMessageInfoWriter(Context ownerContext, String logFileName){
		super();
		logConfig = new LogConfig(ownerContext, logFileName);
		// The file is chosen here, before the thread starts; if the configured log directory is
		// empty, logFile stays null.
		setFile();
	}

	@Override
	public void startWriter(){
		try {
			super.start();
			// The caller is blocked for half a second after the thread starts; any exception,
			// including an interrupt during this sleep, is only printed.
			Thread.sleep(500);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean stopWriter(){
		if (super.isAlive()){
			try {
				super.interrupt();
				// Waits at most 2 seconds; run sees the interrupt either at the top of its loop or
				// during its 50 ms sleep.
				super.join(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If the thread is still alive after the wait, false is returned and the queued messages
		// are kept.
		boolean retVal = !super.isAlive();
		if (retVal){
			synchronized (logCacheLock) {
				logCache.clear();
			}
		}
		return retVal;
	}

	@Override
	public boolean isActive(){
		return super.isAlive();
	}

	@Override
	public boolean queueMessage(LogMessage logMessage) {
		boolean retVal = false;
		try {
			synchronized (logCacheLock) {
				// A copy is queued so that the caller's message can be cleared and reused right
				// away.
				logCache.add(new LogMessage(logMessage));
				logMessage.ClearValues();
				retVal = true;
			}
		}
		catch (Exception ex){
			retVal = false;
			ex.printStackTrace();
		}
		return retVal;
	}

	// Appends the payload to the log file, rolling to the next version first when the size limit is reached
	protected boolean commitMessage(String messagePayload, boolean checkForRollSize){
		boolean retVal = false;
		try {
			// Example with a 1000-byte limit: a 999-byte file is written to even if the payload
			// takes it past 1000, while a 1000-byte file first rolls; if rolling fails, nothing is
			// written and false is returned.
			if (!checkForRollSize 
					|| logFile.length() < logConfig.getLogMax() || (retVal = nextVersion())) {
				// The file is opened in append mode and closed again for every message, also when
				// the write fails.
				try (BufferedWriter bf = new BufferedWriter(new FileWriter(logFile, true))) {
					bf.append(messagePayload);
					bf.flush();
				}
				retVal = true;
			}
		}
		catch(Exception ex){
			// Any exception, such as one caused by a null logFile, gives false.
			retVal = false;
		}
		return retVal;
	}
	
	@Override
	public ILogConfig getLogConfig(){
		return logConfig;
	}
	
	protected int getVersion(){
		return version;
	}
	
	private boolean setFile(){
		boolean retVal = false;
		try {
			if (logConfig != null && !logConfig.getLogDir().isEmpty()) {
				// The log directory is resolved under the external storage root; the result of
				// mkdirs is not checked.
				File fullDir = new File(String.format("%s/%s",Environment.getExternalStorageDirectory(), logConfig.getLogDir()));
		    	if ( !fullDir.isDirectory() ){
		    		fullDir.mkdirs();
		    	}
				String dateTimeStamp = LoggerUtil.getTimeStamp("yyyyMMddHHmmssSSS", "-----------------", true);
				// With prefix "app", version 2 and extension ".log", the name is
				// app_<stamp>_2.log; the extension is appended as is.
				String fileName = String.format("%s_%s_%d%s", logConfig.getFileNamePrefix(), dateTimeStamp, version, logConfig.getFileExtension());
				File newLogFile = new File( String.format("%s/%s", fullDir.getPath(), fileName));
				File appendableFile = getAppendableFile(newLogFile);
				logFile = (appendableFile == null ? newLogFile : appendableFile);
	
				if (appendableFile == null && (retVal = (logFile != null))){
					// Only a new file gets this step: a file that already has the exact name is
					// archived first, and logFileStart runs only if that move succeeded.
					if (logFile.exists()){
						retVal = moveToArchive(logFile);
					}
					if (retVal) {
						retVal = logFileStart();
					}
				}
			}
		} catch (Exception e) {
			logFile = null;
			retVal = false;
		}
		return retVal;
	}
	
	private File getAppendableFile(File inFile){
		File retVal = null;
		try {
			if (inFile != null){
				String fileName  = inFile.getName();
				final String extension = logConfig.getFileExtension();
				// Skips the prefix and its underscore, so the next 8 characters are the yyyyMMdd
				// part; with prefix "app" this is substring(4, 12). A shorter name throws and
				// gives null.
				int dateStart = logConfig.getFileNamePrefix().length() + 1;
				String dateOnFile = fileName.substring(dateStart, (dateStart+8));
				final String searchPrefix = String.format("%s_%s", logConfig.getFileNamePrefix(), dateOnFile);
				FilenameFilter fnf = new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.startsWith(searchPrefix)
								&& filename.endsWith(extension)){
							return true;	
						}
						return false;
					}
				};
				File[] fileList = inFile.getParentFile().listFiles(fnf);
				if (fileList != null && fileList.length != 0){
					// Sort list by name in descending order, newest first
					Arrays.sort(fileList, new Comparator<File>(){
					    @Override
					    public int compare(final File file1, final File file2){
					        return file2.getName().compareTo(file1.getName());
					    }
					});
					// Descending name order puts the highest stamp first; that file is reused only
					// if its length in bytes is strictly below the limit.
					retVal = (logConfig.getLogMax() > fileList[0].length() ? fileList[0] : null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	private boolean moveToArchive(File sourceFile){
		boolean retVal = false;
		try {
			if (sourceFile != null) {
				File fullDir = new File(String.format("%s/%s", Environment.getExternalStorageDirectory(), logConfig.getArchiveDir()));
		    	if ( !fullDir.isDirectory() ){
		    		fullDir.mkdirs();
		    	}
		    	String fileName = sourceFile.getName();
		    	File archiveFile = new File( String.format("%s/%s", fullDir.getPath(), fileName));
		    	if (retVal = (archiveFile != null)){
		    		retVal = LoggerUtil.moveFile(sourceFile, archiveFile);
		    		if (retVal){
		    			// After a successful move, the archive directory is trimmed to
		    			// getArchiveMax files, and that result becomes the return value.
		    			retVal = LoggerUtil.deleteOldestFiles(fullDir, logConfig.getFileExtension(), logConfig.getArchiveMax());
		    		}
		    	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	@Override
	public boolean nextVersion(){
		boolean retVal= false;
		try {
			// With maxVersion 3, version 3 becomes 4, which exceeds the limit and wraps to 1.
			version += 1;
			if (logConfig.getMaxVersion() < version){
				version = 1;
			}
			if (logFile != null){
				// The current file gets its end marker before setFile switches to another file;
				// the result of logFileEnd is ignored.
				logFileEnd();
			}
			retVal = setFile();
		} catch (Exception e) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Main body of thread that will wait for messages in the waiting "logCache" queue and then 
	 * stores them in the log file
	 */
	@Override
	public void run(){
		boolean stopThread = false;
		logSessionStart();
		do {
			try{
				LogMessage logMsg = null;
				// interrupted() also clears the thread's interrupt flag.
				stopThread = interrupted();
				if (stopThread){
					break;
				}

				synchronized(logCacheLock){
					if (logCache.size() > 0){
						// Removing index 0 gives first-in, first-out order.
						logMsg = logCache.remove(0);
					}
				}
				// The check runs at dequeue time, so messages taken while logging is disabled or
				// below the level are dropped, not requeued.
				if (LogFactory.isLoggingEnabled() && logMsg != null 
						&& LogFactory.WouldLog(logMsg.context, logMsg.info.level)){
					writeMessage(logMsg);
				}
			}
			catch (Exception ex){}
			{
				try{
					// At most one message is handled per pass, so with this 50 ms pause about 20
					// messages a second at most. An interrupt during the pause also stops the loop.
					Thread.sleep(50);
				} catch (InterruptedException e) { stopThread = true; }
			}
		} while (!stopThread);
		logSessionEnd();
	}

}
