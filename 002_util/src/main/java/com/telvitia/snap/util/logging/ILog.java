/*
 * Defines the logging API: values attached to a message by index or name, a context, and Log
 * overloads that take a type and a numeric level. ELogType maps its six types to 0 through 5 and
 * falls back to Status for anything else. ELogPart gives each part of a log line a single-bit
 * flag, so a message mask can enable parts independently.
 */
package com.telvitia.snap.util.logging;

public interface ILog {
	public enum ELogType  {
		Error,
		Warning,
		Status,
		BeginApp, 
		EndApp,
		Other;

		public static int toInt(ELogType typeIn){
			// Starts as Status.ordinal(), which is 2.
			int retVal = Status.ordinal();
			// Switching on a null typeIn throws NullPointerException.
			switch (typeIn){
				case Error: {
					retVal = 0;
					break;
				}
				case Warning: {
					retVal = 1;
					break;
				}
				case Status: {
					retVal = 2;
					break;
				}
				case BeginApp: {
					retVal = 3;
					break;
				}
				case EndApp: {
					retVal = 4;
					break;
				}
				case Other: {
					retVal = 5;
					break;
				}
				default: {
					retVal = Status.ordinal();
					break;
				}
			}
			return retVal;
		}
		
		/**
		 * Any value outside 0 to 5, such as -1 or 6, maps to Status.
		 */
		public static ELogType fromInt(int typeIn){
			ELogType retVal = ELogType.Status;		
			if (typeIn == 0){
				retVal = ELogType.Error;
			}
			else
			if (1 == typeIn){
				retVal = ELogType.Warning;
			}
			else 
			if (2 == typeIn){
				retVal = ELogType.Status;
			}
			else 
			if (3 == typeIn){
				retVal = ELogType.BeginApp;
			}
			else 
			if (4 == typeIn){
				retVal = ELogType.EndApp;
			}
			else 
			if (5 == typeIn){
				retVal = ELogType.Other;
			}
			else {
				retVal = ELogType.Status;
			}
			return retVal;
		}
	}
	
	public enum ELogPart {
		/**
		 * These flag values are not the ordinals: the first four parts use bits 0 to 3, and the
		 * message parts start at 0x0100.
		 */
		Terminal,			// Hex: 0x0001
		Location,  			// Hex: 0x0002			
		Source,				// Hex: 0x0004
		Title,				// Hex: 0x0008
		MessageType,		// Hex: 0x0100
		MessageLevel,		// Hex: 0x0200
		MessageContext,		// Hex: 0x0400
		MessageDate,		// Hex: 0x0800
		TerminalID,			// Hex: 0x1000
		TerminalIP,			// Hex: 0x2000
		SourceProgram,		// Hex: 0x4000
		SourceFile,			// Hex: 0x8000
		SourceMethod;		// Hex: 0x10000
			
		/**
		 * Returns the part's bit; for example, MessageLevel gives 512.
		 */
		public static int toInt(ELogPart partIn){
			int retVal = ELogPart.Terminal.ordinal();
			switch (partIn){
				case Terminal		: retVal = 1; 		break;
				case Location		: retVal = 2; 		break;		
				case Source			: retVal = 4; 		break;
				case Title			: retVal = 8; 		break;	
				case MessageType	: retVal = 256; 	break;	
				case MessageLevel	: retVal = 512; 	break;	
				case MessageContext	: retVal = 1024;	break;	
				case MessageDate	: retVal = 2048; 	break;	
				case TerminalID		: retVal = 4096; 	break;
				case TerminalIP		: retVal = 8192; 	break;
				case SourceProgram	: retVal = 16384; 	break;
				case SourceFile		: retVal = 32768; 	break;
				case SourceMethod	: retVal = 65536; 	break;
			}
			return retVal;
		}
				
		public static boolean checkMask(int mask, ELogPart partIn){
				// With mask 0x0201, Terminal (1) and MessageLevel (512) match, while Location (2)
				// does not.
				if ( (mask & ELogPart.toInt(partIn)) != 0){
					return true;
				}
				return false;
		}
	}
	
	public void AddValue(int index, String name, Object newValue);

	public void AddValue(String name, Object newValue);
 	
 	public void AddValueList(int startIndex, Object... newInfo);
 	
 	public void AddValueList(Object... newInfo);
 	
 	public String getContext();
 	
 	public int GetNextEmptySet();
 	
 	public void ClearValues();
 	
 	public void setContext(String newContext);
 	
 	public void NextVersion();
 	
 	/**
 	 * The overloads without a context argument have no context parameter of their own.
 	 */
 	public void Log(String inMessage, ELogType type, int level);
 	
 	public void Log(String inMessage, ELogType type, int level, Object... values);
 	
 	public void Log(String context, String inMessage, ELogType type, int level);
 	
 	public void Log(String context, String inMessage, ELogType type, int level, Object... values);
 	
 	/**
 	 * Takes a numeric level.
 	 */
 	public boolean WouldLog(int LogLevel);
 	
 	public int GetLevel();
 	
 	public String getSourceFile();

	public void setSourceFile(String fileName);

	public String getSourceMethod();

	public void setSourceMethod(String methodName);

}
