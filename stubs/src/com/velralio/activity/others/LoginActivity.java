/** Stand-in for the host app's LoginActivity (a plain activity, see README). */
package com.velralio.activity.others;

import android.app.Activity;

public class LoginActivity extends Activity {
}
