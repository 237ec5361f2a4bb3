/** Stand-in for the host app's network request types (plain replacement, see README). */
package com.velralio.framework.netmid.api;

public enum ReqType {
    JAVA_GET,
    JAVA_POST_BODY
}
