package com.velralio.android.rn.react;

import com.google.gson.annotations.SerializedName;

public class CountlyParam // 打点参数
{
	/**
	 * Only innerfrom and orderfrom are serialized under the short keys "if" and "of"; every other
	 * field uses its own name as the JSON key.
	 */
	@SerializedName("if")
	public String innerfrom;// 内部来源
	@SerializedName("of")
	public String orderfrom;// 生单渠道
	public String countlyType;// 打点类型
	public String sthm; // 搜索关键字
	public String spic; // 搜索渠道
	public String cspot; // 酒店详情点评页跳点评列表页渠道
	public String skeyt; // 搜索关键字类型
	public String tri; // 推荐item的标识
	public String hid; // 酒店id
	public String hcty; // 酒店归属国家码
	public String chid; // 代理卖房渠道id
	public String ext; // 扩展字段
	public String ch; // 渠道
	public String pt; // 打点页面
}
