/*
 * Walks through the library as an app would, run as a JUnit test so that the Android classes work.
 * It prints a ResponseBase and a DataResponseBase before and after a Parcel round trip. It encodes
 * the same two ink segments with AlphaInkEncoding and BinaryInkEncoding and decodes them back. It
 * then installs a bundled LogConfig.xml, logs a few messages through the file logger and prints
 * the log files that result.
 */
package com.telvitia.snap.example;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvitia.snap.responsebase.DataResponseBase;
import com.telvitia.snap.responsebase.ResponseBase;
import com.telvitia.snap.responsebase.ResultCodes;
import com.telvitia.snap.responsebase.parcelable.ParcelableResponseBase;
import com.telvitia.snap.responsebase.parcelable.ParcelableStringResponseBase;
import com.telvitia.snap.util.inkcapture.AlphaInkEncoding;
import com.telvitia.snap.util.inkcapture.BinaryInkEncoding;
import com.telvitia.snap.util.inkcapture.InkEncoding;
import com.telvitia.snap.util.logging.ILog;
import com.telvitia.snap.util.logging.LogFactory;
import com.telvitia.snap.util.logging.XmlFileLogMessageInfoWriter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses both parts as an app would, on Robolectric's stand-in for the Android device.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/**
	 * Runs the test through JUnitCore so it can start as a plain program, prints each failure's
	 * trace and exits with 0 on success or 1 otherwise.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Example.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Writes the wrapper, rewinds to 0 so the creator reads from the start, builds the copy and
	 * recycles the parcel.
	 */
	private static <T> T throughParcel(Parcelable parcelable, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		parcelable.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T result = creator.createFromParcel(parcel);
		parcel.recycle();
		return result;
	}

	@Test
	public void run() throws Exception {
		responses();
		// Each call gets a fresh encoder and a fresh decoder of the same type, because each type
		// reads back only its own text form.
		ink(new AlphaInkEncoding(), new AlphaInkEncoding());
		ink(new BinaryInkEncoding(), new BinaryInkEncoding());
		logging();
	}

	private void responses() {
		ResponseBase error = new ResponseBase(ResultCodes.E_LocationDoesNotExist);
		System.out.println("response:        " + error);
		System.out.println("through parcel:  "
				+ throughParcel(new ParcelableResponseBase(error), ParcelableResponseBase.CREATOR).getResponseBaseObject());

		DataResponseBase<String> found = new DataResponseBase<String>(ResultCodes.SUCCESS, "found");
		found.setData("aisle 7, shelf 3");
		DataResponseBase<String> received = throughParcel(new ParcelableStringResponseBase(found),
				ParcelableStringResponseBase.CREATOR).getResponseBaseObject();
		System.out.println("data response:   " + received + " data=" + received.getData());
	}

	/**
	 * The repeated 80,45 shows how each encoding treats a duplicate: Alpha decoding drops it,
	 * while Binary keeps it.
	 */
	private void ink(InkEncoding ink, InkEncoding decoded) {
		List<Point[]> segments = Arrays.asList(
				new Point[] { new Point(10, 10), new Point(14, 12), new Point(80, 45), new Point(80, 45) },
				new Point[] { new Point(300, -20), new Point(290, -5), new Point(250, 100) });
		ink.AddRange(segments);
		String encoded = ink.getStringValue().trim();
		System.out.println(ink.getClass().getSimpleName() + ": " + encoded);

		// If the text fails to parse, the decoder keeps the segments it had, which are none here,
		// so no segments are printed.
		decoded.setStringValue(encoded);
		for (Point[] segment : decoded.getSegments()) {
			System.out.println("  decoded segment " + Arrays.toString(segment));
		}
	}

	private void logging() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This must be the folder the writer reads its config from: Android/data/TelviTia/Logging/
		// followed by the package name, on external storage.
		File configDir = new File(Environment.getExternalStorageDirectory(),
				"Android/data/TelviTia/Logging/" + context.getPackageName());
		configDir.mkdirs();
		// The config comes from the classpath root, and REPLACE_EXISTING overwrites any file an
		// earlier run left behind.
		try (InputStream config = Example.class.getResourceAsStream("/LogConfig.xml")) {
			Files.copy(config, new File(configDir, "LogConfig.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		// A false result ends the example, since nothing would be written.
		if (!LogFactory.StartLogger(new XmlFileLogMessageInfoWriter(context, "LogConfig.xml"))) {
			throw new IllegalStateException("logger did not start");
		}
		ILog log = LogFactory.Create("net", "Example.java", "logging");
		// Each message's level is compared with the net context's level in the bundled config,
		// which decides whether the line reaches the file.
		log.Log("connected", ILog.ELogType.Status, 2, "host", "localhost", "port", 8080);
		log.Log("bytes read", ILog.ELogType.Status, 5, "count", 512);
		LogFactory.Log("example done");
		// The writer thread takes one message about every 50 ms.
		Thread.sleep(1000);
		// Stops the writer thread before the files are read, so their contents no longer change.
		LogFactory.StopLogger();

		// This is the same fixed log folder that LoggingTest reads.
		File[] logs = new File(Environment.getExternalStorageDirectory(), "Android/com.telvitia.xlog/Logs").listFiles();
		for (File file : logs) {
			System.out.println("log file " + file.getName() + ":");
			System.out.println(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		}
	}
}
