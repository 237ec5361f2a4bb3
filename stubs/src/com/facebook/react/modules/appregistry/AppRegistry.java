/** Stand-in for React Native's AppRegistry JS module: how a root view starts its JS application (plain replacement, see README). */
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface AppRegistry extends JavaScriptModule {
    void runApplication(String appKey, WritableMap appParameters);
}
