package com.telvitia.snap.util.inkcapture;

import android.graphics.Point;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// <summary>
/// Provides a method of encoding ink as a binary byte array.
///
/// Each segment starts with a 5 bit header followed by the start point.
/// The header minus one gives the X class times 5 plus the Y class. A class of
/// 0 means the coordinate is 0, 1 and 2 mean a positive or negative value of
/// 1 plus the next 8 bits, 3 and 4 a positive or negative value of 257 plus
/// the next 12 bits.
///
/// Each following point is stored as a difference from the previous point
/// with a 7 bit header. The header minus one gives the X class times 9 plus
/// the Y class. A class of 0 means no change, 1 and 2 mean +/- (1 + next 2 bits),
/// 3 and 4 +/- (5 + next 3 bits), 5 and 6 +/- (13 + next 5 bits) and
/// 7 and 8 +/- (45 + next 12 bits).
///
/// A zero difference header ends a segment. The last byte is padded with zero bits.
/// </summary>
public class BinaryInkEncoding extends InkEncoding {

	/// <summary>
	/// Initializes an empty BinaryInkEncoding object.
	/// </summary>
	public BinaryInkEncoding(){}

	/// <summary>
	/// Initializes a BinaryInkEncoding object with a list of ink segments.
	/// </summary>
	/// <param name="ifSegments">
	///		A list containing segments.
	///		Each segment must be a non-null array of Point values.
	/// </param>
	public BinaryInkEncoding(List<Point[]> ifSegments){
		// The given arrays are stored without copying.
		super.AddRange(ifSegments);
	}

	/**
	 * Holds named ints so the static helpers can hand several values back, like out parameters.
	 * Only names given to the constructor can be set or read; any other name throws
	 * IllegalArgumentException.
	 */
	private class IntMapWrapper{
		Map<String, Integer> innerMap = new HashMap<String, Integer>();
		public IntMapWrapper(Object... namesAndValues){
			// Arguments alternate a String name and an Integer value. An odd count throws.
			if(namesAndValues==null || namesAndValues.length%2 != 0) throw new IllegalArgumentException("Illegal number of name/value pairs");
			for(int i = 0; i < namesAndValues.length; i += 2){
				innerMap.put((String)namesAndValues[i], (Integer)namesAndValues[i+1]);
			}
		}

		public void setValue(String name, int value) throws IllegalArgumentException{
			if(!innerMap.containsKey(name)) throw new IllegalArgumentException("Attempted to store an unitialized value");
			innerMap.put(name, value);
		}

		public int getValue(String name) throws IllegalArgumentException{
			if(!innerMap.containsKey(name)) throw new IllegalArgumentException("Attempted to retrieve an unknown value");
			return innerMap.get(name);
		}
	}

	/**
	 * Reads iValueLen bits, most significant first, starting at bit iDataIndex, without moving the
	 * index. It returns 0 when fewer bits remain, which callers read as an end header. For index 5
	 * and length 8, the low 3 bits of byte 0 are kept, byte 1 is appended, and the lowest 3 bits
	 * are shifted off.
	 */
	private static int Decode(byte[] abyData, int iDataLen, int iDataIndex, int iValueLen){
		if (iDataIndex + iValueLen > iDataLen){
			return 0;
		}
		int iOffset = iDataIndex / 8;
		int iValue = abyData[iOffset] & 255;
		int i = iDataIndex % 8;
		if (i != 0){
			// unused, but valid, bits in first byte
			iValue &= 255 >>> i;
			iValueLen -= 8 - i;
		}
		else{
			iValueLen -= 8;
		}
		// handle most of the bytes...
		while (iValueLen > 0){
			iValue = (iValue << 8) | abyData[++iOffset] & 255;
			iValueLen -= 8;
		}
		// handle bits unused in the last byte
		if (iValueLen < 0){
			// Discard the unused lower bits from the value.
			iValue >>>= -iValueLen;
		}
		// return the value
		return iValue;
	}

