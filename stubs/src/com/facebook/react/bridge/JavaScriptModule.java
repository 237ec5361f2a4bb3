/** Stand-in for React Native's JavaScriptModule marker (plain replacement, see README). */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
