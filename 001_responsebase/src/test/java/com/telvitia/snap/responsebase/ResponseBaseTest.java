/*
 * Checks that a ResponseBase built from a result code gets its result type, message and toString
 * text from that code. It also checks that DataResponseBase keeps its data through its copy
 * constructor, but not through the constructor that takes a plain ResponseBase.
 */
package com.telvitia.snap.responsebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvitia.snap.responsebase.ResponseBase.EResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseBaseTest {

	@Test
	public void resultCodeGivesTypeMessageAndText() {
		ResponseBase error = new ResponseBase(ResultCodes.E_Timeout);
		assertEquals(EResultType.Error, error.getResultType());
		assertEquals("Operation timed out", error.getResultMessage());
		// toString joins the type, the code in brackets, a colon and the message, so E_Timeout
		// prints as Error(-14):Operation timed out.
		assertEquals("Error(-14):Operation timed out", error.toString());

		ResponseBase success = new ResponseBase(ResultCodes.SUCCESS);
		assertEquals("Success(0):SUCCESS", success.toString());

		// A code that ResultCodes has no text for still gets a message, built from the number
		// itself.
		assertEquals("Unknown Error(-4321)", new ResponseBase(-4321).getResultMessage());
	}

	@Test
	public void dataResponseKeepsDataAndCopies() {
		DataResponseBase<String> response = new DataResponseBase<String>(ResultCodes.E_NotAuthorized, "who are you");
		response.setData("token");

		DataResponseBase<String> copy = new DataResponseBase<String>(response);
		assertEquals("token", copy.getData());
		assertEquals("Error(-12):who are you", copy.toString());

		// The cast selects the ResponseBase overload, which copies only the result fields, so the
		// data comes back null.
		DataResponseBase<String> fromBase = new DataResponseBase<String>((ResponseBase) response);
		assertEquals(ResultCodes.E_NotAuthorized, fromBase.getResultCode());
		assertNull(fromBase.getData());
	}
}
