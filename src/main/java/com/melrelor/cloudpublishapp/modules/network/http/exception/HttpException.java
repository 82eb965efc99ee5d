/*
 * Runtime exception for failed API requests that carries an integer error code. getMessage returns
 * the stored message when there is one, and otherwise fixed text chosen by that code. The
 * predicates test for code -3 (session expiry) and -10.
 */
package com.melrelor.cloudpublishapp.modules.network.http.exception;

/**
 * API请求异常
 */
public class HttpException extends RuntimeException
{
    /**
     * exception code
     */
    private int errorCode;

    /**
     * Leaves errorCode at its default 0, so both predicates return false for a wrapped throwable.
     */
    public HttpException(Throwable throwable){
        super(throwable);
    }

    public HttpException(int errCode, String message){
        super(message);
        this.errorCode = errCode;
    }

    @Override
    public String getMessage(){
        String msg = super.getMessage();
        if(msg != null){
            return msg;
        }

        // Reached only when the message is null. For example, new HttpException(-3, null) yields
        // "session expire", and code 0 falls to the last branch.
        if(errorCode == -1){
            return "服务器解析异常";
        }else if(errorCode == -3){
            return "session expire";
        }else if(errorCode == 100){
            return "请求失败";
        }else {
            return "未知错误";
        }
    }

    public int getErrorCode(){
        return errorCode;
    }

    public boolean isSessionExpired(){
        return errorCode == -3;
    }

    public boolean isErrorCodeMinus10() { return errorCode == -10; }
}
