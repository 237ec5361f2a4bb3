/*
 * Result of one update, passed to the update callback. UpdateStepHandler puts in data whatever new
 * description it had reached, so failures after the check can still carry one.
 */
package com.velralio.android.rn.react.update.entity;

/**
 * 一次更新的结果: 结果码和新的版本描述(没有则为 null)
 */
public class AppToJsUpdateEntity {
    private AppToJsUpdateError err;
    private PackageJson data;

    public AppToJsUpdateEntity(AppToJsUpdateError err, PackageJson data) {
        this.err = err;
        this.data = data;
    }

    public AppToJsUpdateError getErr() {
        return err;
    }

    public PackageJson getData() {
        return data;
    }
}
