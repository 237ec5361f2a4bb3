/*
 * Groups a platform type string, a ShareDic payload and a tracking page name.
 */
package com.velralio.android.common.share;

public class ShareParam {
	public String platformType;
	public ShareDic shareDic;
	public String mvtPageName;
}
