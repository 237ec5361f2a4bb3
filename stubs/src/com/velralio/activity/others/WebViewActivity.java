/** Stand-in for the host app's WebViewActivity (a plain activity, see README). */
package com.velralio.activity.others;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
