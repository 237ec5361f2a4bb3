package com.velralio.android.rn.react;

public class Utils {
	/**
	 * Returns option for null, blank or unparseable input; "2.9" gives 2.
	 */
	public static final int convertToInt(Object value, int option) {
		if (value != null && !"".equals(value.toString().trim())
				&& !"null".equals(value)) {
			try {
				option = Integer.valueOf(value.toString());
			} catch (Exception e0) {
				// not a plain integer: parse as a decimal and truncate, else keep the default
				try {
					// Out-of-range decimals clamp, so "1e10" gives 2147483647.
					option = Double.valueOf(value.toString()).intValue();
				} catch (Exception e) {
				}
			}
		}
		return option;
	}

}
