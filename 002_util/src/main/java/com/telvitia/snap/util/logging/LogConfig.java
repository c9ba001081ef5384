/*
 * Holds the settings for a file logger: file name prefix, log and archive directories, size and
 * count limits, retention, version limit, a base level and per-context levels, and terminal
 * identity. The context constructor applies defaults in init() and then overlays values read from
 * an XML file on external storage in loadSettings(). The copy constructor instead copies another
 * ILogConfig through the setters, so the setters' checks apply. Callers read a context's level
 * with getLevel, which falls back to the base level when the context has no entry.
 */
package com.telvitia.snap.util.logging;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LogConfig implements ILogConfig {
	/** The configuration file name. */
	private String configFileName = null;

	/** The owner context. */
	private Context ownerContext = null;

	/** The file name prefix. */
	private String fileNamePrefix = null;

	/** The archive dir. */
	private String archiveDir = null;

	/** The archive max. */
	private int archiveMax = 0;

	/** The auto increment. */
	private boolean autoIncrement = true;

	/** The file extension. */
	private String fileExtension = null;

	/** The level base. */
	private int levelBase = 0;

	/** The level table. */
	private Map<String, Integer> levelTable = new HashMap<String, Integer>();

	/** The location. */
	private String location = null;

	/** The log dir. */
	private String logDir = null;

	/** The log max. */
	private int logMax = 0;

	/** The log name. */
	private String logName = null;

	/** The log id. */
	private String logID = null;

	/** The max count. */
	private int maxCount = 0;

	/** The max version. */
	private int maxVersion = 0;

	/** The max wait time. */
	private int maxWaitTime = 0;

	/** The message mask. */
	private int messageMask = 0;

	/** The retention. */
	private int retention = 0;

	/** The terminal id. */
	private String terminalID = "";

	/** The terminal ip. */
	private String terminalIP = "";

	/**
	 * Instantiates a new lOG config.
	 * 
	 * @param ownerContext
	 *            the owner context
	 */
	public LogConfig(Context ownerContext) {
		// Delegates with the default file name "LogConfig.xml", which loadSettings looks up under
		// the package's logging folder on external storage.
		this(ownerContext, "LogConfig.xml");
	}

	/**
	 * Instantiates a new lOG config.
	 * 
	 * @param ownerContext
	 *            the owner context
	 * @param configFileName
	 *            the file that contains configuration key-value pairs
	 */
	public LogConfig(Context ownerContext, String configFileName) {
		// Any failure here is printed and swallowed, so the object can end up only partly set up.
		// For example, a null file name throws before init(), which leaves the directories and
		// prefix null and levelBase at 0.
		try {
			// ownerContext has to be set before init(), because init() reads its package name.
			this.ownerContext = ownerContext;
			setConfigFileName(configFileName);
			// init() runs before loadSettings() so that values read from the file replace the
			// defaults. loadSettings() catches its own errors, so a missing file leaves the
			// defaults in place.
			init();
			loadSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instantiates a new lOG config.
	 * 
	 * @param config
	 *            the config
	 */
	public LogConfig(ILogConfig config) {
		// Only a LogConfig source supplies the context, file name, terminal ID and IP. For other
		// ILogConfig sources, ownerContext stays null and terminalID and terminalIP keep their ""
		// initial values, because init() is not called on this path.
		if (LogConfig.class.isInstance(config)) {
			this.ownerContext = ((LogConfig) config).ownerContext;
			this.configFileName = ((LogConfig) config).configFileName;
			this.setTerminalID(config.getTerminalID());
			this.setTerminalIP(config.getTerminalIP());
		}

		// The setters keep their checks and nothing here catches. A null directory, location or
		// extension, a maxVersion outside 0-100 or a retention outside -1-30, in the source throws
		// out of this constructor.
		this.setFileNamePrefix(config.getFileNamePrefix());
		this.setArchiveDir(config.getArchiveDir());
		this.setArchiveMax(config.getArchiveMax());
		this.setAutoIncrement(config.getAutoIncrement());
		this.setFileExtension(config.getFileExtension());
		this.setLocation(config.getLocation());
		this.setLogDir(config.getLogDir());
		this.setLogMax(config.getLogMax());
		this.setLogName(config.getLogName());
		this.setLogID(config.getLogID());
		this.setMaxCount(config.getMaxCount());
		this.setMaxVersion(config.getMaxVersion());
		this.setMaxWaitTime(config.getMaxWaitTime());
		this.setMessageMask(config.getMessageMask());
		this.setRetention(config.getRetention());

		this.setLevelBase(config.getLevelBase());
		// Each entry is copied through setLevel into this object's own map, so later changes to
		// the source's table do not reach this copy. A null Integer value in the source would fail
		// to unbox for setLevel's int parameter.
		this.levelTable.clear();
		for (String k : config.getLevelTable().keySet())
			this.setLevel(k, config.getLevelTable().get(k));
	}

	/**
	 * Inits this LogConfig instance.
	 */
	private void init() {
		// Example: package "com.example.app" becomes "com_example_app", which gives the prefix
		// "Generic_com_example_app".
		String preparedPackageName = this.ownerContext.getPackageName();
		preparedPackageName = preparedPackageName.replace('.', '_');

		this.fileNamePrefix = String.format("Generic_%s",
				preparedPackageName);
		this.archiveDir = "Android/com.telvitia.xlog/Archive";
		this.archiveMax = 10000000;
		this.autoIncrement = true;
		this.fileExtension = ".log";
		// These assignments go straight to the fields and skip the setters' range checks. The
		// values used, retention 7 and maxVersion 5, are within the setters' ranges anyway.
		this.levelBase = 5;
		this.location = "";
		this.logDir = "Android/com.telvitia.xlog/Logs";
		this.logMax = 1000000;
		this.logName = "";
		this.logID = "";
		this.maxCount = 500;
		this.maxVersion = 5;
		this.maxWaitTime = 600;
		// -1 has every bit set in two's complement, so every bit of the mask is on by default.
		this.messageMask = -1;
		this.retention = 7;
		this.terminalID = "";
		this.terminalIP = "127.0.0.1";

	}

	/**
	 * Gets the configuration file name.
	 * 
	 * @return the config file name
	 */
	public String getConfigFileName() {
		return configFileName;
	}

	/**
	 * Sets the configuration file name.
	 * 
	 * @param configFileName
	 *            the new config file name
	 */
	public void setConfigFileName(String configFileName)
			throws IllegalArgumentException {
		// Only null is rejected; an empty name is accepted.
		if (configFileName == null)
			throw new IllegalArgumentException(
					"Configuration key cannot be null.");
		this.configFileName = configFileName;
	}

	/* (non-Javadoc)
	 * @see com.telvitia.snap.util.logging.ILogConfig#getOwnerContext()
	 */
	@Override
	public Context getOwnerContext() {
		return this.ownerContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getFileNamePrefix()
	 */
	@Override
	public String getFileNamePrefix() {
		return LoggerUtil.getEmptyIfNull(this.fileNamePrefix);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setFileNamePrefix(java
	 * .lang.String)
	 */
	@Override
	public void setFileNamePrefix(String fileNamePrefix) {
		this.fileNamePrefix = fileNamePrefix;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getArchiveDir()
	 */
	@Override
	public String getArchiveDir() {
		return archiveDir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setArchiveDir(java.lang
	 * .String)
	 */
	@Override
	public void setArchiveDir(String archiveDir) throws IllegalArgumentException {
		if (archiveDir == null)
			throw new IllegalArgumentException(
					"Archive directory path cannot be null");
		this.archiveDir = archiveDir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getArchiveMax()
	 */
	@Override
	public int getArchiveMax() {
		return archiveMax;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setArchiveMax(int)
	 */
	@Override
	public void setArchiveMax(int archiveMax) {
		this.archiveMax = archiveMax;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getAutoIncrement()
	 */
	@Override
	public boolean getAutoIncrement() {
		return autoIncrement;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setAutoIncrement(boolean)
	 */
	@Override
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLevelBase()
	 */
	@Override
	public int getLevelBase() {
		return levelBase;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setLevelBase(int)
	 */
	@Override
	public void setLevelBase(int levelBase) {
		this.levelBase = levelBase;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLevelTable()
	 */
	@Override
	public Map<String, Integer> getLevelTable() {
		// Returns the live map rather than a copy, so a caller that changes it changes this
		// config's levels directly.
		return levelTable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLocation()
	 */
	@Override
	public String getLocation() {
		return location;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setLocation(java.lang.
	 * String)
	 */
	@Override
	public void setLocation(String location) throws IllegalArgumentException {

		if (location == null)
			throw new IllegalArgumentException("Location cannot be null");

		this.location = location;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLogDir()
	 */
	@Override
	public String getLogDir() {
		return logDir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setLogDir(java.lang.String
	 * )
	 */
	@Override
	public void setLogDir(String logDir) throws IllegalArgumentException {

		if (logDir == null)
			throw new IllegalArgumentException("Log directory cannot be null");

		this.logDir = logDir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLogMax()
	 */
	@Override
	public int getLogMax() {
		return logMax;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setLogMax(int)
	 */
	@Override
	public void setLogMax(int logMax) {
		this.logMax = logMax;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLogName()
	 */
	@Override
	public String getLogName() {
		return logName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setLogName(java.lang.String
	 * )
	 */
	@Override
	public void setLogName(String logName) {
		this.logName = logName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLogID()
	 */
	@Override
	public String getLogID() {
		return logID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setLogID(java.lang.
	 * String)
	 */
	@Override
	public void setLogID(String logID) {
		this.logID = logID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getMaxCount()
	 */
	@Override
	public int getMaxCount() {
		return maxCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setMaxCount(int)
	 */
	@Override
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getMaxVersion()
	 */
	@Override
	public int getMaxVersion() {
		return maxVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setMaxVersion(int)
	 */
	@Override
	public void setMaxVersion(int maxVersion) throws IllegalArgumentException {
		// Both bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws.
		if (0 > maxVersion || 100 < maxVersion)
			throw new IllegalArgumentException(
					"Version must be between 0-100, inclusive.");
		this.maxVersion = maxVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getMaxWaitTime()
	 */
	@Override
	public int getMaxWaitTime() {
		return maxWaitTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setMaxWaitTime(int)
	 */
	@Override
	public void setMaxWaitTime(int maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getMessageMask()
	 */
	@Override
	public int getMessageMask() {
		return messageMask;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setMessageMask(int)
	 */
	@Override
	public void setMessageMask(int messageMask) {
		this.messageMask = messageMask;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getRetention()
	 */
	@Override
	public int getRetention() {
		return retention;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setRetention(int)
	 */
	@Override
	public void setRetention(int retention) throws IllegalArgumentException {
		// Both bounds are inclusive: -1 through 30 is accepted, while -2 or 31 throws.
		if (-1 > retention || 30 < retention)
			throw new IllegalArgumentException(
					"Retention must be between -1, or 0-30, inclusive.");
		this.retention = retention;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getTerminalID()
	 */
	@Override
	public String getTerminalID() {
		return terminalID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setTerminalID(java.lang
	 * .String)
	 */
	@Override
	public void setTerminalID(String terminalID) throws IllegalArgumentException {
		if (terminalID == null)
			throw new IllegalArgumentException("Termainal ID cannot be null");
		this.terminalID = terminalID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getTerminalIP()
	 */
	@Override
	public String getTerminalIP() {
		return terminalIP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvitia.snap.util.logging.ILogConfig#setTerminalIP(java.lang
	 * .String)
	 */
	@Override
	public void setTerminalIP(String terminalIP) throws IllegalArgumentException {
		if (terminalIP == null)
			throw new IllegalArgumentException("Termainal IP cannot be null");
		this.terminalIP = terminalIP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#loadSettings()
	 */
	@Override
	@SuppressWarnings("resource")
	public void loadSettings() {
		InputStream m_xmlInputStream = null;
		Map<String, String> currentContexts = new HashMap<String, String>();
		Map<String, String> currentProperties = new HashMap<String, String>();

		try {

			// Example path: "<external
			// storage>/Android/data/TelviTia/Logging/com.example.app/LogConfig.xml". The
			// package name keeps its dots here, unlike the prefix built in init(). A missing file
			// throws, which is caught below and leaves the defaults in place.
			String fullConfigFile = String.format("%s/Android/data/TelviTia/Logging/%s/%s", 
					Environment.getExternalStorageDirectory().getAbsolutePath(),
					this.ownerContext.getPackageName(),
					this.getConfigFileName());
			
			m_xmlInputStream = new BufferedInputStream(new FileInputStream(
					fullConfigFile));
			XmlPullParserFactory m_factory = XmlPullParserFactory.newInstance();
			XmlPullParser m_parser = m_factory.newPullParser();

			// Initialize internal value containers.
			currentContexts = new HashMap<String, String>();
			currentProperties = new HashMap<String, String>();

			// Initialize Pull Parser.
			m_parser.setInput(m_xmlInputStream, null);
			// With namespace processing off, getName returns the raw tag name as written in the
			// file.
			m_parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

			String currentPropertyTag = null;
			String currentContextTag = null;
			String currentValueElement = null;

			// Property and context values are only buffered while parsing and applied at
			// END_DOCUMENT. A malformed file therefore changes nothing. A bad value met while
			// applying stops the loop partway, and because HashMap order is unspecified, which
			// settings were already applied varies.
			int event = m_parser.getEventType();
			while (true) {
				if (XmlPullParser.END_DOCUMENT == event) {
					// Names are matched exactly with equals, and any unknown name is ignored.
					// Example: AutoIncrement "1" gives true and "0" gives false. Any non-numeric
					// text makes Integer.parseInt throw, which is caught below.
					for (String k : currentProperties.keySet()) {
						String currentValue = currentProperties.get(k);
						if (k.equals("LogDir"))
							setLogDir(currentValue);
						else if (k.equals("LogMax"))
							setLogMax(Integer.parseInt(currentValue));
						else if (k.equals("ArchiveDir"))
							setArchiveDir(currentValue);
						else if (k.equals("ArchiveMax"))
							setArchiveMax(Integer.parseInt(currentValue));
						else if (k.equals("Retention"))
							setRetention(Integer.parseInt(currentValue));
						else if (k.equals("MaxVersion"))
							setMaxVersion(Integer.parseInt(currentValue));
						else if (k.equals("AutoIncrement"))
							setAutoIncrement(Integer.parseInt(currentValue) > 0);
						else if (k.equals("Level"))
							setLevelBase(Integer.parseInt(currentValue));
						else if (k.equals("FileExtension"))
							setFileExtension(currentValue);
						else if (k.equals("FileNamePrefix"))
							setFileNamePrefix(currentValue);
						else if (k.equals("MaxCount"))
							setMaxCount(Integer.parseInt(currentValue));
						else if (k.equals("MaxWaitTime"))
							setMaxWaitTime(Integer.parseInt(currentValue));
						else if (k.equals("MessageMask"))
							setMessageMask(Integer.parseInt(currentValue));
					}
					// Context levels are applied after the properties, and each one is parsed to
					// an int and stored through setLevel.
					for (String k : currentContexts.keySet()) {
						String currentValue = currentContexts.get(k);
						setLevel(k, Integer.parseInt(currentValue));
					}
					break;
				}

				String elementName = m_parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// The file shape this accepts: <Property
					// name="LogMax"><Value>2000000</Value></Property>. For per-context levels:
					// <Property name="Levels"><Context
					// name="Net"><Value>3</Value></Context></Property>. A Context start tag is
					// only noticed while the current property is Levels.
					if (LoggerUtil.isEqual(elementName, "Property", true))
						currentPropertyTag = m_parser.getAttributeValue(null,
								"name");
					else if (LoggerUtil.isEqual(currentPropertyTag, "Levels",
							true)
							&& LoggerUtil.isEqual(elementName, "Context", true))
						currentContextTag = m_parser.getAttributeValue(null,
								"name");
					break;

				case XmlPullParser.TEXT:
					// Keeps only the most recent text event, including whitespace between tags. An
					// empty Value element therefore stores whatever text was seen last before it.
					currentValueElement = m_parser.getText();
					break;

				case XmlPullParser.END_TAG:
					if (LoggerUtil.isEqual(elementName, "Property", true)) {
						currentPropertyTag = null;
						break;
					} else if (LoggerUtil.isEqual(elementName, "Context", true)) {
						currentContextTag = null;
						break;
					} else if (LoggerUtil.isEqual(elementName, "Value", true))
						if (currentContextTag != null)
							currentContexts.put(currentContextTag,
									currentValueElement);
						else if (currentPropertyTag != null)
							currentProperties.put(currentPropertyTag,
									currentValueElement);
					break;

				case XmlPullParser.START_DOCUMENT:
				default:
					break;
				}

				// Closing tags are handled before moving on, so currentPropertyTag is cleared at
				// each </Property>.
				event = m_parser.next();
			}

		} catch (Exception ex) {
			currentContexts = null;
			currentProperties = null;
			ex.printStackTrace();
		} finally {
			// The stream is closed on every path. A failure to close is ignored, so the settings
			// already applied stay in effect.
			if (null != m_xmlInputStream)
				try {
					m_xmlInputStream.close();
				} catch (IOException exIO) {
				}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getLevel(java.lang.
	 * String)
	 */
	@Override
	public int getLevel(String context) {
		// Example: with table {"Net"=3} and levelBase 5, getLevel("Net") returns 3 and
		// getLevel("UI") returns 5. The catch covers a stored null, whose unboxing throws and
		// falls back to the base level.
		int retVal = this.levelBase;

		if (this.levelTable.containsKey(context)) {
			try {
				retVal = this.levelTable.get(context);
			} catch (Exception e) {
				retVal = this.levelBase;
			}
		}

		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setLevel(java.lang.
	 * String, int)
	 */
	@Override
	public void setLevel(String context, int level) {
		// A repeated context replaces its earlier level.
		this.levelTable.put(context, level);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#getFileExtension()
	 */
	@Override
	public String getFileExtension() {
		return fileExtension;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvitia.snap.util.logging.ILogConfig#setFileExtension(java
	 * .lang.String)
	 */
	@Override
	public void setFileExtension(String fileExtension) throws IllegalArgumentException {

		// Only null is rejected; an empty extension is accepted.
		if (fileExtension == null)
			throw new IllegalArgumentException("Log file extension cannot be null");

		this.fileExtension = fileExtension;
	}

}