	/**
	 * Reads one start coordinate of the given class and advances "iDataIndex". Class 3 with stored
	 * bits 43 gives 257 + 43 = 300, and class 4 gives -300.
	 */
	private static int DecodeXY(byte[] abyData, int iDataLen, IntMapWrapper dataIndex, int iValue){
		int iDataIndex = dataIndex.getValue("iDataIndex");
		int iRet, iLen;
		switch (iValue){
		case 1:
		case 2:
			iRet = VAL_XY_0;
			iLen = 8;
			break;
		case 3:
		case 4:
			iRet = VAL_XY_1;
			iLen = 12;
			break;
		default:
			// no value stored for this coordinate
			return 0;
		}
		iRet += Decode(abyData, iDataLen, iDataIndex, iLen);
		// use the index value to determine the sign
		if (0 == (iValue % 2)){
			iRet = -iRet;
		}
		// Decode does not advance the index, so do it here
		iDataIndex += iLen;
		dataIndex.setValue("iDataIndex", iDataIndex );
		return iRet;
	}

	/**
	 * Same as DecodeXY for a difference. Classes 1 and 2 hold 1 to 4, 3 and 4 hold 5 to 12, 5 and
	 * 6 hold 13 to 44, and 7 and 8 hold 45 to 4140.
	 */
	private static int DecodeDelta(byte[] abyData, int iDataLen, IntMapWrapper dataIndex, int iValue){
		int iDataIndex = dataIndex.getValue("iDataIndex");
		int iRet, iLen;
		switch (iValue){
		case 1:
		case 2:
			iRet = VAL_DELTA_0;
			iLen = 2;
			break;
		case 3:
		case 4:
			iRet = VAL_DELTA_1;
			iLen = 3;
			break;
		case 5:
		case 6:
			iRet = VAL_DELTA_2;
			iLen = 5;
			break;
		case 7:
		case 8:
			iRet = VAL_DELTA_3;
			iLen = 12;
			break;
		default:
			// no difference stored for this coordinate
			return 0;
		}
		iRet += Decode(abyData, iDataLen, iDataIndex, iLen);
		// use the index value to determine the sign
		if (0 == (iValue % 2)){
			iRet = -iRet;
		}
		// Decode does not advance the index, so do it here
		iDataIndex += iLen;
		dataIndex.setValue("iDataIndex", iDataIndex);
		return iRet;
	}

	/**
	 * Appends the low iValueLen bits of iValue and writes out every whole byte. iValue must be
	 * non-negative and fit in iValueLen bits. A length of 0 writes nothing. At most 7 pending bits
	 * plus 12 new ones are in use, so no bits still to be written are shifted out of the int.
	 */
	private static void Encode(List<Byte> aoResult, IntMapWrapper dataAndLength, int iValue, int iValueLen)
	{
		int iData = dataAndLength.getValue("iData");
		int iDataLength = dataAndLength.getValue("iDataLength");

		iData = (iData << iValueLen) | iValue;
		iDataLength += iValueLen;
		while (iDataLength >= 8)
		{
			iDataLength -= 8;
			// The byte cast keeps the low order 8 bits.
			byte byVal = (byte)(iData >>> iDataLength);
			aoResult.add(byVal);
		}

		dataAndLength.setValue("iData", iData);
		dataAndLength.setValue("iDataLength", iDataLength);
	}

	/**
	 * Picks the class and bit length for a difference and leaves the value minus the class base in
	 * "iCoord". A zero difference gives class 0 and no bits. For -7 this is class 4, 3 bits and
	 * value 2.
	 */
	private static void EncodeDelta(IntMapWrapper encodeDeltaBundle){
		// We will return these values from the bundle...
		int iCoord = 0, iValue = 0, iBits = 0;
		if (encodeDeltaBundle != null && (iCoord = encodeDeltaBundle.getValue("iCoord")) != 0){
			// odd index for positive, even index for negative values
			if (iCoord < 0){
				iValue = 2;
				iCoord = -iCoord;
			}
			else{
				iValue = 1;
			}
			if (iCoord < VAL_DELTA_1){
				// 2 bit value
				iBits = 2;
				iCoord--;
			}
			else if (iCoord < VAL_DELTA_2){
				// 3 bit value
				iValue += 2;
				iBits = 3;
				iCoord -= VAL_DELTA_1;
			}
			else if (iCoord < VAL_DELTA_3){
				// 5 bit value
				iValue += 4;
				iBits = 5;
				iCoord -= VAL_DELTA_2;
			}
			else{
				// 12 bit value
				iValue += 6;
				iBits = 12;
				iCoord -= VAL_DELTA_3;
			}
		}
		if (encodeDeltaBundle != null){
			encodeDeltaBundle.setValue("iCoord", iCoord);
			encodeDeltaBundle.setValue("iValue", iValue);
			encodeDeltaBundle.setValue("iBits", iBits);
		}
	}

