/** Stand-in for the host app's network error: toString() is the message (plain replacement, see README). */
package com.velralio.framework.net.error;

public class NetFrameworkError extends Exception {

    public NetFrameworkError(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
