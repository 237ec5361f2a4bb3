/** Stand-in for the host app's request description: address and method (plain replacement, see README). */
package com.velralio.framework.netmid.api;

public interface IHusky {
    void setUrl(String url);

    String getUrl();

    ReqType getType();

    int getQueneLev();

    String getName();
}
