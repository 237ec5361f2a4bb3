/*
 * Turns a navigation request from React Native into an Activity launch. Gson reads the action,
 * then fastjson re-reads the params from the same text. The action "webPage" opens the web view
 * screen. "hotelList" and "hotelDetail" open hotel plugin screens with a parameter object
 * serialized by fastjson. Dates are parsed as yyyy-MM-dd, and any "if" value is copied into the
 * global MVTTools.IF. The callback is used only to report a missing request or action; an unknown
 * action launches nothing and reports nothing.
 */
package com.velralio.android.rn.react;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.mantis.Mantis;
import com.velralio.activity.others.WebViewActivity;
import com.velralio.entity.hotel.HotelInfoRequestParam;
import com.velralio.entity.hotel.HotelSearchParam;
import com.velralio.utils.MVTTools;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReactWebView
{
	public static class Req
	{
		public String action;
		public JSONObject params;
	}

	public static void req(final String jsonData, final Callback callback, Activity context) throws Exception
	{
		Gson gson = new Gson();
		Req req = gson.fromJson(jsonData, Req.class);

		if (req == null)
		{
			// GetErrorMsg yields text of the form "msg"=<message>,"code"=2, passed as the only
			// callback argument.
			callback.invoke(GetErrorMsg.getErrMsg(2, "内部错误,参数为空"));
			return;
		}
		if (req.action == null)
		{
			callback.invoke(GetErrorMsg.getErrMsg(2, "内部错误,参数为空"));
			return;
		}

		// Params are re-read with fastjson from the raw text so they become a fastjson JSONObject.
		// A missing params object is replaced by an empty one, so the getString calls below return
		// null instead of throwing.
		req.params = JSON.parseObject(jsonData).getJSONObject("params");
		if (req.params == null)
		{
			req.params = new JSONObject();
		}

		if (req.action.equals("webPage"))
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", req.params.getString("title"));
			intent.putExtra("url", req.params.getString("url"));

			// fastjson returns null for an absent key, so a missing isNeedHead defaults to false.
			Boolean isNeedHead = req.params.getBoolean("isNeedHead");
			if (isNeedHead == null)
			{
				isNeedHead = false;
			}
			intent.putExtra("isNeedHead", isNeedHead);
			// Unlike the hotel branches, a failure to start this activity is not caught and
			// propagates to the caller.
			context.startActivity(intent);
		} else if (req.action.equals("hotelList"))
		{
			Intent intent = Mantis.getPluginIntent(context, "com.velralio.android.hotel", "HotelListActivity");
			HotelSearchParam searchParam = new HotelSearchParam();

			if (req.params.getString("cityId") != null)
			{
				searchParam.setCityID(req.params.getString("cityId"));
			}

			if (req.params.getString("checkInString") != null)
			{
				// An unparsable date falls back to the current time inside parseCalendar.
				searchParam.setCheckInDate(parseCalendar(req.params.getString("checkInString")));
			}
			if (req.params.getString("checkOutString") != null)
			{
				searchParam.setCheckOutDate(parseCalendar(req.params.getString("checkOutString")));
			}
			if (req.params.getString("if") != null)
			{
				// This writes shared static state, so each request that carries "if" overwrites
				// the value left by the previous one.
				MVTTools.IF = req.params.getString("if");
			}

			Log.v("devlog9998", JSON.toJSONString(searchParam));
			// The search parameters travel as a fastjson string under the key "HotelSearchParam";
			// unset fields keep HotelSearchParam's own defaults.
			intent.putExtra("HotelSearchParam", JSON.toJSONString(searchParam));
			try
			{
				context.startActivity(intent);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (req.action.equals("hotelDetail"))
		{
			Intent intent = Mantis.getPluginIntent(context, "com.velralio.android.hotel", "HotelDetailsActivity");
			HotelInfoRequestParam refreshParams = new HotelInfoRequestParam();

			if (req.params.getString("hotelId") != null)
			{
				refreshParams.HotelId = req.params.getString("hotelId");
			}

			if (req.params.getString("checkInString") != null)
			{
				refreshParams.CheckInDate = parseCalendar(req.params.getString("checkInString"));
			}

			if (req.params.getString("checkOutString") != null)
			{
				refreshParams.CheckOutDate = parseCalendar(req.params.getString("checkOutString"));
			}

			if (req.params.getString("if") != null)
			{
				MVTTools.IF = req.params.getString("if");
			}

			// The detail screen receives its parameters as a fastjson string under
			// "HotelInfoRequestParam".
			intent.putExtra("HotelInfoRequestParam", JSON.toJSONString(refreshParams));
			try
			{
				context.startActivity(intent);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// 解析 yyyy-MM-dd，失败时返回当前时间
	private static Calendar parseCalendar(String dateString)
	{
		try
		{
			// A new formatter is made on each call. Parsing is lenient by default, so an
			// out-of-range month or day rolls over instead of failing, and the time is midnight in
			// the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			return calendar;
		} catch (Exception e)
		{
			return Calendar.getInstance();
		}
	}
}
