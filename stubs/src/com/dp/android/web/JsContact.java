/** Stand-in for the host app's JsContact: a picked contact (plain replacement, see README). */
package com.dp.android.web;

public class JsContact {
    public String name;
    public String phoneNum;
}
