/*
 * Serializes each LogMessage as one compact XML element with single-letter tags, then hands the
 * text to the parent file writer through commitMessage. The message's own mask chooses which
 * optional parts appear; a mask of 0 falls back to the logger configuration's mask. logFileStart
 * writes an opening element carrying the version. The other file and session hooks write nothing
 * and return false.
 */
package com.telvitia.snap.util.logging;

import android.content.Context;
import android.util.Xml;

import com.telvitia.snap.util.logging.ILog.ELogPart;
import com.telvitia.snap.util.logging.LoggerUtil.SLogValue;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public class XmlFileLogMessageInfoWriter extends FileLogMessageInfoWriter
{
	public XmlFileLogMessageInfoWriter(Context ownerContext, String logFileName)
	{
		super(ownerContext, logFileName);
	}
	
	@Override
	public boolean writeMessage(LogMessage logMessage)
	{
		XmlSerializer serializer = null;
		StringWriter writer = null;
		boolean retVal = false;
		
		try
		{
			if (logMessage == null || logMessage.info == null) { return false; }
			
		    serializer = Xml.newSerializer();
		    writer = new StringWriter();
		    
		    // For example, a message whose messageMask is 0 uses getLogConfig().getMessageMask()
		    // for every check below.
		    int messageMask = logMessage.info.messageMask == 0 ? 
		    		getLogConfig().getMessageMask() : logMessage.info.messageMask;
		    
		    serializer.setOutput(writer);
		    
		    serializer.startTag(null, "msg");
		    serializer.attribute(null, "t", LoggerUtil.logString(logMessage.info.type));
		    serializer.attribute(null, "e", LoggerUtil.logString(logMessage.info.level));
	    	if (ILog.ELogPart.checkMask(messageMask, ELogPart.MessageContext))
	    	{
	    		serializer.attribute(null, "o", LoggerUtil.logString(logMessage.info.context));
	    	}
		    // The "d" attribute is the time of writing in GMT, not info.date. The fallback has as
		    // many dashes as the pattern has characters.
		    serializer.attribute(
		    		null, 
		    		"d", 
		    		LoggerUtil.logString(LoggerUtil.getTimeStamp("yyyyMMddHHmmss", "--------------", true)));
				    
		    if (ILog.ELogPart.checkMask(messageMask, ELogPart.Terminal))
		    {
			    serializer.startTag(null, "x");
			    if (ILog.ELogPart.checkMask(messageMask, ELogPart.TerminalID))
			    {
				    serializer.attribute(null, "y", LoggerUtil.logString(logMessage.info.terminalID));
			    }
			    if (ILog.ELogPart.checkMask(messageMask, ELogPart.TerminalIP))
			    {
				    serializer.attribute(null, "w", LoggerUtil.logString(logMessage.info.terminalIP));
			    }
			    serializer.endTag(null, "x");
		    }
		    
		    if (ILog.ELogPart.checkMask(messageMask, ELogPart.Location))
		    {
			    serializer.startTag(null, "r");
			    	serializer.text(LoggerUtil.logString(logMessage.info.location));
			    serializer.endTag(null, "r");
		    }
		    
		    if (ILog.ELogPart.checkMask(messageMask, ELogPart.Source))
		    {
		    	serializer.startTag(null, "s");
		    	if (ILog.ELogPart.checkMask(messageMask, ELogPart.SourceProgram))
		    	{
		    		serializer.attribute(null, "p", LoggerUtil.logString(logMessage.info.sourceProgram));
		    	}
		    	if (ILog.ELogPart.checkMask(messageMask, ELogPart.SourceFile))
		    	{
		    		serializer.attribute(null, "f", LoggerUtil.logString(logMessage.info.sourceFile));
		    	}
		    	if (ILog.ELogPart.checkMask(messageMask, ELogPart.SourceMethod))
		    	{
		    		serializer.attribute(null, "h", LoggerUtil.logString(logMessage.info.sourceMethod));
		    	}
		    	serializer.endTag(null, "s");
		    }

		    if (ILog.ELogPart.checkMask(messageMask, ELogPart.Title))
		    {
			    serializer.startTag(null, "i");
			    	serializer.text(LoggerUtil.logString(logMessage.info.title));
			    serializer.endTag(null, "i");
		    }
	
		    // Reads the live value map, so the sets are written as they stand at this moment.
		    Map<Integer, List<SLogValue>> oSetMap = logMessage.info.getValues();
		    if (oSetMap != null)
		    {
			    Set<Integer> keySet = oSetMap.keySet();
			    Integer[] keyArray = keySet.toArray(new Integer[keySet.size()]);
			    // Sets are written in ascending index order, not in HashMap order.
			    Arrays.sort(keyArray, new Comparator<Integer>()
			    {
					@Override
					public int compare(Integer i1, Integer i2)
					{
						return i1.compareTo(i2);
					}
				});
			    
			    serializer.startTag(null, "b");
			    
			    for (Integer key : keyArray)
			    {
			    	serializer.startTag(null, "z");
			    	
			    	List<SLogValue> valuesDicts = oSetMap.get(key);
			    	for (SLogValue slv : valuesDicts)
				    {
					    serializer.startTag(null, "v");
					    
					    // SLogValue's constructor already passed name and value through logString.
					    serializer.attribute(null, "n", slv.name);
					    serializer.text(slv.value);
			    		
					    serializer.endTag(null, "v");
				    }
			    	
			    	serializer.endTag(null, "z");
			    }
			    
			    serializer.endTag(null, "b");
		    }
	
		    serializer.endTag(null, "msg");
		    
		    serializer.flush();
		}
		catch (Exception e)
		{
			// A message that fails part way is not written, so the file never holds half an element.
			e.printStackTrace();
			return false;
		}
		
		// Passes true here, whereas logFileStart passes false.
		retVal = super.commitMessage(writer.toString(), true);
		
		try { writer.close(); } catch (IOException e) { e.printStackTrace(); }
		
		return retVal;
	}
	
	@Override
	public boolean logFileStart()
	{
		// Opens the root element with the version from the parent writer.
		return super.commitMessage(
				String.format("<l v=\"%d\">", super.getVersion()), 
				false);
	}
	
	@Override
	public boolean logFileEnd()
	{
		return false;
	}
	
	@Override
	public boolean logSessionStart()
	{
		return false;
	}
	
	@Override
	public boolean logSessionEnd()
	{
		return false;
	}
}
