/*
 * Round-trips ResponseBase values through an Android Parcel with ParcelableResponseBase and
 * ParcelableStringResponseBase. It checks that the type, code, message, exception and String data
 * all survive. It also shows that a result type read from a parcel that names no EResultType falls
 * back to Error.
 */
package com.telvitia.snap.responsebase.parcelable;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvitia.snap.responsebase.DataResponseBase;
import com.telvitia.snap.responsebase.ResponseBase;
import com.telvitia.snap.responsebase.ResponseBase.EResultType;
import com.telvitia.snap.responsebase.ResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableResponseBaseTest {

	/**
	 * Writes the wrapper into a fresh Parcel and rewinds to position 0, so the creator reads from
	 * the start and not from the end of the written data. It then builds the copy and recycles the
	 * parcel.
	 */
	private static <T> T roundTrip(Parcelable parcelable, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		parcelable.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T result = creator.createFromParcel(parcel);
		parcel.recycle();
		return result;
	}

	@Test
	public void responseRoundTripsWithException() {
		// The message passed in is empty, yet after the round trip the message is the text for
		// E_InternalException.
		ResponseBase sent = new ResponseBase(EResultType.Exception, ResultCodes.E_InternalException, "",
				new IllegalStateException("disk gone"));

		ResponseBase received = roundTrip(new ParcelableResponseBase(sent), ParcelableResponseBase.CREATOR)
				.getResponseBaseObject();

		assertEquals(EResultType.Exception, received.getResultType());
		assertEquals(ResultCodes.E_InternalException, received.getResultCode());
		assertEquals("Internal Exception", received.getResultMessage());
		// The exception comes back as the same class and carries the same message.
		assertEquals(IllegalStateException.class, received.getResultException().getClass());
		assertEquals("disk gone", received.getResultException().getMessage());
	}

	@Test
	public void unknownResultTypeReadsAsError() {
		// The parcel is built by hand as a Bundle under the keys resultcode and resulttype, the
		// layout the creator reads; "Fine" is not the name of any EResultType.
		Bundle data = new Bundle();
		data.putInt("resultcode", ResultCodes.SUCCESS);
		data.putString("resulttype", "Fine");
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(data);
		parcel.setDataPosition(0);

		ResponseBase received = ParcelableResponseBase.CREATOR.createFromParcel(parcel).getResponseBaseObject();

		assertEquals(EResultType.Error, received.getResultType());
		parcel.recycle();
	}

	@Test
	public void stringResponseRoundTripsWithData() {
		DataResponseBase<String> sent = new DataResponseBase<String>(ResultCodes.SUCCESS, "found");
		sent.setData("aisle 7");

		DataResponseBase<String> received = roundTrip(new ParcelableStringResponseBase(sent),
				ParcelableStringResponseBase.CREATOR).getResponseBaseObject();

		// The message and the data both survive the trip, so the copy prints with the message
		// "found" and returns the same String.
		assertEquals("Success(0):found", received.toString());
		assertEquals("aisle 7", received.getData());
	}
}