	/**
	 * Same as EncodeDelta for a start coordinate, which has only the 8 and 12 bit classes. For 300
	 * this is class 3, 12 bits and value 43. Magnitudes above 4352 do not fit in 12 bits.
	 */
	private static void EncodeXY(IntMapWrapper encodeXYBundle){
		// We will return these values from the bundle...
		int iCoord = 0, iValue = 0, iBits = 0;
		if (encodeXYBundle != null && (iCoord = encodeXYBundle.getValue("iCoord")) != 0){
			// odd index for positive, even index for negative values
			if (iCoord < 0){
				iValue = 2;
				iCoord = -iCoord;
			}
			else{
				iValue = 1;
			}
			if (iCoord < VAL_XY_1){
				// 8 bit value
				iBits = 8;
				iCoord--;
			}
			else{
				// 12 bit value
				iValue += 2;
				iBits = 12;
				iCoord -= VAL_XY_1;
			}
		}
		if (encodeXYBundle != null){
			encodeXYBundle.setValue("iCoord", iCoord);
			encodeXYBundle.setValue("iValue", iValue);
			encodeXYBundle.setValue("iBits", iBits);
		}
	}

	// Header bit lengths, header value counts and value offsets.
	private static final int LEN_XY_HEADER = 5;
	/**
	 * A start header is at most 4 * 5 + 4 + 1 = 25, which fits 5 bits, and a difference header is
	 * at most 8 * 9 + 8 + 1 = 81, which fits 7 bits. Adding one keeps 0 free as the end marker.
	 */
	private static final int LEN_DELTA_HEADER = 7;
	private static final int VAL_XY_0 = 1;
	private static final int VAL_XY_1 = 256 + VAL_XY_0;
	private static final int VAL_XY_COUNT = 5;
	private static final int VAL_DELTA_0 = 1;
	private static final int VAL_DELTA_1 = 4 * 1 + VAL_DELTA_0;
	private static final int VAL_DELTA_2 = 2 * 4 + VAL_DELTA_1;
	private static final int VAL_DELTA_3 = 4 * 8 + VAL_DELTA_2;
	private static final int VAL_DELTA_COUNT = 9;

