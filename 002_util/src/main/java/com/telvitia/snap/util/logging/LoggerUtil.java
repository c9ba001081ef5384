/*
 * Static helpers for the logging code. They cover null-safe string handling for log values, a
 * wrapping four-digit message counter and formatted timestamps. They also copy and move files and
 * keep a log folder under a size limit. deleteOldestFiles uses getFolderSize to measure the folder
 * and sortFiles to find the oldest file. It deletes one file at a time and re-measures after each
 * deletion.
 */
package com.telvitia.snap.util.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class LoggerUtil
{
	public static class SLogValue
	{
		public String name;
		public String value;

		/**
		 * Both name and value go through logString, so neither field starts out null; a null
		 * argument becomes "<NULL>".
		 */
		public SLogValue(String name, Object value)
		{
			this.name = logString(name);
			this.value = logString(value);
		}
	}

	private static final Object logCounterLock = new Object();
	private static int logCounter = 0;
	
	/**
	 * Returns the current value padded to four digits, then advances under the lock. For example,
	 * at 9999 it returns "9999" and the counter wraps to 0, so numbers run 0000 to 9999.
	 */
	public static String getLogCounter()
	{
		String retVal = "";
		
		synchronized (LoggerUtil.logCounterLock)
		{
			try
			{
				retVal = String.format("%04d", LoggerUtil.logCounter);
				
				if (9999 < ++LoggerUtil.logCounter)
					{ LoggerUtil.logCounter = 0; }
			}
			catch (Exception e)
			{
				retVal = "----";
			}
		}
		
		return retVal;
	}

	/**
	 * Formats the current time with the given pattern, in GMT when inGmt is set. A bad pattern
	 * returns defaultValue, or "" if that is null.
	 */
	public static String getTimeStamp(String format, String defaultValue, boolean inGmt)
	{
		String retVal = "";
	
		try
		{
			final Date localTime = new Date();
			SimpleDateFormat df = new SimpleDateFormat(format);
			if(inGmt) {
				df.setTimeZone(TimeZone.getTimeZone("gmt"));
			}

			retVal = df.format(localTime);
		}
		catch (Exception e)
		{
			retVal = defaultValue == null ? "" : defaultValue;
			e.printStackTrace();
		}
	
		return retVal;
	}

	/**
	 * Gives "<NULL>" both for null and when the object's toString throws.
	 */
	public static String logString(Object obj)
	{
		String retVal = "<NULL>";

		try
		{
			if (obj != null)
				{ retVal = String.valueOf(obj); }
		}
		catch (Exception e)
		{
			retVal = "<NULL>";
		}

		return retVal;
	}
	
	public static boolean isNullOrEmpty(String stringIn)
	{
		if (stringIn == null || stringIn.length() == 0)
			{ return true; }
		return false;
	}
	
	public static String getEmptyIfNull(String stringIn)
	{
		return isNullOrEmpty(stringIn) ? "" : stringIn;
	}
	
	/**
	 * Any null argument makes the result false, even when both are null.
	 */
	public static boolean isEqual(String first, String second, boolean ignoreCase)
	{
		boolean retVal = false;
		if (first == null || second == null) { return retVal; }
		
		if (!ignoreCase)
			{ retVal = first.equals(second); }
		else
			{ retVal = first.equalsIgnoreCase(second); }
		
		return retVal;
	}
	
	/**
	 * Copies in 1 KB chunks. True means the whole copy ran without an exception; on failure dst
	 * may be left partly written.
	 */
	public static boolean copyFile(File src, File dst) 
	{
		InputStream in = null;
	    OutputStream out = null;
	    boolean retVal = false;
	    
		try
	    {
	        in = new FileInputStream(src);
	        out = new FileOutputStream(dst);
	
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ((len = in.read(buffer)) > 0)
	        {
	            out.write(buffer, 0, len);
	        }
	        
	        retVal = true;
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	    finally 
	    {
	        // These closes are wrapped separately, so a stream that was never opened (still null)
	        // does not stop the other from closing.
	        try { in.close(); } catch (Exception e) {} //Ignore
	        try { out.close(); } catch (Exception e) {} //Ignore
	    }
		
		return retVal;
	}
	
	/**
	 * Copies and then deletes the source. If the source cannot be deleted, the copy is removed and
	 * false is returned, so the file does not end up in both places.
	 */
	public static boolean moveFile(File src, File dst)
	{
		boolean retVal = copyFile(src, dst);
		
		if (retVal)
		{
			//Delete source file
			if (!(retVal = src.delete()))
			{
				dst.delete(); //Clean up if couldn't delete source
			}
		}
		
		return retVal;
	}

	/**
	 * Sums files whose names end with filter; a null filter counts all files. Subfolders pass the
	 * filter, so they can be recursed into. A missing or unreadable folder gives 0.
	 */
	public static long getFolderSize(final File directory, final String filter, boolean recurseSubFolders) 
	{
		FilenameFilter fnf = null;

		long length = 0;
		if (filter != null) 
		{
			fnf = new FilenameFilter() 
			{
				@Override
				public boolean accept(File dir, String filename) 
				{
					return filename.endsWith(filter) || new File(dir, filename).isDirectory();
				}
			};
		}
		final File[] fileList = 
				(fnf == null) ? directory.listFiles() : directory.listFiles(fnf);

		//Folder does not exist or cannot be read
		if (fileList == null) { return length; }

		for (File f : fileList) 
		{
			if (f.isFile()) 
			{
				length += f.length();
			}
			else if (recurseSubFolders && f.isDirectory()) 
			{
				// Subfolders are measured with the same filter and flag, so nested files also have
				// to match the suffix.
				length += LoggerUtil.getFolderSize(f, filter, recurseSubFolders);
			}
		}

		return length;
	}
	
	/**
	 * Returns the files ending in filter, or all entries when filter is null, oldest lastModified
	 * first. Directories are not added back by this filter, unlike in getFolderSize. If the
	 * listing fails, the exception is caught and null is returned.
	 */
	public static File[] sortFiles(final File directory, final String filter)
	{
		FilenameFilter fnf = null;
		File[] retVal = null;
		
		try
		{
			if (filter != null)
			{
				fnf = new FilenameFilter()
				{
					@Override
					public boolean accept(File dir, String filename)
					{
						return filename.endsWith(filter);
					}
				};
			}
			
			File[] fileList = (fnf == null) ? directory.listFiles() : directory.listFiles(fnf);
			
			Arrays.sort(fileList, new Comparator<File>()
			{
				@Override
				public int compare(File f1, File f2)
				{
					return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
				}
			});

			retVal = fileList;
		}
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		
		return retVal;
	}

	//Returns true if folder size is not more than maxSize after scrubbing.
	public static boolean deleteOldestFiles(final File directory, final String filter, final long maxSize)
	{
		boolean retVal = false;
		long currentSize = 0;
		
		try
		{
			//Returns zero if folder does not exist.
			if (maxSize < (currentSize = getFolderSize(directory, filter, false)))
			{
				//Scrub oldest files until size is ok
				boolean fileDeleted = false;
				do
				{
					File[] sortedFiles = sortFiles(directory, filter);
					if (sortedFiles == null) { break; } //Problem sorting, so bail out
					
					fileDeleted = false;
					// Takes the oldest file that can be deleted. For example, with maxSize 100 and
					// files of 60, 50 and 30 bytes (oldest first), deleting the 60 leaves 80 and
					// the loop stops with true.
					for (File f : sortedFiles)
					{
						if (f.delete())
						{
							fileDeleted = true;
							currentSize = getFolderSize(directory, filter, false);
							break; //Break out of for loop so we can re-sort after each delete.
						}
					}
					
				} while (fileDeleted && maxSize < currentSize);
				
				retVal = (maxSize >= currentSize);
			}
			else //Currently within maxSize
			{
				retVal = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return retVal;
	}
}
