/** Stand-in for React Native's LifecycleState (plain replacement, see README). */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
