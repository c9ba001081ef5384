/*
 * Tests the segment store that AlphaInkEncoding and BinaryInkEncoding share, with each segment
 * held as a Point array, and both encoders' text and byte round trips. The store hands out copies,
 * refuses null segments and copies points when one encoding is filled from another. Alpha decoding
 * drops repeated points and points in the middle of a straight run, while Binary gives back every
 * point.
 */
package com.telvitia.snap.util.inkcapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InkEncodingTest {

	/**
	 * Pairs up consecutive ints as x,y, so points(1,2,3,4) gives (1,2) and (3,4); integer division
	 * ignores an odd trailing int.
	 */
	private static Point[] points(int... xy) {
		Point[] result = new Point[xy.length / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Point(xy[2 * i], xy[2 * i + 1]);
		}
		return result;
	}

	private static List<Point[]> segments(Point[]... segments) {
		return Arrays.asList(segments);
	}

	/**
	 * Compares the segment count first, then each segment element by element through Point.equals.
	 */
	private static void assertSegments(List<Point[]> expected, InkEncoding ink) {
		assertEquals(expected.size(), ink.getSegmentCount());
		for (int i = 0; i < expected.size(); i++) {
			assertArrayEquals(expected.get(i), ink.getSegment(i));
		}
	}

	@Test
	public void segmentStoreAddsCopiesAndReplaces() {
		BinaryInkEncoding ink = new BinaryInkEncoding();
		ink.Add(points(1, 2, 3, 4));
		ink.AddRange(segments(points(5, 6), points(7, 8, 9, 10)));
		assertEquals(3, ink.getSegmentCount());

		Point[] segment = ink.getSegment(0);
		// Changing points from getSegment or from inside getSegments leaves the stored segments as
		// they were, so both methods return copies.
		segment[0].x = 99;
		ink.getSegments().get(1)[0].y = 99;
		assertSegments(segments(points(1, 2, 3, 4), points(5, 6), points(7, 8, 9, 10)), ink);

		AlphaInkEncoding other = new AlphaInkEncoding();
		other.AddRange(ink);
		// AddRange from another InkEncoding copies the points rather than sharing them, even
		// across encoding types.
		assertNotSame(ink.getSegments().get(2)[0], other.getSegments().get(2)[0]);
		assertSegments(ink.getSegments(), other);

		ink.setSegments(segments(points(0, 0)));
		assertSegments(segments(points(0, 0)), ink);
		ink.clearSegments();
		assertEquals(0, ink.getSegmentCount());

		assertThrows(IllegalArgumentException.class, () -> ink.Add(null));
		assertThrows(IllegalArgumentException.class, () -> ink.AddRange(segments(points(1, 1), null)));
		// The failed AddRange still kept (1,1): segments before the null one are stored before the
		// exception is thrown.
		assertSegments(segments(points(1, 1)), ink);
	}

	@Test
	public void alphaRoundTripsThroughStringAndBytes() {
		AlphaInkEncoding ink = new AlphaInkEncoding(segments(points(10, 20, 13, 18, 13, 18, 9, 30), points(255, -1)));

		// The repeated point 13,18 adds no letters and is gone after decoding.
		assertEquals("0002,a,14,CbdL,ff,ffffffff,", ink.getStringValue());

		AlphaInkEncoding decoded = new AlphaInkEncoding();
		decoded.setStringValue(ink.getStringValue());
		// Decoding gives back the input without the repeated 13,18, and the negative y in (255,-1)
		// survives.
		assertSegments(segments(points(10, 20, 13, 18, 9, 30), points(255, -1)), decoded);

		AlphaInkEncoding fromBytes = new AlphaInkEncoding();
		// The byte form decodes to the same segments as the text form.
		fromBytes.setBinaryValue(ink.getBinaryValue());
		assertSegments(decoded.getSegments(), fromBytes);
	}

	@Test
	public void alphaSplitsLongMovesAndMergesThemBack() {
		AlphaInkEncoding ink = new AlphaInkEncoding(segments(points(0, 0, 60, 30, 120, 90, 65, 90)));

		// 60,30 goes as three steps of 20,10; 60,60 as three of 20,20; -55,0 as -19, -19, -17.
		assertEquals("0001,0,0,TJTJTJTTTTTTs0s0q0", ink.getStringValue());

		AlphaInkEncoding decoded = new AlphaInkEncoding();
		decoded.setStringValue(ink.getStringValue());
		// Decoding merges the split steps back, so the result equals the original four points.
		assertSegments(ink.getSegments(), decoded);

		// A stroke that turns back along its own line keeps the point where it turns.
		decoded.setStringValue(new AlphaInkEncoding(segments(points(0, 0, 5, 5, 2, 2, 1, 1))).getStringValue());
		// 2,2 lies on the straight run from 5,5 to 1,1, so decoding drops it.
		assertSegments(segments(points(0, 0, 5, 5, 1, 1)), decoded);
	}

	@Test
	public void alphaLeavesInkUnchangedOnBadString() {
		AlphaInkEncoding ink = new AlphaInkEncoding(segments(points(1, 1)));
		// The second field "zz" does not parse, and the ink keeps the segment it had.
		ink.setStringValue("0001,zz,1");
		assertSegments(segments(points(1, 1)), ink);
		// A null string clears every segment rather than being refused.
		ink.setStringValue(null);
		assertEquals(0, ink.getSegmentCount());
	}

	@Test
	public void binaryRoundTripsEverySizeClass() {
		List<Point[]> segments = new ArrayList<Point[]>();
		// Start points: zero, 8 bit and 12 bit, each sign.
		segments.add(points(0, 0));
		// The successive differences are 0,0, then 4,5, then -12,12, then 44,-32, then -4140,4142,
		// so steps of growing width are encoded. The repeated point is kept by the binary form.
		segments.add(points(1, -256, 1, -256, 5, -251, -7, -239, 37, -271, -4103, 3869));
		// Both coordinates of this start point fall outside the 8-bit range.
		segments.add(points(-257, 4352));
		BinaryInkEncoding ink = new BinaryInkEncoding(segments);

		BinaryInkEncoding fromBytes = new BinaryInkEncoding();
		fromBytes.setBinaryValue(ink.getBinaryValue());
		// Unlike Alpha, Binary gives back the repeated point, so the input itself is the expected
		// result.
		assertSegments(segments, fromBytes);

		BinaryInkEncoding fromString = new BinaryInkEncoding();
		fromString.setStringValue(ink.getStringValue());
		assertSegments(segments, fromString);

		// An encoding with no segments gives an empty byte array, not null.
		assertEquals(0, new BinaryInkEncoding().getBinaryValue().length);
	}
}
