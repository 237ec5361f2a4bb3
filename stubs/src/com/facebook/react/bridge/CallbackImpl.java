/** Stand-in for the bridge's JS callback object: records every invoke's arguments (plain replacement, see README). */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallbackImpl implements Callback {
    /** Arguments of each invoke, in order. */
    public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    @Override
    public void invoke(Object... args) {
        calls.add(args);
    }
}
