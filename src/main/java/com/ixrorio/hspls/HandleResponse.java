/*
 * Holds one result of a call to the authentication server: a numeric result code, a message string
 * and an untyped payload, each set and read through plain accessors with no checks.
 */
package com.ixrorio.hspls;

/**
 * 인증 서버(Silos) API 호출 결과.
 */
public class HandleResponse {

    private int resultCode;

    private String resultString;

    private Object resultData;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    @Override
    public String toString() {
        // resultData is printed through its own toString, and any null field appears as null.
        return "HandleResponse [resultCode=" + resultCode + ", resultString=" + resultString + ", resultData=" + resultData + "]";
    }
}
