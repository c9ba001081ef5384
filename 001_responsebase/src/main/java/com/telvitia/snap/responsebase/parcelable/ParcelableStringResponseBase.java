/*
 * Adds a String payload to ParcelableResponseBase: the base Bundle is written first and the
 * payload string follows it, so reading must take them in the same order.
 */
package com.telvitia.snap.responsebase.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvitia.snap.responsebase.DataResponseBase;

public class ParcelableStringResponseBase extends ParcelableResponseBase {

	/**
	 * Separate from the base class's own field; it holds the caller's object itself, while the
	 * base keeps a copy without the payload.
	 */
	private DataResponseBase<String> mValue = null;

	public ParcelableStringResponseBase(DataResponseBase<String> responseBaseObj) 
	{
		super(responseBaseObj);
		mValue = responseBaseObj;
	}
	
	@Override
	public DataResponseBase<String> getResponseBaseObject() {
		return mValue;
	}
	
	@Override
	public int describeContents() {
		return 0; 
	}	

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		//write actual object
		if (mValue != null)
		{
			super.writeToParcel(out, flags);
			out.writeString(mValue.getData());
		}	
	}
	
	private ParcelableStringResponseBase(Parcel in) 
	{
		super(in);
		if (in == null) return;
		// Rebuilt from the result fields the base constructor just read, then given the string
		// that follows the Bundle.
		mValue = new DataResponseBase<String>(super.getResponseBaseObject());
		mValue.setData( in.readString() );
	}

	public static final Parcelable.Creator<ParcelableStringResponseBase> CREATOR = new Parcelable.Creator<ParcelableStringResponseBase>() {
		@Override
		public ParcelableStringResponseBase createFromParcel(Parcel in) 
		{
			return new ParcelableStringResponseBase(in);
		}

		@Override
		public ParcelableStringResponseBase[] newArray(int size) {
			return new ParcelableStringResponseBase[size];
		}
	};	
}