	/// <summary>
	/// Returns the encoded binary value of the current ink.
	/// </summary>
	/// <returns>A byte array containing the encoded ink.</returns>
	@Override
	public byte[] getBinaryValue(){
		int iCount = super.getSegmentCount();
		// If there are no points, just return an empty array.
		if(iCount == 0) return new byte[0];

		// Fill out this list and return it's array.
		List<Byte> aoResult = new ArrayList<Byte>();
		int iData = 0;
		int iDataLength = 0;

		int iXVal = 0, iXBits = 0;
		int iYVal = 0, iYBits = 0;
		for(int i = 0; i < iCount; i++){
			Point[] aoSegment = super.getSegment(i);
			int iLen = aoSegment.length;
			// A segment with no points writes nothing and is lost on decoding.
			if(iLen > 0){
				IntMapWrapper encodeWrapper = null;
				if (aoResult.size() > 0 || iDataLength > 0){
					encodeWrapper = new IntMapWrapper("iData", iData, "iDataLength", iDataLength);
					// End the previous segment with a zero difference header.
					Encode(aoResult, encodeWrapper, 0, LEN_DELTA_HEADER);
					iData = encodeWrapper.getValue("iData");
					iDataLength = encodeWrapper.getValue("iDataLength");
				}
				// now deal with the actual point values...
				IntMapWrapper xEncodeWrapper = null, yEncodeWrapper = null, deltaXEncodeWrapper = null, deltaYEncodeWrapper = null;
				Point oPrevPoint = aoSegment[0];
				int iX = oPrevPoint.x;
				int iY = oPrevPoint.y;
				xEncodeWrapper = new IntMapWrapper("iCoord", iX, "iValue", iXVal, "iBits", iXBits);
				EncodeXY(xEncodeWrapper);
				iX = xEncodeWrapper.getValue("iCoord");
				iXVal = xEncodeWrapper.getValue("iValue");
				iXBits = xEncodeWrapper.getValue("iBits");
				yEncodeWrapper = new IntMapWrapper("iCoord", iY, "iValue", iYVal, "iBits", iYBits);
				EncodeXY(yEncodeWrapper);
				iY = yEncodeWrapper.getValue("iCoord");
				iYVal = yEncodeWrapper.getValue("iValue");
				iYBits = yEncodeWrapper.getValue("iBits");
				encodeWrapper = new IntMapWrapper("iData", iData, "iDataLength", iDataLength);
				// For a start point of 300,0 the header is 3 * 5 + 0 + 1 = 16. X bits go before Y
				// bits, matching the decoder.
				Encode(aoResult, encodeWrapper, iXVal * VAL_XY_COUNT + iYVal + 1, LEN_XY_HEADER);
				Encode(aoResult, encodeWrapper, iX, iXBits);
				Encode(aoResult, encodeWrapper, iY, iYBits);
				iData = encodeWrapper.getValue("iData");
				iDataLength = encodeWrapper.getValue("iDataLength");
				// and now we do the pairs for the points...
				for (int j = 1; j < iLen; j++){
					Point oPoint = aoSegment[j];

					iX = oPoint.x - oPrevPoint.x;
					iY = oPoint.y - oPrevPoint.y;
					deltaXEncodeWrapper = new IntMapWrapper("iCoord", iX, "iValue", iXVal, "iBits", iXBits);
					EncodeDelta(deltaXEncodeWrapper);
					iX = deltaXEncodeWrapper.getValue("iCoord");
					iXVal = deltaXEncodeWrapper.getValue("iValue");
					iXBits = deltaXEncodeWrapper.getValue("iBits");
					deltaYEncodeWrapper = new IntMapWrapper("iCoord", iY, "iValue", iYVal, "iBits", iYBits);
					EncodeDelta(deltaYEncodeWrapper);
					iY = deltaYEncodeWrapper.getValue("iCoord");
					iYVal = deltaYEncodeWrapper.getValue("iValue");
					iYBits = deltaYEncodeWrapper.getValue("iBits");
					encodeWrapper = new IntMapWrapper("iData", iData, "iDataLength", iDataLength);
					// A repeated point still writes a header of 1, so zero differences are kept,
					// unlike in the ASCII encoding.
					Encode(aoResult, encodeWrapper, iXVal * VAL_DELTA_COUNT + iYVal + 1, LEN_DELTA_HEADER);
					Encode(aoResult, encodeWrapper, iX, iXBits);
					Encode(aoResult, encodeWrapper, iY, iYBits);
					iData = encodeWrapper.getValue("iData");
					iDataLength = encodeWrapper.getValue("iDataLength");

					oPrevPoint = oPoint;
				}
			}
		}

		if (iDataLength > 0){
			IntMapWrapper encodeWrapper = new IntMapWrapper("iData", iData, "iDataLength", iDataLength);
			// Pads the last byte with zero bits so it gets written. The decoder reads those bits
			// as an end header or runs out of data.
			Encode(aoResult, encodeWrapper, 0, 8 - iDataLength);
		}
		byte[] retVal = new byte[aoResult.size()];
		for(int i = 0; i < aoResult.size(); i++){
			retVal[i] = aoResult.get(i);
		}
		return retVal;
	}

