/*
 * Wraps a WeChat SDK response with an integer status, where OK (0) and ERR (1) are the defined
 * values and the response object may be absent.
 */
package com.melrelor.cloudpublishapp.bean.wx;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信响应封装类
 *
 */
public class WXRespResult {
    public final static int OK = 0;
    public final static int ERR = 1;

    private Integer status;
    private BaseResp resp;

    public WXRespResult(Integer status) {
        this.status = status;
    }

    public WXRespResult(Integer status, BaseResp resp) {
        this.status = status;
        this.resp = resp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BaseResp getResp() {
        return resp;
    }

    public void setResp(BaseResp resp) {
        this.resp = resp;
    }

    public boolean isOK() {
        // status is an Integer, so it is unboxed here, and a null status throws
        // NullPointerException instead of returning false.
        return status == OK;
    }
}
