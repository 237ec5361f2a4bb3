/** Stand-in for React Native's RedBoxHandler, the type ReactNativeHost.getRedBoxHandler returns (plain replacement, see README). */
package com.facebook.react.devsupport;

public interface RedBoxHandler {
}
