/*
 * Converts a loosely typed value to an int, returning the given default for null, blank, the
 * string "null", or text that cannot be parsed.
 */
package com.velralio.android.rn.react;

public class MathUtils {
	
	public static final int convertToInt(Object object, int defaultValue) {
		if(object == null || "".equals(object.toString().trim()) || "null".equals(object)){
			return defaultValue;
		}
		try{
			return Integer.valueOf(object.toString());
		}catch(Exception e1){
			try{
				// Decimal text fails integer parsing and is truncated here instead, so "3.9"
				// becomes 3 and "-2.5" becomes -2.
				return Double.valueOf(object.toString()).intValue();
			}catch(Exception e2){
				return defaultValue;
			}
		}
	}

}
