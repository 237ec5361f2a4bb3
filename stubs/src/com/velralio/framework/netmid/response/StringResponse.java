/** Stand-in for the host app's text response: toString() is the body (plain replacement, see README). */
package com.velralio.framework.netmid.response;

public class StringResponse implements IResponse<String> {
    private final String content;

    public StringResponse(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
