/*
 * Tests LoggerUtil's file helpers inside a temporary folder. It covers copy and move, size totals
 * filtered by extension and optional recursion, and deleting the oldest matching files until their
 * total fits a limit. It also checks a shared four-digit counter that wraps after 9999.
 */
package com.telvitia.snap.util.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates a zero-filled file of the given size, with parent folders for nested names, and sets
	 * its modification time so the test controls which file is oldest.
	 */
	private File file(String name, int size, long modified) throws IOException {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void copyAndMoveFiles() throws Exception {
		File source = new File(folder.getRoot(), "a.log");
		Files.write(source.toPath(), "entry".getBytes());
		File copy = new File(folder.getRoot(), "b.log");
		File moved = new File(folder.getRoot(), "c.log");

		assertTrue(LoggerUtil.copyFile(source, copy));
		// The copy runs before the move, because after the move the source is gone. The last check
		// shows that copyFile returns false for a missing source.
		assertTrue(LoggerUtil.moveFile(source, moved));

		assertArrayEquals("entry".getBytes(), Files.readAllBytes(copy.toPath()));
		assertArrayEquals("entry".getBytes(), Files.readAllBytes(moved.toPath()));
		assertFalse(source.exists());
		assertFalse(LoggerUtil.copyFile(source, copy));
	}

	@Test
	public void folderSizeCountsMatchingFiles() throws Exception {
		file("a.log", 10, 0);
		file("b.txt", 20, 0);
		file("sub/c.log", 30, 0);

		// Only .log files count: without recursion sub/c.log is left out, giving 10, and with
		// recursion the total is 10+30=40. b.txt never counts.
		assertEquals(10, LoggerUtil.getFolderSize(folder.getRoot(), ".log", false));
		assertEquals(40, LoggerUtil.getFolderSize(folder.getRoot(), ".log", true));
		// A folder that does not exist gives 0 rather than an error, even with a null extension.
		assertEquals(0, LoggerUtil.getFolderSize(new File(folder.getRoot(), "missing"), null, true));
	}

	@Test
	public void deleteOldestFilesUntilUnderSize() throws Exception {
		File oldest = file("1.log", 80, 1000000000000L);
		File middle = file("2.log", 50, 1100000000000L);
		File newest = file("3.log", 30, 1200000000000L);
		File other = file("4.txt", 500, 900000000000L);

		// The .log files total 80+50+30=160. Deleting the oldest, 1.log, leaves 80, which is under
		// 100, so the rest stay. 4.txt is older and larger but is never touched.
		assertTrue(LoggerUtil.deleteOldestFiles(folder.getRoot(), ".log", 100));

		assertFalse(oldest.exists());
		assertTrue(middle.exists() && newest.exists() && other.exists());
		// A limit of 0 removes every remaining .log file.
		assertTrue(LoggerUtil.deleteOldestFiles(folder.getRoot(), ".log", 0));
		assertFalse(middle.exists() || newest.exists());
	}

	@Test
	public void logCounterWrapsAfter9999() {
		// The counter is static and shared across tests, so the test advances it to 9999 from
		// wherever it stands before checking the wrap to 0000.
		String counter = LoggerUtil.getLogCounter();
		while (!counter.equals("9999")) {
			counter = LoggerUtil.getLogCounter();
		}
		assertEquals("0000", LoggerUtil.getLogCounter());
		assertEquals("0001", LoggerUtil.getLogCounter());
	}
}
