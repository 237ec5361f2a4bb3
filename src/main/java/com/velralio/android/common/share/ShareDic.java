/*
 * Plain data holder that fastjson fills from the share JSON. The shown share paths read
 * shareMessage, the wx titles and messages, shareLink, shareThumbImageUrl and needCallback.
 */
package com.velralio.android.common.share;

public class ShareDic {
	public String lat;
	
	public String lon;
	
	public String shareMessage;
	public String wxShareTitle;
	public String wxShareMessage;
	public String qqShareTitle;
	public String qqShareMessage;
	public String wxFriendTitle;
	public String wxFriendMessage;
	public String shareMessageMail;
	public String mailTitle;
	public String shareMessageWB;
	public String shareLink;
	public String shareThumbImageUrl;
	public String needCallback;
	public String mvtPageName;

}
