/** Stand-in for React Native's ViewManager; nothing renders here (plain replacement, see README). */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
