/*
 * Holds the data for one log message: terminal and source fields, title, type, level, date,
 * location, output mask and owning program. Attached values are held as numbered sets, each set an
 * ordered list of SLogValue pairs. add, getNextEmptySet, setNextEmptySet, getValuesCopy and
 * ClearValues all lock one static object. Their map work is therefore serialized across every
 * instance, not just within one.
 */
package com.telvitia.snap.util.logging;

import android.annotation.SuppressLint;

import com.telvitia.snap.util.logging.ILog.ELogType;
import com.telvitia.snap.util.logging.LoggerUtil.SLogValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogMessageInfo
{
	protected String terminalID = "";
	protected String terminalIP = "";
	/**
	 * Always one above the highest set index passed to add since the last reset of this counter.
	 */
	protected int nextEmptySet = 0;

	/**
	 * Static, so every LogMessageInfo shares this one lock.
	 */
	private static final Object valueMapLock = new Object();
	private Map<Integer, List<SLogValue>> sets = null;
	
	public String context = "";
	public String sourceFile = "";
	public String sourceMethod = "";
	public String title = "";
	public ELogType type = ELogType.Status;
	public int level = 0;
	/**
	 * Stays far in the past until LogMessage.Log stamps the current time.
	 */
	public Date date = new Date(Long.MIN_VALUE);
	public String location = "";
	public int messageMask = 0;
	public String sourceProgram = "";
	
	public LogMessageInfo() 
	{
		reset();
	}

	@SuppressLint("UseSparseArrays")
	public LogMessageInfo(LogMessageInfo copy) {

		reset();
		if (copy != null) 
		{
			terminalID = copy.terminalID;
			terminalIP = copy.terminalIP;
			nextEmptySet = copy.nextEmptySet;
			context = copy.context;
			sourceFile = copy.sourceFile;
			sourceMethod = copy.sourceMethod;
			title = copy.title;
			type = copy.type;
			level = copy.level;
			date = (Date) copy.date.clone();
			location = copy.location;
			messageMask = copy.messageMask;
			sourceProgram = copy.sourceProgram;

			// Deep-copies each value into a new SLogValue, so later adds or clears on either
			// record leave the other's sets alone.
			sets = copy.getValuesCopy();
		}
	}

	public LogMessageInfo(
			String terminalID, String terminalIP, String context,
			String sourceFile, String sourceMethod, String title,
			ELogType type, int level) 
	{
		reset();
		this.terminalID = terminalID;
		this.terminalIP = terminalIP;
		this.context = context;
		this.sourceFile = sourceFile;
		this.sourceMethod = sourceMethod;
		this.title = title;
		this.type = type;
		this.level = level;
	}

	public LogMessageInfo(
			String context,
			String sourceFile,
			String sourceMethod,
			String title,
			ELogType type,
			int level) 
	{
		reset();
		this.terminalID = "";
		this.terminalIP = "";
		this.context = context;
		this.sourceFile = sourceFile;
		this.sourceMethod = sourceMethod;
		this.title = title;
		this.type = type;
		this.level = level;
		this.date = new Date();
		this.location = "";
		this.messageMask = 0;
		this.sourceProgram = "";
	}

	@SuppressLint("UseSparseArrays")
	public void reset() {

		terminalID = "";
		terminalIP = "";
		context = "";
		sourceFile = "";
		sourceMethod = "";
		title = "";
		type = ELogType.Status;
		level = ELogType.toInt(ELogType.Status);
		date = new Date(Long.MIN_VALUE);
		location = "";
		messageMask = 0;
		sourceProgram = "";

		// The map is created once and then only cleared, so the same map object lasts for the
		// record's lifetime.
		if (this.sets == null) {
			this.sets = new HashMap<Integer, List<SLogValue>>();
		}
		ClearValues();
	}

	public void add(int set, SLogValue value) 
	{
		try 
		{
			synchronized (LogMessageInfo.valueMapLock) 
			{
				// For example, with nextEmptySet at 0, add(3, v) moves it to 4; a later add(1, v)
				// leaves it at 4.
				if (set >= getNextEmptySet()) 
				{
					setNextEmptySet(set + 1);
				}
				if (!sets.containsKey(set)) 
				{
					sets.put(set, new ArrayList<SLogValue>());
				}
				sets.get(set).add(value);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public int getNextEmptySet() 
	{
		synchronized (LogMessageInfo.valueMapLock) 
		{ 
			return nextEmptySet; 
		}
	}

	public void setNextEmptySet(int nextSet) 
	{ 
		synchronized (LogMessageInfo.valueMapLock) 
		{ 
			nextEmptySet = nextSet; 
		} 
	}

	/**
	 * Returns the live map without taking the lock; getValuesCopy gives a snapshot instead.
	 */
	public Map<Integer, List<SLogValue>> getValues() 
	{ 
		return sets; 
	}

	@SuppressLint("UseSparseArrays")
	public Map<Integer, List<SLogValue>> getValuesCopy() 
	{
		Map<Integer, List<SLogValue>> retVal = null;
		try 
		{
			synchronized (LogMessageInfo.valueMapLock) 
			{
				if (sets != null) 
				{
					Map<Integer, List<SLogValue>> newMap = new HashMap<Integer, List<SLogValue>>();
					for (Integer k : sets.keySet()) 
					{
						List<SLogValue> values = sets.get(k);
						List<SLogValue> newValues = null;
						// A null list in the source stays null under the same key in the copy.
						if (values != null) 
						{
							newValues = new ArrayList<SLogValue>();
							for (SLogValue v : values) 
							{
								SLogValue slv = new SLogValue(v.name, v.value);
								newValues.add(slv);
							}
						}
						newMap.put(k, newValues);
					}
					retVal = newMap;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return retVal;
	}

	public void ClearValues() 
	{
		synchronized (LogMessageInfo.valueMapLock) 
		{
			if (sets != null) 
			{
				// Each list is emptied before the map is cleared, so a list obtained earlier
				// through getValues is emptied as well. nextEmptySet is not changed.
				for (Integer k : sets.keySet()) 
				{
					List<SLogValue> values = sets.get(k);
					if (values != null) 
					{
						values.clear();
					}
				}

				this.sets.clear();
			}
		}
	}
}
