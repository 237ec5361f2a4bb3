/** Stand-in for React Native's UIImplementationProvider, the type ReactNativeHost.getUIImplementationProvider returns (plain replacement, see README). */
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
