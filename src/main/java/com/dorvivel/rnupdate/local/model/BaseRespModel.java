/*
 * A response holder exposing only an integer code through its getter and setter.
 */
package com.dorvivel.rnupdate.local.model;

public class BaseRespModel {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
