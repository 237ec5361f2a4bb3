/** Stand-in for the host app's RouteConfig: plug-in package and activity of a route (plain replacement, see README). */
package com.dp.android.elong;

public enum RouteConfig {
    HotelDetailsMapActivity("com.velralio.android.hotel", "HotelDetailsMapActivity"),
    FlightOrderDetailsNewActivity("com.velralio.android.flight", "FlightOrderDetailsNewActivity");

    private final String packageName;
    private final String action;

    RouteConfig(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }
}
