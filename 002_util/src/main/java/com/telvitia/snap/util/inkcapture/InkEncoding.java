package com.telvitia.snap.util.inkcapture;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Encapsulates a set of ink segments.
/// Provides methods for encoding and decoding ink in binary and string formats.
/// </summary>
public abstract class InkEncoding{

	// Guards access to innerList.
	private Object innerListLock = new Object();
	/**
	 * Entries only arrive through Add, which rejects null, so the list never holds a null segment.
	 */
	private List<Point[]> innerList = null;

	public InkEncoding(){
		innerList = new ArrayList<Point[]>();
	}

	/// <summary>
	/// Initializes the object with a list of segments.
	/// </summary>
	public InkEncoding(List<Point[]> ifSegments){
		innerList = new ArrayList<Point[]>();
		AddRange(ifSegments);
	}

	/// <summary>
	/// Returns the number of segments in the current object.
	/// </summary>
	/// <returns>
	/// The number of segments in the current object.
	/// </returns>
	public int getSegmentCount(){
		synchronized(innerListLock){
			return innerList.size();
		}
	}

	/**
	 * Copies each Point as well as each array, so callers can change the result without touching
	 * the stored ink. The copy is built under the lock, so it is a consistent snapshot.
	 */
	private List<Point[]> getInnerListCopy(){
		List<Point[]> retVal = new ArrayList<Point[]>();
		synchronized(innerListLock){
			for(Point[] segment: innerList){
				List<Point> newSegment = null;
				if(segment != null){
					newSegment = new ArrayList<Point>();
					for(Point p: segment){
						newSegment.add(new Point(p));
					}
				}
				retVal.add(newSegment == null ? null : newSegment.toArray(new Point[newSegment.size()]));
			}

			return retVal;
		}
	}

	/// <summary>
	/// Adds an ink segment to the current object.
	/// </summary>
	/// <param name="aoSegment">
	/// The segment to add.
	/// </param>
	public void Add(Point[] aoSegment){
		// The segment is stored without copying.
		if(aoSegment == null) throw new IllegalArgumentException("aoSegment");
		synchronized(innerListLock){
			innerList.add(aoSegment);
		}
	}

	/// <summary>
	/// Adds a list of ink segments to the current object.
	/// </summary>
	/// <param name="ifSegments">
	/// A list containing segments to add to the current object.
	/// Each segment must be a non-null array of Point values.
	/// </param>
	public void AddRange(List<Point[]> ifSegments){
		// A null list throws NullPointerException, and a null segment throws
		// IllegalArgumentException from Add. Segments added before the null one stay.
		for(Point[] aoSegment: ifSegments) Add(aoSegment);
	}

	/// <summary>
	/// Adds copies of all the segments of an InkEncoding object to the current object.
	/// </summary>
	/// <param name="oEncoding">
	/// The InkEncoding object to retrieve segments from.
	/// </param>
	public void AddRange(InkEncoding oEncoding){
		// Goes through a deep copy, so the two objects never share arrays or points. Passing this
		// object adds its own ink a second time.
		AddRange(oEncoding.getInnerListCopy());
	}

	/// <summary>
	/// Gets a copy of the segment at the given index in the current object.
	/// </summary>
	/// <param name="iIndex">
	/// The index of the desired segment.
	/// </param>
	/// <returns>
	/// The segment at the index in the current object.
	/// </returns>
	public Point[] getSegment(int iIndex){
		Point[] retVal = null;
		synchronized(innerListLock){
			// An index out of range throws IndexOutOfBoundsException from the list.
			Point[] innerSegment = innerList.get(iIndex);
			if(innerSegment != null){
				retVal = new Point[innerSegment.length];
				for(int i = 0; i < innerSegment.length; i++){
					retVal[i] = new Point(innerSegment[i]);
				}
			}
		}
		return retVal;
	}

	/// <summary>
	/// Returns the binary value of the current ink.
	/// </summary>
	/// <returns>A byte array containing the ink.</returns>
	public abstract byte[] getBinaryValue();

	/// <summary>
	/// Initializes the object with ink encoded as a byte array.
	/// </summary>
	/// <param name="binaryValue">
	/// A byte array containing encoded ink.
	/// </param>
	public abstract void setBinaryValue(byte[] binaryValue);

	/// <summary>
	/// Returns the current segments.
	/// </summary>
	/// <remarks>
	/// The segments and their points are returned as copies.
	/// </remarks>
	/// <returns>
	/// A list containing the current segments.
	/// </returns>
	public List<Point[]> getSegments(){
		return getInnerListCopy();
	}

	/// <summary>
	/// Sets the ink segments on the current object.
	/// </summary>
	/// <remarks>
	/// The entire contents of the stored ink are replaced.
	/// </remarks>
	/// <param name="segments">
	/// A list containing the segments to store.
	/// </param>
	public void setSegments(List<Point[]> segments){
		// The arrays in the list are stored without copying.
		if(segments == null) throw new IllegalArgumentException();
		synchronized(innerListLock){
			innerList.clear();
			// Add takes innerListLock again, and Java locks are reentrant, so this does not
			// deadlock. Other threads never see the list between the clear and the refill.
			AddRange(segments);
		}
	}

	/// <summary>
	/// Clears all segments from the current object.
	/// </summary>
	public void clearSegments(){
		synchronized(innerListLock){
			this.innerList.clear();
		}
	}

	/// <summary>
	/// Returns the ASCII value of the current ink.
	/// </summary>
	/// <returns>A string containing the ink.</returns>
	public abstract String getStringValue();

	/// <summary>
	/// Initializes the object with ink encoded as an ASCII string.
	/// </summary>
	/// <param name="stringValue">A string containing ink.</param>
	public abstract void setStringValue(String stringValue);
}
