/*
 * Checks how LogConfig builds its settings: defaults come from the context, and a LogConfig.xml
 * written with LoggingTest.writeConfig overrides them. Per-context levels are read only from
 * Context entries inside the Levels property. A file that fails to parse leaves every default in
 * place, and the copy constructor keeps both defaults and overrides.
 */
package com.telvitia.snap.util.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {

	@Test
	public void settingsFileOverridesDefaults() throws Exception {
		LogConfig defaults = new LogConfig(LoggingTest.context());
		// The prefix is Generic_ followed by the package name, org.robolectric.default, with its
		// dots turned into underscores.
		assertEquals("Generic_org_robolectric_default", defaults.getFileNamePrefix());
		assertEquals("Android/com.telvitia.xlog/Logs", defaults.getLogDir());
		assertEquals(".log", defaults.getFileExtension());
		assertEquals(1000000, defaults.getLogMax());
		// A context with no level of its own gets the base level, which is 5 by default.
		assertEquals(5, defaults.getLevel("net"));

		LoggingTest.writeConfig("<LogConfig>\n"
				+ "  <Property name=\"Level\">\n    <Value>3</Value>\n  </Property>\n"
				+ "  <Property name=\"FileExtension\"><Value>.xml</Value></Property>\n"
				+ "  <Property name=\"AutoIncrement\"><Value>0</Value></Property>\n"
				+ "  <Property name=\"Levels\">\n"
				+ "    <Context name=\"net\"><Value>1</Value></Context>\n"
				+ "    <Context name=\"ui\"><Value>7</Value></Context>\n"
				+ "  </Property>\n"
				+ "  <Context name=\"db\"><Value>9</Value></Context>\n"
				+ "</LogConfig>");
		LogConfig config = new LogConfig(LoggingTest.context());

		assertEquals(3, config.getLevelBase());
		assertEquals(".xml", config.getFileExtension());
		assertEquals(false, config.getAutoIncrement());
		assertEquals(1, config.getLevel("net"));
		assertEquals(7, config.getLevel("ui"));
		// The db Context sits outside the Levels property, so it is ignored and db falls back to
		// the base level 3.
		assertEquals(3, config.getLevel("db"));

		// The copy keeps the untouched defaults, such as the prefix, as well as the per-context
		// levels read from the file.
		LogConfig copy = new LogConfig(config);
		assertEquals("Generic_org_robolectric_default", copy.getFileNamePrefix());
		assertEquals(1, copy.getLevel("net"));
	}

	@Test
	public void fileThatDoesNotParseLeavesDefaults() throws Exception {
		// The mismatched closing tag makes the XML invalid, so the level 3 is never applied.
		LoggingTest.writeConfig("<LogConfig><Property name=\"Level\"><Value>3</Valu></Property></LogConfig>");

		LogConfig config = new LogConfig(LoggingTest.context());

		assertEquals(5, config.getLevelBase());
	}
}
