/** Stand-in for the host app's network response (plain replacement, see README). */
package com.velralio.framework.netmid.response;

public interface IResponse<T> {
}
