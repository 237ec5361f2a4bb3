/** Stand-in for React Native's DefaultHardwareBackBtnHandler (plain replacement, see README). */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
