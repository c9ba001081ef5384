/*
 * Extends ResponseBase with one payload value of type T; every constructor forwards the result
 * fields to the matching ResponseBase constructor, and only the copy constructor also carries the
 * payload over.
 */
package com.telvitia.snap.responsebase;

public class DataResponseBase<T> extends ResponseBase
{
	private T responseData;

	public T getData()
	{
		return responseData;
	}
	public void setData(T data)
	{
		this.responseData = data;
	}

	public DataResponseBase(int resultCode)
	{
		super(resultCode);
	}

	public DataResponseBase(int resultCode, String resultMessage)
	{
		super(resultCode, resultMessage);
	}

	public DataResponseBase(int resultCode, EResultType resultType, String resultMessage)
	{
		super(resultCode, resultType, resultMessage);
	}

	public DataResponseBase(EResultType resultType, int resultCode, String resultMessage, Exception exception)
	{
		super(resultType, resultCode, resultMessage, exception);
	}

	public DataResponseBase(DataResponseBase<T> drb)
	{
		super(drb);
		this.setData(drb.getData());
	}
	
	/**
	 * Copies only the result fields; the payload starts as null.
	 */
	public DataResponseBase(ResponseBase rb)
	{
		super(rb);
	}
	
}
