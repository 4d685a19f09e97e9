package com.garderex.peach.common;

/**
 * The JSON body of a cloud function error, e.g. {"code":1,"error":"no enough gold"}; callers parse
 * the failure message into it with fastjson. Only the error text is read.
 */
public class ErrorMessage {
    /**
     * The server's error text; null when the body has no "error" field.
     */
    public String error;
}
