/** Stand-in for the host app's network request (plain replacement, see README). */
package com.velralio.framework.netmid;

import com.velralio.framework.netmid.request.RequestOption;

public class ElongRequest {
    private final RequestOption option;

    public ElongRequest(RequestOption option) {
        this.option = option;
    }

    public RequestOption getRequestOption() {
        return option;
    }
}
