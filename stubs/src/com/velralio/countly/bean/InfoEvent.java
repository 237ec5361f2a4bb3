/** Stand-in for the host app's tracking event: its key/value pairs (plain replacement, see README). */
package com.velralio.countly.bean;

import java.util.HashMap;

public class InfoEvent extends HashMap<String, Object> {
}
