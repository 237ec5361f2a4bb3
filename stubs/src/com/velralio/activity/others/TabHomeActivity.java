/** Stand-in for the host app's home screen with tabs (plain replacement, see README). */
package com.velralio.activity.others;

import android.app.Activity;
import android.os.Bundle;

public class TabHomeActivity extends Activity {
    public static TabHomeActivity s_instance;

    /** City chosen on the home screen, set by the host. */
    public String selectedCityName;
    public int selectedTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
    }

    public String getSelectedCityName() {
        return selectedCityName;
    }

    public void selectTabByIndex(int index) {
        selectedTabIndex = index;
    }
}
