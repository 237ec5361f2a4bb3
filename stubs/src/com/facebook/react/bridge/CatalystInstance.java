/**
 * Stand-in for React Native's CatalystInstance (the JS bridge): no JS engine runs here, so calls
 * to JS modules are recorded, and invokeFromJS calls a native module as the bridge would
 * (plain replacement, see README).
 */
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<Class<?>> mJSModules = new CopyOnWriteArrayList<>();
    private final List<Object[]> mJSCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    private final String mSourceURL;

    public CatalystInstance(String sourceURL) {
        mSourceURL = sourceURL;
    }

    /** The bundle this instance runs: the bundle file, or the dev server's URL. */
    public String getSourceURL() {
        return mSourceURL;
    }

    public void registerNativeModule(NativeModule module) {
        // A second module with the same name silently replaces the first; React Native throws
        // unless the new module allows overriding.
        mModules.put(module.getName(), module);
    }

    public void registerJSModule(Class<? extends JavaScriptModule> jsInterface) {
        mJSModules.add(jsInterface);
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public Collection<NativeModule> getNativeModules() {
        return mModules.values();
    }

    /** Each call becomes a record {module simple name, method, args}; the module must be registered. */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        if (!mJSModules.contains(jsInterface)) {
            throw new IllegalArgumentException("JS module not registered: " + jsInterface.getName());
        }
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : jsInterface.getSimpleName();
                    }
                    mJSCalls.add(new Object[]{jsInterface.getSimpleName(), method.getName(),
                            args == null ? new Object[0] : args});
                    return null;
                });
    }

    public List<Object[]> getJSCalls() {
        return mJSCalls;
    }

    /**
     * A JS call: the @ReactMethod named method of the module registered as module, with the JSON
     * array converted to its parameter types; runs on the calling thread. Returns the callbacks
     * made for Callback parameters, in order.
     */
    public List<CallbackImpl> invokeFromJS(String module, String method, String jsonArgsArray) {
        NativeModule target = mModules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        Method m = null;
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                m = candidate;
            }
        }
        if (m == null) {
            throw new IllegalArgumentException("no @ReactMethod " + module + "." + method);
        }
        JSONArray json = JSON.parseArray(jsonArgsArray == null ? "[]" : jsonArgsArray);
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        List<CallbackImpl> callbacks = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            Object v = i < json.size() ? json.get(i) : null;
            if (types[i] == Callback.class) {
                CallbackImpl cb = new CallbackImpl();
                callbacks.add(cb);
                args[i] = cb;
            } else {
                args[i] = convert(v, types[i]);
            }
        }
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            CatalystInstance.<RuntimeException>sneakyThrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return callbacks;
    }

    private static Object convert(Object v, Class<?> type) {
        if (type == String.class) {
            return v == null || v instanceof String ? v : JSON.toJSONString(v);
        } else if (type == int.class || type == Integer.class) {
            return ((Number) v).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) v).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return v;
        } else if (type == ReadableMap.class) {
            return v == null ? null : toMap((JSONObject) v);
        }
        // Only these types convert here; React Native's bridge also takes float, ReadableArray and
        // Promise parameters, which throw in this stub.
        throw new IllegalArgumentException("unsupported parameter type " + type);
    }

    private static WritableNativeMap toMap(JSONObject obj) {
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, Object> e : obj.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                map.putNull(e.getKey());
            } else if (v instanceof JSONObject) {
                map.putMap(e.getKey(), toMap((JSONObject) v));
            } else if (v instanceof Boolean) {
                map.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                map.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Number) {
                map.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else {
                map.putString(e.getKey(), String.valueOf(v));
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