	/// <summary>
	/// Initializes the object with ink encoded as a byte array.
	/// </summary>
	/// <param name="value">
	/// A byte array containing encoded ink.
	/// </param>
	@Override
	public void setBinaryValue(byte[] value){
		// value must not be null; setStringValue handles null before calling this. The ink is
		// cleared first and segments are added as they decode, so data that stops early still
		// leaves the segments read so far.
		super.clearSegments();

		int iCount = value.length * 8;
		// If there are no points, just return.
		if(iCount == 0) return;

		int iValue, iIndex = 0;
		// Variables for decoding points
		int x, y;
		IntMapWrapper decodeXYBundle = null, decodeDeltaBundle = null;
		List<Point> aoSegment = new ArrayList<Point>();
		Point oPoint;
		while(true){
			// A header of 0, whether from padding or from running out of bits, ends decoding.
			iValue = Decode(value, iCount, iIndex, LEN_XY_HEADER);
			// skip over 5 bits of the header
			iIndex += LEN_XY_HEADER;
			// Since Decode handles upper indexes, we'll test the header
			// to see if we have anything to do...
			if (0 == iValue) break;
			// decrement the header so we have a zero based index
			iValue--;
			// set up the two values
			decodeXYBundle = new IntMapWrapper("iDataIndex", iIndex);
			// Header 16 gives X class (16 - 1) / 5 = 3 and Y class 0. The shared bundle carries
			// the index past the X bits on to the Y bits.
			x = DecodeXY(value, iCount, decodeXYBundle, iValue / VAL_XY_COUNT);
			y = DecodeXY(value, iCount, decodeXYBundle, iValue % VAL_XY_COUNT);
			iIndex = decodeXYBundle.getValue("iDataIndex");

			// set up a point to build deltas
			oPoint = new Point(x, y);
			aoSegment.add(oPoint);

			// Pull out the delta values
			while(true){
				// A 0 header ends this segment, and the next 5 bits are read as the next segment's
				// header.
				iValue = Decode(value, iCount, iIndex, LEN_DELTA_HEADER);
				// skip over bits of the header
				iIndex += LEN_DELTA_HEADER;
				// Since Decode handles upper indexes, we'll test the header
				// to see if we have anything to do...
				if (0 == iValue){
					break;
				}
				// decrement the header so we have a zero based index
				iValue--;
				// set up the two values
				decodeDeltaBundle = new IntMapWrapper("iDataIndex", iIndex);
				x = oPoint.x + DecodeDelta(value, iCount, decodeDeltaBundle, iValue / VAL_DELTA_COUNT);
				y = oPoint.y + DecodeDelta(value, iCount, decodeDeltaBundle, iValue % VAL_DELTA_COUNT);
				iIndex = decodeDeltaBundle.getValue("iDataIndex");

				// set up a point to build deltas
				oPoint = new Point(x, y);
				aoSegment.add(oPoint);
			}
			// Add the finished segment and reuse the list for the next one.
			super.Add(aoSegment.toArray(new Point[aoSegment.size()]));
			// Reusing the list is possible because toArray filled a separate array.
			aoSegment.clear();
		}
	}

	/// <summary>
	/// Returns the encoded ascii of the current ink.
	/// </summary>
	/// <returns>A string containing the encoded ascii of the ink.</returns>
	@Override
	public String getStringValue(){
		// setStringValue decodes with the same flag.
		return new String(Base64.encode(getBinaryValue(), Base64.DEFAULT));
	}

	/// <summary>
	/// Initializes the object with encoded ink stored in a string.
	/// </summary>
	/// <param name="value">
	/// A string containing the ink encoded in ascii.  Passing in null string will result in
	/// the InkEncoding object containing no segments.
	/// </param>
	@Override
	public void setStringValue(String value){
		// Null clears the ink. Any other string goes through setBinaryValue, which also clears
		// first.
		if(value == null) clearSegments();
		else setBinaryValue(Base64.decode(value, Base64.DEFAULT));
	}
}
