/** Stand-in for React Native's NativeModule (plain replacement, see README). */
package com.facebook.react.bridge;

/**
 * Only getName here; React Native's interface also declares initialize and
 * canOverrideExistingModule.
 */
public interface NativeModule {
    String getName();
}
