/** Stand-in for React Native's DevSupportManager; there is no dev menu here (plain replacement, see README). */
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
}
