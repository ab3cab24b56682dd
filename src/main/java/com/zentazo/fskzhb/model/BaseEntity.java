/*
 * Generic response envelope: each endpoint in the Retrofit services above returns an Observable of
 * it, with the payload in responseData beside a status code, message and count.
 */
package com.zentazo.fskzhb.model;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {


    /**
     * statusCode : 1
     * totalCount : 1980
     * statusMsg : OK
     * responseData : {}
     */

    private String statusCode;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int totalCount;
    private String statusMsg;
    /**
     * Typed per endpoint, such as List<Order>, Long or Boolean; Java serialization of the envelope
     * also needs this value to be serializable.
     */
    private T responseData;

    public String getStatusCode() {
        return statusCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
