/*
 * Takes a snapshot of the address fields and coordinates held by the shared location manager. It
 * serializes them to JSON with Gson and hands the result to a React Native callback. An empty
 * first argument signals success and the JSON comes second.
 */
package com.velralio.android.rn.react;

import com.velralio.utils.BDLocationManager;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;

public class ReactLocation
{
	// 获取当前位置
	static class AddressDic
	{
		public String district;
		public String streetNumber;
		public String province;
		public String city;
		public String streetName;
		public String country;
	}

	static class Data
	{
		public String fullAddress;
		public double latitude;
		public double longitude;
		public AddressDic addressDic = new AddressDic();
		public String timeIntervalStr;
		public int accuracy;
	}

	public static void req(Callback callback)
	{
		Data data = new Data();
		data.fullAddress = BDLocationManager.getInstance().getAddressName();
		data.addressDic.district = BDLocationManager.getInstance().district;
		data.addressDic.streetNumber = BDLocationManager.getInstance().streetNumber;
		data.addressDic.province = BDLocationManager.getInstance().getProvinceName();
		data.addressDic.city = BDLocationManager.getInstance().getCityName();
		data.addressDic.streetName = BDLocationManager.getInstance().streetName;
		data.addressDic.country = BDLocationManager.getInstance().getCountryName();
		// Coordinates are read only after a successful fix; without one, latitude and longitude
		// stay at 0.0 while the address fields are still filled.
		if (BDLocationManager.getInstance().isLocateSuccess())
		{
		data.latitude = BDLocationManager.getInstance().mCurrentLocation.getLatitude();
		data.longitude = BDLocationManager.getInstance().mCurrentLocation.getLongitude();
		}
		// Time and accuracy are never measured here and are always sent as an empty string and 0.
		data.timeIntervalStr = "";
		data.accuracy = 0;

		String strRetData = new Gson().toJson(data);

		if (callback != null)
		{
			try
			{
				callback.invoke("", strRetData);
			} catch (Exception e)
			{
				// If the success invoke throws, a fixed error JSON is sent in the first slot and
				// the result slot is left empty.
				if (callback != null)
				{
					callback.invoke("{\"err\":\"error\"}", "");
				}
			}
		}

	}
}
