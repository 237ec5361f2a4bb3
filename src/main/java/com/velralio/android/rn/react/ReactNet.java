/*
 * Sends a network request described by a JSON string from React Native and routes the reply back
 * to that request's callback. The JSON is parsed into NetReq, whose url is split into its first
 * two path segments. The optional "attris" object becomes the request's JSON parameters. The
 * callback is parked in the shared callBackMap under a random UUID, which also becomes the request
 * tag. An anonymous IHusky supplies the full URL and the GET or POST type. When the executor
 * reports a post or an error, the tag is used to fetch, remove and invoke the matching callback.
 */
package com.velralio.android.rn.react;

import android.util.Log;

import com.dp.android.elong.AppConstants;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.netmid.ElongRequest;
import com.velralio.framework.netmid.RequestExecutor;
import com.velralio.framework.netmid.api.IHusky;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.IResponse;
import com.velralio.framework.netmid.response.IResponseCallback;
import com.velralio.framework.netmid.response.StringResponse;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class ReactNet
{
	public static class NetReq
	{
		public String url_p0;
		public String url_p1;
		public String method;
		public String url;
	}

	/**
	 * Round-trips the object through JSON and sends it with no callback, so the reply is only
	 * logged.
	 */
	public static void req(NetReq req) throws Exception
	{
		req(new Gson().toJson(req), null);

	}

	public static void req(String jsonData, final Callback callback) throws Exception
	{
		Gson gson = new Gson();
		final NetReq req = gson.fromJson(jsonData, NetReq.class);

		// The url must contain a '/': "hotel/list" gives url_p0 "hotel" and url_p1 "list", while a
		// url without a slash makes result[1] throw.
		String[] result = req.url.split("/");
		req.url_p0 = result[0];
		req.url_p1 = result[1];

		RequestOption requestOption = new RequestOption();
		// 每个请求的回调按随机key暂存，响应时取回
		String regKey = UUID.randomUUID().toString();
		// With a null callback nothing is stored, but the tag is still set, so the response
		// handlers find no entry and only log.
		if (callback != null)
		{
			callBackMap.put(regKey, callback);
		}
		requestOption.setTag(regKey);
		requestOption.setBeanClass(StringResponse.class);
		try
		{
			JSONObject json = new JSONObject(jsonData);

			// getJSONObject throws when "attris" is missing or not an object; the catch below then
			// lets the request go out without JSON parameters.
			JSONObject attris = json.getJSONObject("attris");
			if (attris != null)
			{
				requestOption.setJsonParam(attris);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		IHusky husky = new IHusky()
		{

			@Override
			public void setUrl(String url)
			{

			}

			@Override
			public String getUrl()
			{
				// The relative url from the request is appended to the configured server base, for
				// example base + "hotel/list".
				return AppConstants.SERVER_URL + req.url;
			}

			@Override
			public ReqType getType()
			{
				// Only a method equal to "get", ignoring case, sends a GET; every other value is
				// sent as a POST body.
				if (req.method.toLowerCase().equals("get"))
				{
					return ReqType.JAVA_GET;
				} else
				{
					return ReqType.JAVA_POST_BODY;
				}
			}

			@Override
			public int getQueneLev()
			{
				return 0;
			}

			@Override
			public String getName()
			{
				return "";
			}
		};

		requestOption.setHusky(husky);
		ElongRequest request = requestOption.process();
		RequestExecutor.executeRequest(request, new IResponseCallback()
		{

			@Override
			public void onTaskTimeoutMessage(ElongRequest req)
			{
				Log.v("devlog", "onTaskTimeoutMessage");
			}

			@Override
			public void onTaskReady(ElongRequest req)
			{
				Log.v("devlog", "onTaskReady");
			}

			@Override
			public void onTaskPost(ElongRequest req, IResponse<?> resp)
			{
				Object regkey = req.getRequestOption().getTag();
				if (regkey != null)
				{
					String regKeyStr = regkey.toString();
					Callback pendingCallback = callBackMap.get(regKeyStr);
					if (pendingCallback != null)
					{
						// The entry is removed before invoking, so a callback is used at most once
						// and the map does not keep it afterwards.
						callBackMap.remove(regKeyStr);
						if (resp != null)
						{
							pendingCallback.invoke("", resp.toString());
						}
					}

					Log.v("devlog9999", "onTaskPost:" + resp.toString());
				}
			}

			@Override
			public void onTaskError(ElongRequest req, NetFrameworkError err)
			{
				Object regkey = req.getRequestOption().getTag();
				if (regkey != null)
				{
					String regKeyStr = regkey.toString();
					Callback pendingCallback = callBackMap.get(regKeyStr);
					if (pendingCallback != null)
					{
						callBackMap.remove(regKeyStr);
						if (err != null)
						{
							// Errors come through the error slot: the error text is first and
							// the second argument is empty.
							pendingCallback.invoke(err.toString(), "");
						}
					}

					Log.v("devlog9999", "onTaskError:" + err.toString());
				}
			}

			@Override
			public void onTaskDoing(ElongRequest req)
			{
				Log.v("devlog", "onTaskDoing");
			}

			@Override
			public void onTaskCancel(ElongRequest req)
			{
				Log.v("devlog", "onTaskCancel");
			}
		});

	}

	/**
	 * Shared by all requests and keyed by each request's UUID tag. Only the post and error
	 * handlers remove entries; the timeout and cancel handlers leave them in place.
	 */
	public static ConcurrentMap<String, Callback> callBackMap = new ConcurrentHashMap<String, Callback>();

}
