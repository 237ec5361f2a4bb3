/** Stand-in for the host app's CitySelectActivity (a plain activity, see README). */
package com.velralio.activity.exrate;

import android.app.Activity;

public class CitySelectActivity extends Activity {
}
