/*
 * End-to-end tests of the file logger. Each test writes a LogConfig.xml, starts an
 * XmlFileLogMessageInfoWriter through LogFactory.StartLogger, and logs through LogFactory or an
 * ILog from LogFactory.Create. It then polls the log folder, because a writer thread writes the
 * messages later. The output is XML with an l root that carries a version and one msg element per
 * message. LogFactory holds static state, so the logger is stopped after every test.
 */
package com.telvitia.snap.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

	/**
	 * Sets the base level to 5 and the net context to 2; %d is filled with each test's LogMax, and
	 * MaxVersion stays at 2 throughout.
	 */
	private static final String CONFIG = "<LogConfig>"
			+ "<Property name=\"Level\"><Value>5</Value></Property>"
			+ "<Property name=\"LogMax\"><Value>%d</Value></Property>"
			+ "<Property name=\"MaxVersion\"><Value>2</Value></Property>"
			+ "<Property name=\"Levels\"><Context name=\"net\"><Value>2</Value></Context></Property>"
			+ "</LogConfig>";

	/**
	 * Package-visible so that LogConfigTest can share the same context and config path.
	 */
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes the config to external storage under Android/data/TelviTia/Logging/ followed by the
	 * package name, the folder where LogConfig reads LogConfig.xml.
	 */
	static void writeConfig(String xml) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"Android/data/TelviTia/Logging/" + context().getPackageName());
		dir.mkdirs();
		Files.write(new File(dir, "LogConfig.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * StartLogger must report true; the writer is returned so tests can check isActive on it.
	 */
	private static XmlFileLogMessageInfoWriter start(int logMax) throws IOException {
		writeConfig(String.format(CONFIG, logMax));
		XmlFileLogMessageInfoWriter writer = new XmlFileLogMessageInfoWriter(context(), "LogConfig.xml");
		assertTrue(LogFactory.StartLogger(writer));
		return writer;
	}

	private static File[] logFiles() {
		// Sorted by name; the rolling test relies on this order to match files to the messages it
		// logged.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Android/com.telvitia.xlog/Logs").listFiles();
		Arrays.sort(files);
		return files;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Waits for the writer thread to put the text in a log file, and returns all files' text. */
	private static String waitForLog(String text) throws Exception {
		StringBuilder all = new StringBuilder();
		// Polls up to 100 times at 50 ms, about 5 s in all. It rereads every file on each pass
		// because the writer may have rolled to a new one, and on failure the assertion shows all
		// the text.
		for (int i = 0; i < 100 && all.indexOf(text) < 0; i++) {
			Thread.sleep(50);
			all.setLength(0);
			for (File file : logFiles()) {
				all.append(read(file));
			}
		}
		assertTrue(all.toString(), all.indexOf(text) >= 0);
		return all.toString();
	}

	@After
	public void stopLogger() {
		LogFactory.StopLogger();
	}

	@Test
	public void messagesWithValueSetsLandInLogFile() throws Exception {
		start(100000);
		ILog log = LogFactory.Create("store", "Cart.java", "checkout");
		log.AddValue(1, "sku", "A-1");
		// Logs at level 3 with the pairs amount and currency. The null value is written as the
		// escaped text <NULL>, and these pairs appear in their own z element before set 1 from
		// AddValue.
		log.Log("paid", ILog.ELogType.Warning, 3, "amount", 12.5, "currency", null);
		// A title alone gives a Status message at level 5 with an empty origin, as the expected
		// text shows.
		LogFactory.Log("plain title");

		String text = waitForLog("<i>plain title</i>");

		assertEquals(1, logFiles().length);
		// Every message lands in one file, whose l root has version 1.
		assertTrue(text, text.startsWith("<l v=\"1\"><msg t=\"Warning\" e=\"3\" o=\"store\" d=\""));
		assertTrue(text, text.contains("<s p=\"org.robolectric.default\" f=\"Cart.java\" h=\"checkout\" /><i>paid</i>"
				+ "<b><z><v n=\"amount\">12.5</v><v n=\"currency\">&lt;NULL&gt;</v></z><z><v n=\"sku\">A-1</v></z></b></msg>"
				+ "<msg t=\"Status\" e=\"5\" o=\"\""));
	}

	@Test
	public void writerComparesMessageLevelWithItsContextLevel() throws Exception {
		start(100000);
		ILog net = LogFactory.Create("net", "", "");
		net.Log("net detail", ILog.ELogType.Status, 5);
		// net's level is 2, so the level 5 message is dropped and the level 2 one is kept.
		// Messages with no context compare against the base 5, keeping level 5 and dropping level
		// 6.
		net.Log("net summary", ILog.ELogType.Status, 2);
		LogFactory.Log("base noise", 6);
		LogFactory.Log("base detail", 5);

		String text = waitForLog("base detail");

		assertTrue(text.contains("net summary"));
		assertFalse(text.contains("net detail"));
		assertFalse(text.contains("base noise"));
	}

	@Test
	public void stopLoggerEndsWriterThread() throws Exception {
		XmlFileLogMessageInfoWriter writer = start(100000);

		// The writer's first pass waits for the lock that StartLogger held; stopping must not
		// hold that lock through the 2 s join.
		long started = System.nanoTime();
		LogFactory.StopLogger();

		// Finishing in under 1 s shows that stopping did not sit through the full join while
		// holding the lock.
		assertTrue(System.nanoTime() - started < 1000000000L);
		assertFalse(writer.isActive());
		// Once the logger is stopped, Create returns null.
		assertNull(LogFactory.Create("net", "", ""));
	}

	@Test
	public void restartStopsRunningWriterAndKeepsEnabledFlag() throws Exception {
		XmlFileLogMessageInfoWriter first = start(100000);
		// Disabling before the restart shows that the enabled flag survives StartLogger.
		LogFactory.enableLogger(false);
		XmlFileLogMessageInfoWriter second = new XmlFileLogMessageInfoWriter(context(), "LogConfig.xml");

		// Starting a second writer stops the one that was running.
		assertTrue(LogFactory.StartLogger(second));

		assertFalse(first.isActive());
		assertTrue(second.isActive());
		assertFalse(LogFactory.isLoggingEnabled());
	}

	@Test
	public void disabledLoggerDropsMessages() throws Exception {
		start(100000);
		ILog held = LogFactory.Create("store", "", "");
		// held was created while logging was enabled, yet its later messages are dropped too, and
		// new Create calls return null.
		LogFactory.enableLogger(false);

		assertNull(LogFactory.Create("store", "", ""));
		held.Log("dropped", ILog.ELogType.Error, 1);
		// Gives the writer time to write "dropped" if it had been queued, before "kept" is logged.
		Thread.sleep(500);
		LogFactory.enableLogger(true);
		LogFactory.Log("kept");

		assertFalse(waitForLog("kept").contains("dropped"));
	}

	@Test
	public void fullFileRollsToNextVersionAndVersionsWrap() throws Exception {
		// A LogMax of 100 is small enough that each message fills its own file, so messages 0, 1
		// and 2 land in the first three files.
		start(100);
		LogFactory.Log("message 0");
		LogFactory.Log("message 1");
		LogFactory.Log("message 2");
		waitForLog("message 2");
		// NextVersion forces a roll to a fourth file that holds no message.
		assertTrue(LogFactory.NextVersion());

		File[] files = logFiles();
		assertEquals(4, files.length);
		// The versions go 1, 2, 1, 2 because MaxVersion is 2, and each file starts a new l root
		// with its version.
		String[] starts = { "<l v=\"1\"><msg", "<l v=\"2\"><msg", "<l v=\"1\"><msg", "<l v=\"2\">" };
		for (int i = 0; i < files.length; i++) {
			String text = read(files[i]);
			assertTrue(text, text.startsWith(starts[i]));
			assertEquals(text, i < 3, text.contains("message " + i));
		}
	}
}
