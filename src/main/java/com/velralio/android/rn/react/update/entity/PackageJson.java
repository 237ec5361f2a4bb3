/*
 * Version description of one module. name selects the module's files and update URL, version is
 * sent to the server, and package_md5 is handed to the MD5 check step. clone copies the fields
 * shallowly; because all fields are immutable Strings, changing the copy never affects the
 * original.
 */
package com.velralio.android.rn.react.update.entity;

/**
 * 模块的版本描述
 */
public class PackageJson implements Cloneable {
    private String name;
    private String version;
    private String package_md5;
    /**
     * "1" 表示强制更新
     */
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public PackageJson clone() {
        try {
            // The class implements Cloneable, so super.clone cannot throw, and the AssertionError
            // marks a case that cannot happen.
            return (PackageJson) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
