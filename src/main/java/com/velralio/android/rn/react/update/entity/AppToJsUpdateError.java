/*
 * A result code and its text. UpdateStepHandler takes the text from its MESSAGES array by code, so
 * for the results it builds the two always match.
 */
package com.velralio.android.rn.react.update.entity;

/**
 * 更新结果码, 0 为成功
 */
public class AppToJsUpdateError {
    private int code;
    private String message;

    public AppToJsUpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
