/*
 * Carries the transport outcome of one request: status 1 for success and 0 otherwise, the body
 * text, the content length (-1 when unknown) and a description.
 */
package com.zalrito.SYLATO_Phone.network;

public class ResponseResult
{
    private String description = null;


    private String body = null;
    private long contentLength = -1;
    private int status = 0 ;


    public void setContentLength(long length)
    {
        contentLength = length;
    }
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int s)
    {
        status = s;
    }
    public boolean isSuccess()
    {
        return status == 1;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Appends rather than replaces, with no separator, so a second call repeats the text. For
     * example, status 1 with length -1 gives the unknown-length sentence followed directly by
     * "response success".
     */
    public void appendStatusDescription()
    {
        if(description == null)
        {
            description = "";
        }
        if(contentLength < 0)
        {
            description += "the response content is unknown or excceds Long.MAX_VALUE";
        }
        if(status == 0 )
        {
            description += "response fail";
        }
        if(status == 1)
        {
            description += "response success";
        }
    }
    public String getBody(){
        return body;
    }
    public void setBody(String s){
        body = s;
    }
}
