/** Stand-in for the host app's payment counter (billing: a plain activity, see README). */
package com.velralio.paymentimpl;

import android.app.Activity;

public class DefaultPaymentCounterImpl extends Activity {
}
