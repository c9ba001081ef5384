package com.telvitia.snap.util.inkcapture;

import android.graphics.Point;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Provides a method of encoding ink as an ASCII string.
///
/// The string starts with the segment count as 4 hex digits. Each segment
/// follows as ",x,y," with the start point in hex, then pairs of letters, one
/// each for the X and Y difference from the previous point. The offset of a
/// letter in ENCODE_CHARS minus 26 gives the difference, so each letter covers
/// differences from -26 to 26.
/// </summary>
public class AlphaInkEncoding extends InkEncoding {

	public AlphaInkEncoding(){}

	/**
	 * The given arrays are stored without copying, so later changes to them show up in this ink.
	 */
	public AlphaInkEncoding(List<Point[]> ifSegments){
		super.AddRange(ifSegments);
	}

	/// <summary>
	/// Returns the ASCII encoding of the current ink.
	/// </summary>
	/// <returns>A byte array containing the ASCII encoding of the ink.</returns>
	@Override
	public byte[] getBinaryValue(){
		byte[] retVal = null;
		try{
			retVal = getStringValue().getBytes("US-ASCII");
		}
		catch(UnsupportedEncodingException e){e.printStackTrace();}
		return retVal;
	}

	/// <summary>
	/// Initializes the object with ink encoded as a byte array.
	/// </summary>
	/// <param name="binaryValue">
	/// A byte array containing ASCII encoded ink.
	/// </param>
	@Override
	public void setBinaryValue(byte[] binaryValue){
		// A null array clears the ink, the same as an empty string does.
		if(binaryValue == null){
			setStringValue("");
		}
		else{
			try{setStringValue(new String(binaryValue, "US-ASCII"));}
			catch(UnsupportedEncodingException e){e.printStackTrace();}
		}
	}

	/**
	 * The index of a letter minus 26 is the difference it stands for: 'z' is -26, '0' is 0 and 'Z'
	 * is 26.
	 */
	public final String ENCODE_CHARS = "zyxwvutsrqponmlkjihgfedcba0ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/// <summary>
	/// Returns the ascii encoding of the current ink.
	/// </summary>
	/// <returns>A string containing the ascii encoding of the ink.</returns>
	@Override
	public String getStringValue() {
		List<Point[]> segmentList = super.getSegments();
		int iCount = segmentList.size();
		// Empty ink gives an empty string with no count, which setStringValue reads back as no
		// segments.
		if(iCount == 0) return "";
		StringBuilder sbResult = new StringBuilder();
		// The first value is the segment count as 4 hex digits.
		sbResult.append(String.format("%04X", iCount));
		for(int i = 0; i < iCount; i++){
			Point[] aoSegment = segmentList.get(i);
			int iLen = aoSegment.length;
			// A segment with no points writes nothing but is still counted above, so it is gone
			// after decoding.
			if(iLen > 0){
				// Add the starting point to the string.
				sbResult.append(String.format(",%x,%x,", aoSegment[0].x, aoSegment[0].y));
				int iNewPoints, iNewDeltaX, iNewDeltaY;
				double dSlope;
				for(int j = 1; j < iLen; j++){
					int iDeltaX = aoSegment[j].x - aoSegment[j-1].x;
					int iDeltaY = aoSegment[j].y - aoSegment[j-1].y;
					// Repeated points add no letters, so they are dropped from the encoding.
					if (iDeltaX != 0 || iDeltaY != 0){
						if (Math.abs(iDeltaX) > 26 || Math.abs(iDeltaY) > 26){
							// A letter can only hold a difference of up to 26, so
							// larger differences are broken up into multiple points
							// along the longer axis.
							int iAbsX = Math.abs(iDeltaX) - 1;
							int iAbsY = Math.abs(iDeltaY) - 1;
							int iPrev = 0;
							// Subtracting one before dividing keeps a difference of 52 at two
							// steps of 26 rather than three.
							if (iAbsX > iAbsY){
								// For a difference of 60,30 this gives 1 + 59/26 = 3 steps of 20
								// in X, and the slope 0.5 gives 10 in Y for each.
								iNewPoints = 1 + (iAbsX / 26);
								iNewDeltaX = iDeltaX / iNewPoints;
								boolean bUneven = (iDeltaX % iNewPoints != 0);
								// When the step does not divide evenly, it is rounded away from
								// zero and one step fewer is taken, with the rest in a final pair.
								// For 55 in X, 3 steps become 2 of 19 followed by 17.
								if (bUneven){
									iNewDeltaX = (int)(iNewDeltaX + Math.signum(iDeltaX));
									iNewPoints--;
								}
								dSlope = (double)iDeltaY / (double)iDeltaX;
								for (int k = 1; k <= iNewPoints; k++){
									sbResult.append(ENCODE_CHARS.charAt(iNewDeltaX + 26));
									// The Y total is measured from the start of the move and
									// truncated, so each letter carries only the change since
									// iPrev and rounding does not build up.
									int iNew = (int)(dSlope * (k * iNewDeltaX));
									sbResult.append(ENCODE_CHARS.charAt(iNew - iPrev + 26));
									iPrev = iNew;
								}
								if (bUneven){
									sbResult.append(ENCODE_CHARS.charAt(iDeltaX - (iNewDeltaX * iNewPoints) + 26));
									// The last Y letter takes what is left of the real difference,
									// so the final point lands exactly on the original point.
									sbResult.append(ENCODE_CHARS.charAt(iDeltaY - iPrev + 26));
								}
							}
							else{
								// This is the same split as above with the axes swapped. Equal
								// differences take this branch.
								iNewPoints = 1 + (iAbsY / 26);
								iNewDeltaY = iDeltaY / iNewPoints;
								boolean bUneven = (iDeltaY % iNewPoints != 0);
								if (bUneven){
									iNewDeltaY = (int)(iNewDeltaY + Math.signum(iDeltaY));
									iNewPoints--;
								}
								dSlope = (double)iDeltaX / (double)iDeltaY;
								for (int k = 1; k <= iNewPoints; k++){
									int iNew = (int)(dSlope * (k * iNewDeltaY));
									// The X letter is still written first, so every pair stays in
									// X, Y order.
									sbResult.append(ENCODE_CHARS.charAt(iNew - iPrev + 26));
									iPrev = iNew;
									sbResult.append(ENCODE_CHARS.charAt(iNewDeltaY + 26));
								}
								if (bUneven){
									sbResult.append(ENCODE_CHARS.charAt(iDeltaX - iPrev + 26));
									sbResult.append(ENCODE_CHARS.charAt(iDeltaY - (iNewDeltaY * iNewPoints) + 26));
								}
							}
						}
						else{
							sbResult.append(ENCODE_CHARS.charAt(iDeltaX + 26));
							sbResult.append(ENCODE_CHARS.charAt(iDeltaY + 26));
						}
					}
				}
			}
		}
		return sbResult.toString();
	}

