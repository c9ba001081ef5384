/*
 * Wraps a ResponseBase so it can cross Android process or component boundaries as a Parcel. The
 * four result fields travel in one Bundle under fixed keys, and CREATOR rebuilds the wrapper by
 * reading that Bundle back.
 */
package com.telvitia.snap.responsebase.parcelable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvitia.snap.responsebase.ResponseBase;

public class ParcelableResponseBase implements Parcelable {

	private ResponseBase mValue = null;
	
	public ParcelableResponseBase(ResponseBase responseBaseObj) 
	{
		// Takes a snapshot through the four-argument constructor; the message comes from
		// getResultMessage, so an empty message is stored as its default text.
		mValue = new ResponseBase(responseBaseObj.getResultType(), responseBaseObj.getResultCode(), responseBaseObj.getResultMessage(),responseBaseObj.getResultException() );
	}

	public ResponseBase getResponseBaseObject() {
		return mValue;
	}
	
	public int describeContents() {
		return 0; 
	}	

	public void writeToParcel(Parcel out, int flags) {
		
		//write actual object
		if (mValue != null)
		{
			Bundle data = new Bundle();
			data.putInt("resultcode", mValue.getResultCode());
			data.putString("resultmessage", mValue.getResultMessage());
			// The type travels as the enum constant name, which readFromParcel turns back into the
			// enum with valueOf.
			data.putString("resulttype", mValue.getResultType().toString());
			data.putSerializable("resultexception", mValue.getResultException());			
			out.writeBundle(data);			
		}	
	}
	
	protected ParcelableResponseBase(Parcel in) 
	{
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {
		
		if (in != null)
		{
			Bundle data = in.readBundle();
			int resultCode = data.getInt("resultcode");
			String resultMessage = data.getString("resultmessage");
			String resultTypeString = data.getString("resulttype");
			Exception resultException =(Exception)data.getSerializable("resultexception");
			ResponseBase.EResultType resultType = ResponseBase.EResultType.Error;
			// valueOf throws on a null or unrecognised name, and either case falls back to Error.
			try
			{
				resultType = ResponseBase.EResultType.valueOf(resultTypeString);
			}
			catch(Exception ex)
			{
				resultType = ResponseBase.EResultType.Error;
			}
			
	
			mValue = new ResponseBase(resultType, resultCode, resultMessage, resultException);
		}
	}

	/**
	 * Used by the Android framework to build instances from a Parcel through the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<ParcelableResponseBase> CREATOR = new Parcelable.Creator<ParcelableResponseBase>() {
		@Override
		public ParcelableResponseBase createFromParcel(Parcel in) 
		{
			return new ParcelableResponseBase(in);
		}

		@Override
		public ParcelableResponseBase[] newArray(int size) {
			return new ParcelableResponseBase[size];
		}
	};
	

}
