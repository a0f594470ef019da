/*
 * Carries one HTTP response for the upload code: the status code, the JSON body that
 * FileUtils.getResultString reads fields from, and any exception raised. toString prints all three
 * for logging.
 */
package com.netease.nimlib.net.upload.result;

import org.json.JSONObject;

public class HttpResult {
    private int statusCode;
    private JSONObject msg;
    private Exception exception;
    
    public HttpResult(int statusCode, JSONObject msg, Exception exception) {
        this.statusCode = statusCode;
        this.msg = msg;
        this.exception = exception;
    }
    
    public int getStatusCode() { return statusCode; }
    
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    
    public JSONObject getMsg() { return msg; }
    
    @Override
    public String toString() {
        return "HttpResult{" +
                "statusCode=" + statusCode +
                ", msg=" + msg +
                ", exception=" + exception +
                '}';
    }
}
