/** Stand-in for the Baidu map SDK's exception for missing navigation points (see README). */
package com.baidu.mapapi.navi;

public class IllegalNaviArgumentException extends RuntimeException {
    public IllegalNaviArgumentException(String message) {
        super(message);
    }
}
