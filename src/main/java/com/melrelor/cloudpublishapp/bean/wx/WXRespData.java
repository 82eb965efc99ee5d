/*
 * Holds the single authorisation code from a WeChat login reply, read through getCode.
 */
package com.melrelor.cloudpublishapp.bean.wx;

/**
 * WeChat login reply: the authorisation code.
 */
public class WXRespData {

    private String code;

    public WXRespData() {
    }

    public String getCode() {
        return code;
    }
}
