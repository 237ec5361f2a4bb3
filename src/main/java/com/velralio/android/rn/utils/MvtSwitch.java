/*
 * Picks the home-page experiment branch from an experiment value.
 */
package com.velralio.android.rn.utils;

import android.text.TextUtils;

import com.velralio.utils.MVTTools;

public class MvtSwitch {
	/**
	 * 首页的mvt分流
	 *
	 * @return 实验值为"1"时返回true
	 */
	public static boolean homeSearchMvt() {
		//获取mvt的实验值
		String mvtRn = MVTTools.getMvtExpVarValue("443", "436", "0");
		// A null value compares unequal, so this returns false.
		return TextUtils.equals("1", mvtRn);
	}
}
