/*
 * Carries the outcome of an operation as a result code, a result type, a message and an optional
 * exception. Two shared static instances give ready-made error and success replies, and a lazily
 * built table maps known codes to default text. When no message has been set, getResultMessage and
 * toString fall back to that table, so a response built from a code alone still reads well:
 * ResponseBase(-3) prints as "Error(-3):Location Does Not Exist".
 */
package com.telvitia.snap.responsebase;

import android.util.SparseArray;

public class ResponseBase
{
    /**
     * Built by its field initializer, which runs before the static block below because it appears
     * earlier in the text; the block then fills in its fields. Both instances are shared and
     * mutable, so a setter call on either changes it for every caller.
     */
    public static ResponseBase ErrorResponse = new ResponseBase();
    public static ResponseBase SuccessResponse;
    private static SparseArray<String> Messages;

    public enum EResultType
    {
        Success,
        Warning,
        Error,
        Exception        
    }

    /**
     * Only called from getMessage, which holds the class lock, so the table is filled once before
     * any read.
     */
    private static void loadMessages()
    {
    	Messages = new SparseArray<String>();
	    Messages.put( ResultCodes.SUCCESS, "SUCCESS" );
	    Messages.put( ResultCodes.SUCCESSNDATA, "SUCCESS WITH ADDITIONAL DATA" );
	    Messages.put( ResultCodes.E_InvalidRequest, "Invalid Request" );
	    Messages.put( ResultCodes.E_UnknownError, "Unknown Error");
	    Messages.put( ResultCodes.E_LocationAlreadyExists, "Location Already Exists" );
	    Messages.put( ResultCodes.E_LocationDoesNotExist, "Location Does Not Exist" );
	    Messages.put( ResultCodes.E_LocationNotEmpty, "Location Is Not Empty" );
	    Messages.put( ResultCodes.E_DatabaseError, "Database Error" );
	    Messages.put( ResultCodes.E_InvalidItemNumber, "Invalid Item Number" );
	    Messages.put( ResultCodes.E_InvalidSession,"Invalid Session" );
	    Messages.put( ResultCodes.E_InternalException,"Internal Exception" );
	    Messages.put( ResultCodes.E_FixtureDoesNotExist,"Fixture Does Not Exist" );
	    Messages.put( ResultCodes.E_InvalidAuditID,"Invalid Audit ID" );
	    Messages.put( ResultCodes.E_InvalidQuantity,"Invalid Quantity" ); 
	    Messages.put( ResultCodes.E_NotAuthorized,"Not Authorized" );
	    Messages.put( ResultCodes.E_Timeout,"Operation timed out" );
	    Messages.put( ResultCodes.E_ArgumentNull,"NULL argument" );
	    Messages.put( ResultCodes.E_InvalidArgument,"Invalid argument" );
	    Messages.put( ResultCodes.E_CommunicationAborted,"Communication Aborted" );
	    Messages.put( ResultCodes.E_DeviceDoesNotExist,"Device Does Not Exist" );
	    Messages.put( ResultCodes.E_NotImplemented,"Not Implemented" );
    }

    static
    {
    	
        ErrorResponse.setResultCode( ResultCodes.E_UnknownError );
        ErrorResponse.setResultType(EResultType.Error);
        ErrorResponse.setResultMessage("Error Response" );
        SuccessResponse = new ResponseBase();
        SuccessResponse.setResultCode( ResultCodes.SUCCESS );
        SuccessResponse.setResultType(EResultType.Success);
        SuccessResponse.setResultMessage("Success" );
        // Leaving the table null defers building it until the first getMessage call.
        Messages = null;
    }

    // Synchronized, so no thread reads the table while another is still filling it.
    public static synchronized String getMessage( int iResponseCode)
    {
    	if ( Messages == null )
    		loadMessages();
    	
    	// SparseArray.get returns null for a missing key, so the key is checked first; a code with
    	// no entry, such as -13, yields "Unknown Error(-13)".
    	if (Messages.indexOfKey(iResponseCode) >= 0)
    		return Messages.get(iResponseCode);
    	else
    		return String.format("Unknown Error(%s)", iResponseCode );
    }

    public ResponseBase()
    {

    }

    /**
     * Only SUCCESS maps to Success; every other code, SUCCESSNDATA included, maps to Error. The
     * message stays empty, so it is later read from the default table.
     */
    public ResponseBase(int resultCode)
    {
        this.setResultCode(resultCode);
        this.setResultType(resultCode == ResultCodes.SUCCESS ? EResultType.Success : EResultType.Error);
    }

    public ResponseBase(int resultCode, String resultMessage)
    {
        this.setResultCode(resultCode);
        this.setResultType(getResultCode() == ResultCodes.SUCCESS ? EResultType.Success : EResultType.Error);
        this.setResultMessage(resultMessage);
    }

    public ResponseBase(int resultCode, EResultType resultType, String resultMessage)
    {
        this.setResultCode(resultCode);
        this.setResultType(resultType);
        this.setResultMessage(resultMessage);
    }

    /**
     * Sets the fields directly and is the only public constructor that takes an exception; a null
     * message passed here is kept as null and gets no default text.
     */
    public ResponseBase(EResultType resultType, int resultCode, String resultMessage, Exception exception)
    {
        this.m_resultType = resultType;
        this.m_resultCode = resultCode;
        this.m_resultMessage = resultMessage;
        this.m_ResultException = exception;
    }

    /**
     * Starts at E_UnknownError, so a response from the no-argument constructor reports code -1
     * with type Success until set.
     */
    private int m_resultCode=ResultCodes.E_UnknownError;
    public int getResultCode() {
        return m_resultCode;
    }
    public void setResultCode(int resultCode) {
        this.m_resultCode = resultCode;
    }

    private String m_resultMessage="";
    public String getResultMessage() {
        // An empty message falls back to the default text for the result code
        if ("".equals(m_resultMessage)) {
           return ResponseBase.getMessage(m_resultCode);
        }
        return m_resultMessage;
    }
    public void setResultMessage(String resultMessage) {
        this.m_resultMessage = resultMessage;
    }

    private EResultType m_resultType= EResultType.Success;
    public EResultType getResultType() {
        return m_resultType;
    }
    public void setResultType(EResultType resultType) {
        this.m_resultType = resultType;
    }

    Exception m_ResultException=null;

    public Exception getResultException()
    {
        return m_ResultException;
    }

    private void setResultException(Exception resultException)
    {
        this.m_ResultException = resultException;
    }


    /**
     * The message is read through getResultMessage, so an empty message is copied as its default
     * text rather than as an empty string.
     */
    public ResponseBase(ResponseBase inResponse)
    {
        this.setResultType( inResponse.getResultType());
        this.setResultCode( inResponse.getResultCode());
        this.setResultMessage( inResponse.getResultMessage());
        this.setResultException( inResponse.getResultException());
    }

    @Override
    public String toString()
    {
    	return String.format("%s(%d):%s", getResultType().toString(), getResultCode(), getResultMessage());
    }

}
