/*
 * Immutable pair of a promotion code string and its type, set once by the constructor.
 */
package com.garderex.peach.model;

public class PromoteCode {
    private String code;
    private String type;

    public PromoteCode(String code, String type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