	/// <summary>
	/// Initializes the object with encoded ink stored in a string.
	/// </summary>
	/// <param name="stringValue">
	/// A string containing the ink encoded in ascii.  Passing in null string or an empty string
	/// will result in the InkEncoding object containing no segments.
	/// </param>
	@Override
	public void setStringValue(String stringValue) {
		// Start with a differnt List object since we need to erase an exising list on success.
		List<Point[]> segments = new ArrayList<Point[]>();
		// Segments are collected in a local list and stored only after the whole string parses.
		// Any exception is swallowed below, and the current ink is left unchanged.
		try{
			// Null and strings of four characters or less give empty ink. Parsing starts after the
			// count and its comma, at index 5. The count is not checked, so segments are read
			// until the string ends.
			if (stringValue != null && 4 < stringValue.length())
			{
				// offset to start value
				List<Point> segment = new ArrayList<Point>();
				int iLen = stringValue.length();
				int iIndex = 5;
				int iX;
				while(iLen > iIndex){
					int i = stringValue.indexOf(',',iIndex);
					if (i == -1) throw new IllegalArgumentException("Invalid encoding.");
					// Start points are hex and may have any number of digits; a negative one is
					// written as 8 digits of two's complement. A non-hex value throws and is
					// caught below.
					iX = Integer.parseUnsignedInt(stringValue.substring(iIndex, i), 16);
					iIndex = i + 1;
					i = stringValue.indexOf(',',iIndex);
					if (i == -1) throw new IllegalArgumentException("Invalid encoding.");
					Point oPoint = new Point(iX, Integer.parseUnsignedInt(stringValue.substring(iIndex, i), 16));
					segment.add(oPoint);
					// move index to position of the next character, i.e. this
					// points to the position after the starting values we
					// just read
					iIndex = i + 1;
					double dOldSlope = 0;
					Point oOldPoint = oPoint;

					// Letters are read two at a time until the comma that opens the next segment,
					// or until the end of the string.
					while(stringValue.length() > iIndex && stringValue.charAt(iIndex) != ','){
						// The offset into ENCODE_CHARS minus 26 gives the difference
						oPoint = new Point(
								oPoint.x + ENCODE_CHARS.indexOf(stringValue.charAt(iIndex++)) - 26,
								oPoint.y + ENCODE_CHARS.indexOf(stringValue.charAt(iIndex++)) - 26
								);
						if (segment.size() == 1){
							// Just keep track of the first point, waiting for the second point
							segment.add(oPoint);
							dOldSlope = ((double)(oPoint.y - oOldPoint.y) / (double)(oPoint.x - oOldPoint.x));
							oOldPoint = oPoint;
						}
						else{
							// Points on the same line as the last kept step are merged, which
							// joins the short steps the encoder split long moves into. A zero X
							// difference gives an infinite or NaN slope, which never compares
							// within the tolerance, so such points are always kept.
							double dNewSlope = ((double)(oPoint.y - oOldPoint.y) / (double)(oPoint.x - oOldPoint.x));
							// Instead of adding the new point, just update the last value
							// in the list if the slope hasn't changed and the stroke goes on
							// the same way, so a turn back along the line is kept.
							Point oFrom = segment.get(segment.size() - 2), oTo = segment.get(segment.size() - 1);
							if (Math.abs(dOldSlope - dNewSlope) < 0.00001
									&& (oTo.x - oFrom.x) * (oPoint.x - oTo.x) + (oTo.y - oFrom.y) * (oPoint.y - oTo.y) > 0)
							{
								segment.set(segment.size() - 1, oPoint);
								// The old point is kept, so the slope is measured
								// from the last point that was kept.
							}
							else{
								// Points are necessary, so keep them. The new step's slope is
								// measured from the point kept before it.
								segment.add(oPoint);
								dOldSlope = ((double)(oPoint.y - oTo.y) / (double)(oPoint.x - oTo.x));
								oOldPoint = oPoint;
							}
						}
					}
					// move the index past the comma
					iIndex++;
					// The character skipped above is the comma that opens the next ",x,y," group.
					segments.add(segment.toArray(new Point[segment.size()]));
					// Get ready for the next segment.
					segment.clear();
				}
			}

			// We know we have a valid list, so lets switch it in.
			super.setSegments(segments);
		}
		catch(Exception ex){}
	}
}
