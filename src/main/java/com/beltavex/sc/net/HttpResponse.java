/*
 * A holder for a response body and two result codes drawn from the constants below. Both codes
 * start as NO_CONNECTION (3) until a setter changes them, and the data starts as null.
 */
package com.beltavex.sc.net;

public class HttpResponse
{
    private byte[] data = null;
    /**
     * OK through WHOSAY_SERVER_DOWN are the values 0 to 4, meant for responseCode and
     * serverResponseCode.
     */
    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int NO_RESPONSE_HEADER = 2;
    public static final int NO_CONNECTION = 3;
    public static final int WHOSAY_SERVER_DOWN = 4;
    private int responseCode = NO_CONNECTION;
    
    private int serverResponseCode=NO_CONNECTION;

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }

    /**
     * This decodes the bytes with the platform default charset and returns "" when no data was
     * set.
     */
    private String getBody()
    {
        if (data != null)
        {
            return new String(data);
        }
        return "";
    }

	public int getServerResponseCode() {
		return serverResponseCode;
	}

	/**
	 * The value is stored apart from responseCode, so each code keeps its own value.
	 */
	public void setServerResponseCode(int serverResponseCode) {
		this.serverResponseCode = serverResponseCode;
	}
    
    
    
    
}
