/*
 * Shared constants: the default framework script name, module directory names and the
 * collection-login request code.
 */
package com.velralio.android.rn;

public class ReactConstants {
    // framework.js
    public static final String FRAMEWORK_JS_FILE = "framework.js";
    public static final String RN_DISCOVER_MODULE = "rndiscover";
    public static final String FRAMEWORK_MODULE = "framework";
    // 业务收藏的请求码
    public static final int REQUESTCODE_LOGIN_FOR_COLLECTION = 99989;
}
