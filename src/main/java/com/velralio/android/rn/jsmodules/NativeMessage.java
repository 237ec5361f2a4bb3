/*
 * JavaScript module interface through which native code emits a named event with a map payload to
 * JavaScript; React Native provides its implementation at runtime.
 */
package com.velralio.android.rn.jsmodules;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * 发送消息给js的接口
 *
 */
public interface NativeMessage extends JavaScriptModule{
    void emit(String event, WritableNativeMap message);
}
