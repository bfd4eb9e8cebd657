/*
 * Holds one parsed server reply; each setter returns this so the fields can be filled in one
 * chained expression. Nothing is checked: errcode stays 0 and the other fields null until they are
 * set.
 */
package com.rallalix.detectivemaster.entity;

import org.json.JSONObject;

/**
 * A server reply envelope: result "ok" with data, or "failed" with errcode and errmsg.
 */
public class Response {
    private String result;
    private int errcode;
    private String errmsg;
    private JSONObject data;

    public String getResult() {
        return result;
    }

    public Response setResult(String result) {
        this.result = result;
        return this;
    }

    public int getErrcode() {
        return errcode;
    }

    public Response setErrcode(int errcode) {
        this.errcode = errcode;
        return this;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Response setErrmsg(String errmsg) {
        this.errmsg = errmsg;
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    public Response setData(JSONObject data) {
        this.data = data;
        return this;
    }
}
