/*
 * Turns one JSON request from the React Native layer into a native navigation step. The request is
 * an action name plus a params object. `req` reads the action with Gson and the params with
 * fastjson, then walks one long else-if chain on the action string. Most branches build an Intent,
 * either through Mantis for a plugin activity or directly for a local one, fill extras from params
 * and start it. Others finish the current activity or switch the home tab. Branches also write
 * shared static state (`MVTTools.IF`, `GlobalHotelChannelId`), and two private helpers supply
 * default room guests and flexible date parsing.
 */
package com.velralio.android.rn.react;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.AppConstants;
import com.dp.android.elong.RouteConfig;
import com.dp.android.elong.Utils;
import com.dp.android.elong.crash.LogWriter;
import com.dp.android.elong.mantis.Mantis;
import com.velralio.activity.hotel.global.GlobalHotelSearchFilterEntity;
import com.velralio.activity.hotel.global.IHotelListV2Req;
import com.velralio.activity.others.LoginActivity;
import com.velralio.activity.others.TabHomeActivity;
import com.velralio.activity.others.WebViewActivity;
import com.velralio.android.rn.ActivityConfig;
import com.velralio.android.rn.utils.MvtSwitch;
import com.velralio.android.rn.utils.ReactUtils;
import com.velralio.entity.hotel.HotelFilterInfo;
import com.velralio.entity.hotel.HotelInfoRequestParam;
import com.velralio.entity.hotel.HotelSearchChildDataInfo;
import com.velralio.entity.hotel.HotelSearchParam;
import com.velralio.myelong.usermanager.User;
import com.velralio.utils.CalendarUtils;
import com.velralio.utils.DateTimeUtils;
import com.velralio.utils.GlobalHotelChannelId;
import com.velralio.utils.MVTTools;
import com.velralio.utils.StringUtils;
import com.velralio.utils.rnbizconfig.RNBusinessConfigUtils;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactTransfer {

    /**
     * Wire shape of a bridge request. Gson fills only `action` from here; `req` then overwrites
     * `params` with a fastjson parse of the same string, so whatever Gson produced for that field
     * is never read.
     */
    public static class Req {
        public String action;
        public JSONObject params;
    }

    /**
     * The callback is invoked only when the request or its action is null; a recognized action
     * reports nothing back, and an unknown action matches no branch and returns silently. Branches
     * without their own try block let exceptions (missing plugins, bad numbers) escape through the
     * declared `throws Exception` to the bridge caller.
     */
    public static void req(String jsonData, Callback callback, final Activity act)throws Exception{
        Gson gson = new Gson();
        Req req = gson.fromJson(jsonData, Req.class);
        Log.e("Tag", String.valueOf(jsonData));
        Log.v("Tag", String.valueOf(jsonData));
        // Gson yields null when it gets no JSON object to bind, for example a null input string.
        // That case and a request without an action share the same error code and message.
        if (req == null) {
            callback.invoke(GetErrorMsg.getErrMsg(2, "内部错误,参数为空"));
        } else if (req.action == null) {
            callback.invoke(GetErrorMsg.getErrMsg(2, "内部错误,参数为空"));
        } else {
            // The second parse gives `params` as a fastjson object, whose getters (`getString`,
            // `getIntValue`, `getBooleanValue`, `getDate`) the branches below depend on.
            JSONObject jo = JSON.parseObject(jsonData);
            req.params = jo.getJSONObject("params");
            Intent intent;
            // A request with no params gets an empty object, so every branch can call getters
            // without null checks. Missing keys then read as null, 0 or false depending on the
            // getter.
            if(req.params == null){
                req.params = new JSONObject();
            }

            // Opens a local web view. The extras are an optional title, the URL with tracking
            // query parameters added, and a header flag.
            if (req.action.equals("webPage")) {
                intent = new Intent(act,WebViewActivity.class);

                if(req.params.getString("title") != null){
                    intent.putExtra("title", req.params.getString("title"));
                }

                // With no `url` key the web view starts without a URL extra at all. With one, the
                // `if` param, or the fixed default when it is empty, is added with the `ch`, `of`
                // and `chid` values from `MVTTools`.
                if(req.params.getString("url") != null) {
                    String url = req.params.getString("url");
                    String innerFrom = req.params.getString("if");
                    if (StringUtils.isEmpty(innerFrom))
                        innerFrom = "11009";

                    // The tracking parameters must go before any fragment so they stay part of the
                    // query. Example: `path/page#/x` splits into `path/page` and `#/x`, giving
                    // `path/page?if=…&ch=…&of=…&chid=…#/x`. If the part before `#` already has a
                    // `?`, or is empty as in `#/x`, the parameters are added with `&` instead.
                    if ((url.contains("#")) && StringUtils.isNotEmpty(url)) {
                        String before = url.substring(0, url.indexOf("#"));
                        String after = url.substring(url.indexOf("#"), url.length());
                        if (StringUtils.isNotEmpty(before) && !before.contains("?"))
                            url = before + "?if="
                                    + innerFrom + "&ch=" + MVTTools.getCH() + "&of="
                                    + MVTTools.getOF() + "&chid=" + MVTTools.getChid()
                                    + after;
                        else
                            url = before + "&if=" + innerFrom + "&ch="
                                    + MVTTools.getCH() + "&of=" + MVTTools.getOF()
                                    + "&chid=" + MVTTools.getChid() + after;
                    } else {
                        // Without a fragment the parameters are simply appended. The separator is
                        // `?` when the URL has no query yet, so `path/page` becomes
                        // `path/page?if=…`, and `&` otherwise.
                        if (!url.contains("?"))
                            url = url + "?if=" + innerFrom + "&ch="
                                    + MVTTools.getCH() + "&of="
                                    + MVTTools.getOF() + "&chid="
                                    + MVTTools.getChid();
                        else {
                            url = url + "&if=" + innerFrom + "&ch="
                                    + MVTTools.getCH() + "&of="
                                    + MVTTools.getOF() + "&chid="
                                    + MVTTools.getChid();
                        }
                    }
                    intent.putExtra("url", url);
                }

                // The extra holds the inverse of the request's `isNeedHead` flag. A missing flag
                // gives false, the same value an explicit true would give.
                if(req.params.getBoolean("isNeedHead") != null){
                    intent.putExtra("isNeedHead", !req.params.getBoolean("isNeedHead"));
                } else{
                    intent.putExtra("isNeedHead", false);
                }
                act.startActivity(intent);
            } else if (req.action.equals("hotelList") || req.action.equals("excursion")){
                // `hotelList` and `excursion` share this branch. The `overseas` flag (false when
                // absent) picks between the global hotel list plugin and the domestic hotel list.
                if (req.params.getBooleanValue("overseas")){
                    try{
                        GlobalHotelSearchFilterEntity hotelSearchParam = new GlobalHotelSearchFilterEntity();
                        hotelSearchParam.globalCityName = req.params.getString("cityName");
                        // A missing or non-numeric `cityId` becomes region 0 through the
                        // conversion default, instead of throwing.
                        hotelSearchParam.regionId = MathUtils.convertToInt(req.params.getString("cityId"), 0);
                        // Check-in, check-out and the room guests are set in one try block. If
                        // either date string is missing or does not parse, the remaining steps are
                        // skipped silently, leaving the later fields unset; the list still opens
                        // with city and region.
                        try {
                            SimpleDateFormat simpleFormat=new SimpleDateFormat("yy-MM-dd");
                            hotelSearchParam.checkInDate = Calendar.getInstance();
                            hotelSearchParam.checkOutDate = Calendar.getInstance();
                            hotelSearchParam.checkInDate.setTime(simpleFormat.parse(req.params.getString("checkInString")));
                            hotelSearchParam.checkOutDate.setTime(simpleFormat.parse(req.params.getString("checkOutString")));
                            //房间信息
                            hotelSearchParam.roomInfos = getRoomPerson();
                        }catch (Exception e){

                        }
                        intent = Mantis.getPluginMainIntent(act, ActivityConfig.GlobalHotelListActivity.getPackageName(), ActivityConfig.GlobalHotelListActivity.getActivityName());
                        // The global list receives its search state as a fastjson string under
                        // `hotelData`; the domestic branch below uses a Gson string under
                        // `HotelSearchParam` instead.
                        intent.putExtra("hotelData", JSONObject.toJSONString(hotelSearchParam));
                        intent.putExtra("extra_indexfrom", true);
                        intent.putExtra("isFromHotel", true);
                        act.startActivity(intent);

                    }catch (PackageManager.NameNotFoundException e){
                        e.printStackTrace();
                    }
                } else {
                    // The domestic list intent is created before the params are read, so the area
                    // extra under `typeId` 5 can be attached along the way.
                    intent = Mantis.getPluginIntent(act,
                            "com.velralio.android.hotel", "HotelListActivity");
                    HotelSearchParam hotelSearchParam = new HotelSearchParam();

                    if (req.params.getString("cityId") != null) {
                        String cityId = req.params.getString("cityId");
                        hotelSearchParam.setCityID(cityId);
                    }

                    if (req.params.getString("cityName") != null) {
                        String cityName = req.params.getString("cityName");
                        hotelSearchParam.setCityName(cityName);
                    }

                    // Two key spellings are accepted for each date. `checkinDate` and
                    // `checkoutDate` are applied after `checkInString` and `checkOutString`, so
                    // they win when both are present. Each value goes through `parseCalendar`, so
                    // a bad string yields the current time, not an error.
                    if (req.params.getString("checkInString") != null) {
                        hotelSearchParam.setCheckInDate(parseCalendar(req.params.getString("checkInString")));
                    }

                    if (req.params.getString("checkOutString") != null) {
                        hotelSearchParam.setCheckOutDate(parseCalendar(req.params.getString("checkOutString")));
                    }

                    if (req.params.getString("checkinDate") != null) {
                        hotelSearchParam.setCheckInDate(parseCalendar(req.params.getString("checkinDate")));
                    }

                    if (req.params.getString("checkoutDate") != null) {
                        hotelSearchParam.setCheckOutDate(parseCalendar(req.params.getString("checkoutDate")));
                    }

                    // With `IsPositioning` true the search is by the given coordinates and
                    // `typeId` is ignored. Otherwise only `typeId` "5" adds anything: one filter
                    // entry built from `id`, `nameCn` and `nameEN`.
                    if(req.params.getBooleanValue("IsPositioning")){
                        hotelSearchParam.setIsPositioning(true);
                        hotelSearchParam.setLatitude(req.params.getDouble("Latitude"));
                        hotelSearchParam.setLongitude(req.params.getDouble("Longitude"));
                    }else {
                        String typeId = req.params.getString("typeId");
                        if (StringUtils.isNotEmpty(typeId)) {
                            if ("5".equals(typeId)) {
                                List<HotelFilterInfo> hotelFilterInfoList = new ArrayList<>();
                                HotelFilterInfo m_hotelFilterInfo = new HotelFilterInfo();
                                HotelSearchChildDataInfo m_hotelFilterInfo_area = new HotelSearchChildDataInfo();

                                // If `id` is missing or not an integer, `parseInt` throws, the
                                // exception is logged, and the filter list is never set on the
                                // search param. The area extra below is still written, holding
                                // only what was assigned before the failure.
                                try{
                                    m_hotelFilterInfo.setId(Integer.parseInt(req.params.getString("id")));
                                    m_hotelFilterInfo.setNameCn(req.params.getString("nameCn"));
                                    m_hotelFilterInfo.setNameEN(req.params.getString("nameEN"));
                                    m_hotelFilterInfo.setTypeId(Integer.parseInt(typeId));
                                    hotelFilterInfoList.add(m_hotelFilterInfo);
                                    hotelSearchParam.setHotelFilterInfos(hotelFilterInfoList);

                                    m_hotelFilterInfo_area.setTag(m_hotelFilterInfo);
                                    m_hotelFilterInfo_area.setName(m_hotelFilterInfo.getNameCn());
                                }catch (Exception e){
                                    LogWriter.logException("LogWriter", -2, e);
                                }
                                intent.putExtra("hotelfilterinfo_area", new Gson().toJson(m_hotelFilterInfo_area));
                            }
                        }
                    }

                    // `MVTTools.IF` is a static shared across screens. It is overwritten here
                    // before the launch and keeps that value for later requests until another
                    // branch sets it again.
                    if (req.params.getString("if") != null) {
                        MVTTools.IF = req.params.getString("if");
                    }

                    // 以json形式传递过来
                    // The receiving activity reads this extra as a JSON string, not as a
                    // parcelable.
                    intent.putExtra("HotelSearchParam", gson.toJson(hotelSearchParam));
                    // The `extra_indexfrom` marker is also set by the overseas list branch; here
                    // it goes with the JSON search param to the domestic list.
                    intent.putExtra("extra_indexfrom", true);

                    // A failed launch is only printed, so the bridge caller sees the same outcome
                    // as a successful launch.
                    try {
                        act.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (req.action.equals("ihotelList")){
                // Global hotel list launched with explicit region, dates and channel. Every
                // failure in this block, including a missing or non-numeric `cityId` throwing in
                // `Integer.valueOf`, is caught by the single handler below and only logged.
                try {
                    intent = Mantis.getPluginMainIntent(act, ActivityConfig.GlobalHotelListActivity.getPackageName(), ActivityConfig.GlobalHotelListActivity.getActivityName());
                    // The `orderH5channel` param is stored in a global holder before the activity
                    // starts, so it applies to later global hotel screens as well as this one.
                    GlobalHotelChannelId.setChannelId(req.params.getString("orderH5channel"));

                    GlobalHotelSearchFilterEntity hotelSearchParam = new GlobalHotelSearchFilterEntity();
                    hotelSearchParam.regionId = Integer.valueOf(req.params.getString("cityId"));
                    String checkInDate = req.params.getString("checkInDate");
                    String checkOutDate = req.params.getString("checkOutDate");
                    // Both dates must be non-empty to be used, and they are parsed as
                    // `yyyy-MM-dd`. If either is missing, the stay defaults to today through
                    // tomorrow, one night.
                    if (!TextUtils.isEmpty(checkInDate) && !TextUtils.isEmpty(checkOutDate)) {
                        hotelSearchParam.checkInDate = DateTimeUtils.getCalendarByPattern(checkInDate, "yyyy-MM-dd");
                        hotelSearchParam.checkOutDate = DateTimeUtils.getCalendarByPattern(checkOutDate, "yyyy-MM-dd");
                    } else {
                        hotelSearchParam.checkInDate = CalendarUtils.getCalendarInstance();
                        hotelSearchParam.checkOutDate = CalendarUtils.getCalendarInstance();
                        hotelSearchParam.checkOutDate.add(Calendar.DATE, 1);
                    }
                    // Same single room with two adults that `getRoomPerson` builds for the
                    // overseas list branch.
                    List<IHotelListV2Req.IHotelRoomPerson> persons = new ArrayList<>();
                    IHotelListV2Req.IHotelRoomPerson person = new IHotelListV2Req().new IHotelRoomPerson();
                    person.adultNum = 2;
                    persons.add(person);
                    hotelSearchParam.roomInfos = persons;
                    IHotelListV2Req.IHotelLatLngInfo hotelLatLngInfo = hotelSearchParam.new IHotelLatLngInfo();
                    // The 5 km circle around the coordinates is used only when regionId is 0.
                    // Otherwise the search is by region alone, and the coordinates are not read.
                    if (hotelSearchParam.regionId == 0) {
                        // These parses run only for region 0. A missing coordinate there makes
                        // `Double.valueOf` throw, which aborts the launch through the catch below.
                        hotelLatLngInfo.longitude = Double.valueOf(req.params.getString("longitude"));
                        hotelLatLngInfo.latiude = Double.valueOf(req.params.getString("latitude"));
                        hotelLatLngInfo.radius = 5;//千米
                        hotelSearchParam.latlngInfo = hotelLatLngInfo;
                    }

                    intent.putExtra("isFromHotel", true);
                    intent.putExtra("hotelData", JSON.toJSONString(hotelSearchParam));
                    act.startActivity(intent);
                } catch (Exception e) {
                    Log.e("JsInteraction", e.getMessage());
                }
            }else if (req.action.equals("ihotelDetail")){
                // The detail screen reads lowercase keys `checkindate` and `checkoutdate` from
                // params but receives them under camel-case extra names. The raw strings are
                // passed through without parsing.
                try {
                    intent = Mantis.getPluginMainIntent(act, ActivityConfig.GlobalHotelRestructDetailsActivity.getPackageName(),
                            ActivityConfig.GlobalHotelRestructDetailsActivity.getActivityName());
                    intent.putExtra("hotelId", req.params.getString("hotelId"));
                    intent.putExtra("checkInDate", req.params.getString("checkindate"));
                    intent.putExtra("checkOutDate", req.params.getString("checkoutdate"));
                    intent.putExtra("isFromOther", true);
                    act.startActivity(intent);

                    // `MVTTools.IF` is updated only after `startActivity` returns, so a missing
                    // plugin (`NameNotFoundException`) skips the update.
                    if (req.params.getString("if") != null) {
                        MVTTools.IF = req.params.getString("if");
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (req.action.equals("hotelDetail")) {
                // Domestic hotel detail. The hotel id and stay dates travel inside one
                // `HotelInfoRequestParam` serialized by fastjson, while the search-trace ids go as
                // separate string extras only when present.
                intent = Mantis.getPluginIntent(act,
                        "com.velralio.android.hotel", "HotelDetailsActivity");
                HotelInfoRequestParam infoRequestParam = new HotelInfoRequestParam();

                if (req.params.getString("hotelId") != null) {
                    infoRequestParam.HotelId = req.params.getString("hotelId");

                }

                // Date strings use the same flexible parsing as the domestic list, so an
                // unparseable value falls back to the current time.
                if (req.params.getString("checkInString") != null) {
                    infoRequestParam.CheckInDate = parseCalendar(req.params.getString("checkInString"));
                }

                if (req.params.getString("checkOutString") != null) {
                    infoRequestParam.CheckOutDate = parseCalendar(req.params.getString("checkOutString"));
                }


                if (req.params.getString("if") != null) {
                    MVTTools.IF = req.params.getString("if");
                }

                if (req.params.getString("searchEntranceId") != null) {
                    String searchEntranceId = req.params.getString("searchEntranceId");

                    intent.putExtra("searchEntranceId", searchEntranceId);
                }

                if (req.params.getString("searchActivityId") != null) {
                    String searchActivityId = req.params.getString("searchActivityId");

                    intent.putExtra("searchActivityId", searchActivityId);
                }

                if (req.params.getString("SearchTraceID") != null) {
                    String searchTraceId = req.params.getString("SearchTraceID");

                    intent.putExtra("SearchTraceID", searchTraceId);
                }

                intent.putExtra("HotelInfoRequestParam", JSON.toJSONString(infoRequestParam));

                try {
                    act.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (req.action.equals("hotelMap")) {
                // The map screen expects a hotel-details object, so the short param keys (`lati`,
                // `longi`, `address`, `hotelName`, `cityName`) are renamed into that object's
                // field names. Missing keys end up as null fields.
                try {
                    intent = Mantis.getPluginIntent(act, ActivityConfig.HotelDetailsMapActivity.getPackageName(),
                            ActivityConfig.HotelDetailsMapActivity.getActivityName());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Latitude",req.params.get("lati"));
                    jsonObject.put("Longitude",req.params.get("longi"));
                    jsonObject.put("Address",req.params.get("address"));
                    jsonObject.put("HotelName",req.params.get("hotelName"));
                    jsonObject.put("CityName",req.params.get("cityName"));
                    intent.putExtra("m_hotelDetailsInfoWithoutRoomGroup", jsonObject.toJSONString());
                    intent.putExtra("isFromSheShiJiaoTong",req.params.getBoolean("isFromSheShiJiaoTong"));
                    act.startActivity(intent);
                }catch (PackageManager.NameNotFoundException e){
                    e.printStackTrace();
                }

            }
            else if (req.action.equals("ihotelSearchIndex")) {
                // Opens the global hotel search page after storing the `orderH5channel` param
                // globally, in the same way as the global list branch.
                try {
                    intent = Mantis.getPluginMainIntent(act, ActivityConfig.GlobalHotelRestructSearchActivity.getPackageName(),
                            ActivityConfig.GlobalHotelRestructSearchActivity.getActivityName());

                    GlobalHotelChannelId.setChannelId(req.params.getString("orderH5channel"));
                    act.startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (req.action.equals("back")) {
                // Closes the current screen without setting a result.
                act.finish();
            } else if (req.action.equals("backResultOK")) {
                // The result must be set before `finish()` so that the activity that started this
                // one receives `RESULT_OK`.
                act.setResult(Activity.RESULT_OK);
                act.finish();
            }else if(req.action.equals("coupon")){
                // No try block here, so a missing plugin package escapes from `req` as an
                // exception. The channel id is stored before the launch.
                intent = Mantis.getPluginMainIntent(act, ActivityConfig.MyElongDiscountCodeActivity.getPackageName(),
                        ActivityConfig.MyElongDiscountCodeActivity.getActivityName());
                GlobalHotelChannelId.setChannelId(req.params.getString("orderH5channel"));
                act.startActivity(intent);
            }
            else if(req.action.equals("flightOrderDetail")){
                // `getIntValue` returns 0 for a missing `orderChannelType`. The `orderType` extra
                // is added only when the param equals 1, so the receiver sees no such extra
                // otherwise.
                try{
                    intent = Mantis.getPluginIntent(act, RouteConfig.FlightOrderDetailsNewActivity.getPackageName(),
                            RouteConfig.FlightOrderDetailsNewActivity.getAction());
                    intent.putExtra("OrderNo", req.params.getString("orderNo"));
                    intent.putExtra("orderChannelType", req.params.getIntValue("orderChannelType"));
                    if (req.params.getIntValue("orderType") == 1) {
                        intent.putExtra("orderType", 1);
                    }
                    act.startActivity(intent);

                } catch (final Exception e) {
                    LogWriter.logException("React", -2, e);

                }
            }
            else if(req.action.equals("orderComplaintSubmit")){
                // The complaint list receives only the order number. Any failure, including a
                // missing plugin, is logged, not thrown.
                try{
                    intent = Mantis.getPluginIntent(act, ActivityConfig.ComplaintDictListActivity.getPackageName(),
                            ActivityConfig.ComplaintDictListActivity.getActivityName());
                    intent.putExtra("orderNo", req.params.getString("orderNo"));
                    act.startActivity(intent);

                } catch (final Exception e) {
                    LogWriter.logException("React", -2, e);

                }
            }
            else if(req.action.equals("orderComplaintDetail")){
                // Builds a nested object shaped like an order entity: the complaint id under
                // `complaintOrdersStatus`, the order status under `orderAndPayStatus.Status`, plus
                // hotel name, dates and room count. Missing ints become 0, and dates pass through
                // fastjson's `getDate` conversion.
                try{
                    JSONObject object=new JSONObject();
                    JSONObject objectStatus=new JSONObject();
                    objectStatus.put("complaintId",req.params.getIntValue("complaintId"));

                    object.put("complaintOrdersStatus",objectStatus);
                    object.put("hotelName",req.params.getString("hotelName"));
                    object.put("arriveDate",req.params.getDate("arriveDate"));
                    object.put("leaveDate",req.params.getDate("leaveDate"));
                    object.put("roomCount",req.params.getIntValue("roomCount"));
                    JSONObject objectOS=new JSONObject();
                    objectOS.put("Status",req.params.getString("orderStatus"));
                    object.put("orderAndPayStatus",objectOS);
                    intent = Mantis.getPluginIntent(act, ActivityConfig.CustomerServiceComplaintProgressDetailActivity.getPackageName(),
                            ActivityConfig.CustomerServiceComplaintProgressDetailActivity.getActivityName());
                    intent.putExtra("order_entity",object.toJSONString());
                    act.startActivity(intent);

                } catch (final Exception e) {
                    LogWriter.logException("React", -2, e);

                }
            }
            else if(req.action.equals("customerServicePhone")){
                // Phone customer-service home, opened with no extras. Failures are logged.
                try{
                    intent = Mantis.getPluginIntent(act, ActivityConfig.PhoneCustomerHomeActivity.getPackageName(),
                            ActivityConfig.PhoneCustomerHomeActivity.getActivityName());
                    act.startActivity(intent);

                } catch (final Exception e) {
                    LogWriter.logException("React", -2, e);

                }
            }
            else if (req.action.equals("hotelOrderDetail")) {
                // `Long.parseLong` throws `NumberFormatException` for a missing or non-numeric
                // `id`. With no try block here, that exception leaves `req`.
                String orderId = req.params.getString("id");
                intent = Mantis.getPluginIntent(act,
                        ActivityConfig.HotelOrderDetailsActivity.getPackageName(), ActivityConfig.HotelOrderDetailsActivity.getActivityName());
                intent.putExtra("OrderNo", Long.parseLong(orderId));
                act.startActivity(intent);
            }else if(req.action.equals("railway")){
                intent = Mantis.getPluginMainIntent(act,
                        ActivityConfig.RailwaySearchActicvity.getPackageName(), ActivityConfig.RailwaySearchActicvity.getActivityName());
                act.startActivity(intent);
            }else if(req.action.equals("bus")){
                intent = Mantis.getPluginMainIntent(act,
                        ActivityConfig.BUSMainFragmentActivity.getPackageName(), ActivityConfig.BUSMainFragmentActivity.getActivityName());
                intent.putExtra("type", "entry");
                act.startActivity(intent);
            }else if(req.action.equals("flight")){
                intent = Mantis.getPluginIntent(act,
                        ActivityConfig.FlightsSearchActivity.getPackageName(), ActivityConfig.FlightsSearchActivity.getActivityName());
                act.startActivity(intent);
            }
            else if (req.action.equals("customerServicesOnline")) {
                // The param key `BusiLine` is forwarded under the extra name `busLine`, and a
                // missing value becomes 0. `initQuery` and `ServType` are passed as strings that
                // may be null.
                intent = Mantis.getPluginMainIntent(act,
                        ActivityConfig.OnlineChatingActivity.getPackageName(),ActivityConfig.OnlineChatingActivity.getActivityName());
                intent.putExtra("initQuery", req.params.getString("initQuery"));
                intent.putExtra("busLine", req.params.getIntValue("BusiLine"));
                intent.putExtra("servType", req.params.getString("ServType"));
                act.startActivity(intent);
            }  else if(req.action.equals("myWallet")){
                // Opens the wallet home screen with no extras.
                intent = Mantis.getPluginMainIntent(act,
                        ActivityConfig.MyElongCashHomeActivity.getPackageName(), ActivityConfig.MyElongCashHomeActivity.getActivityName());
                act.startActivity(intent);
            } else if (req.action.equals("ticketPriceCalendar")) {
                // Every ticket field is passed as a string, including flag-like values such as
                // `is_only_one_resource` and `isSaleAlone`. Absent keys become null extras, and
                // the receiver must parse them.
                intent = Mantis.getPluginMainIntent(act, "com.velralio.android.tickets", "TicketPriceCalendarActivity");
                intent.putExtra("scenery_title", req.params.getString("scenery_title"));
                intent.putExtra("scenery_id", req.params.getString("scenery_id"));
                intent.putExtra("ticket_id", req.params.getString("ticket_id"));
                intent.putExtra("ticket_type", req.params.getString("ticket_type"));
                intent.putExtra("is_only_one_resource", req.params.getString("is_only_one_resource"));
                intent.putExtra("isSaleAlone", req.params.getString("isSaleAlone"));
                act.startActivity(intent);
            } else if (req.action.equals("ticketList")) {
                // The ticket list receives city, topic and the three filter flags as strings, null
                // when absent.
                intent = Mantis.getPluginMainIntent(act, "com.velralio.android.tickets", "TicketListActivity");
                intent.putExtra("cityName", req.params.getString("cityName"));
                intent.putExtra("cityId", req.params.getString("cityId"));
                intent.putExtra("topicName", req.params.getString("topicName"));
                intent.putExtra("topicId", req.params.getString("topicId"));
                intent.putExtra("isTodayAvailable", req.params.getString("isTodayAvailable"));
                intent.putExtra("isNearby", req.params.getString("isNearby"));
                intent.putExtra("isNearCity", req.params.getString("isNearCity"));
                act.startActivity(intent);
            } else if (req.action.equals("ticketDetail")) {
                // Ticket detail takes only the scenery id string.
                intent = Mantis.getPluginMainIntent(act, "com.velralio.android.tickets", "TicketDetailActivity");
                intent.putExtra("sceneryId", req.params.getString("sceneryId"));
                act.startActivity(intent);
            } else if (req.action.equals("ticketHome")) {
                // Copies every param into the intent as a string extra except `app`, so the ticket
                // home screen sees whatever keys the page sent. For example `{app:…, cityId:…}`
                // yields only a `cityId` extra.
                try {
                    intent = Mantis.getPluginMainIntent(act,
                            "com.velralio.android.tickets", "TicketHomeActivity");
                    for (String key : req.params.keySet()) {
                        if (key.equals("app")) {
                            continue;
                        }
                        intent.putExtra(key, req.params.getString(key));
                    }

                    act.startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    LogWriter.logException("ReactTransfer", 0, e);
                }
            }
            else if(req.action.equals("myWallet")){
                intent = Mantis.getPluginMainIntent(act,
                        ActivityConfig.MyElongCashHomeActivity.getPackageName(), ActivityConfig.MyElongCashHomeActivity.getActivityName());
                act.startActivity(intent);
            }
            else if (req.action.equals("MyElongComplain")) {
                // Opens the feedback screen with no extras and no try block, so a missing plugin
                // escapes from `req`.
                intent = Mantis.getPluginMainIntent(act,
                        ActivityConfig.FeedbackActivity.getPackageName(), ActivityConfig.FeedbackActivity.getActivityName());
                act.startActivity(intent);
            } else if (req.action.equals("hotelOrderList")) {
                // Login state picks the target. Logged-in users get the logged-in order list.
                // Others get the plain list, which also receives the member server URL and the
                // action name `getHotelOrderList` as extras.
                try {
                    if (User.getInstance().isLogin()) {
                        intent = Mantis.getPluginIntent(act,
                                ActivityConfig.OrderManagerHotelListLoginActivity.getPackageName(), ActivityConfig.OrderManagerHotelListLoginActivity.getActivityName());
                    } else {
                        intent = Mantis.getPluginIntent(act,
                                ActivityConfig.OrderManagerHotelListActivity.getPackageName(), ActivityConfig.OrderManagerHotelListActivity.getActivityName());
                        intent.putExtra("jurl", AppConstants.SERVER_URL_MYELONG);
                        intent.putExtra("jaction", "getHotelOrderList");
                    }
                    act.startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (req.action.equals("eroom/eRoomDetail")) {
                // A missing or non-numeric `HouseId` throws `NumberFormatException`. The catch
                // below handles only `NameNotFoundException`, so that case leaves `req`.
                // `MVTTools.IF` is updated after a successful launch.
                try {
                    intent = Mantis.getPluginMainIntent(act, "com.velralio.android.specialhouse",
                            "YouFangProductDetailActivity");
                    intent.putExtra("HouseId", Long.parseLong(req.params.getString("HouseId")));
                    act.startActivity(intent);

                    if (req.params.getString("if") != null) {
                        MVTTools.IF = req.params.getString("if");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (req.action.equals("tabHomePage")) {
                // The home screen is restarted only when the activity stack holds exactly one
                // entry and that entry is not already the tab home. Size at least 1 and at most 1
                // together mean exactly one. The tab switch below runs independently of this
                // check.
                try {
                    if ((Utils.s_activitiesStack != null)
                            && (Utils.s_activitiesStack.size() >= 1)
                            && (Utils.s_activitiesStack.firstElement() != null)
                            && !Utils.s_activitiesStack.firstElement()
                            .getClass()
                            .getName()
                            .equals(TabHomeActivity.class.getName())
                            && (Utils.s_activitiesStack.size() <= 1)) {
                        intent = new Intent(act, TabHomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        act.startActivity(intent);
                    }
                    // The tab is selected only when a tab home instance already exists. A missing
                    // `tabIndex` reads as 0 and negative values are clamped to 0, so index -3
                    // selects tab 0.
                    if (TabHomeActivity.s_instance != null) {
                        int index = req.params.getIntValue("tabIndex");
                        if (index < 0) {
                            index = 0;
                        }
                        TabHomeActivity.s_instance.selectTabByIndex(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (req.action.equals("tabHomeSearchPage")) {
                // The MVT switch decides between the newer home search route, which receives
                // business type, the international flag and the nested `params` string, and
                // restarting the tab home with a business type extra: 1 normally, 13 when
                // `international_travel` is true.
                try {
                  if (MvtSwitch.homeSearchMvt()){
                      ReactUtils.gotoHomeSearch(req.params.getIntValue("business_type"),
                              req.params.getBooleanValue("international_travel"),
                              req.params.getString("params"));
                  }
                  else {
                      intent = new Intent();
                      intent.setClass(act, TabHomeActivity.class);
                      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      int intType = 1;
                      if (req.params.getBooleanValue("international_travel")) {
                          intType = 13;
                      }
                      intent.putExtra("BIZ_INT_TYPE", intType);
                      act.startActivity(intent);
                  }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (req.action.equals("modifyPhonePage")) {
                try {
                    intent = Mantis.getPluginIntent(act,
                            ActivityConfig.ModifyPhoneTabActivity.getPackageName(),
                            ActivityConfig.ModifyPhoneTabActivity.getActivityName());
                    act.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(req.action.equals("collection")) {
                if (req.params.getString("if") != null) {
                    MVTTools.IF = req.params.getString("if");
                }

                // A guest is sent to login instead of the collection page; the collection page is
                // not opened in this path. When this activity is hosted inside a parent, the
                // parent starts login, so the result for request code 50004 is delivered to the
                // parent.
                if (!User.getInstance().isLogin()) {
                    intent = new Intent(act, LoginActivity.class);
                    Activity topActivity = act;
                    if (act.getParent() != null) {
                        topActivity = act.getParent();
                    }
                    topActivity.startActivityForResult(intent, 50004);
                } else {
                    // A `cardNo` from params takes precedence. When it is empty, the logged-in
                    // user's card number is converted to a string. The value is then passed to the
                    // RN `collection` module's `home` page.
                    try {
                        Map<String, String> parameters = new HashMap<String, String>();
                        String cardNo = req.params.getString("cardNo");
                        if (StringUtils.isEmpty(cardNo)) {
                            cardNo = String.valueOf(User.getInstance().getCardNo());
                        }
                        parameters.put("cardNo", cardNo);
                        RNBusinessConfigUtils.toRN(act, "collection", "home",parameters);
                    } catch (final Exception e) {
                        LogWriter.logException("React", -2, e);
                    }
                }
            }
        }
    }

    /**
     * Builds the default guest list: one room with two adults. The room object is an inner class,
     * so it is created from a fresh `IHotelListV2Req` instance.
     */
    private static List<IHotelListV2Req.IHotelRoomPerson> getRoomPerson() {
        List<IHotelListV2Req.IHotelRoomPerson> persons = new ArrayList<>();
        IHotelListV2Req.IHotelRoomPerson person = new IHotelListV2Req().new IHotelRoomPerson();
        person.adultNum = 2;
        persons.add(person);
        return persons;
    }

    /**
     * Picks a format from the string's shape. Strings containing `-` are read as `yyyy-MM-dd`,
     * strings containing `/Date(` as epoch milliseconds, and anything else as `yyyyMMdd`. For
     * example `/Date(123+0800)/` takes the digits between `(` and `+`, giving 123 ms; the zone
     * suffix is ignored. Any failure, such as a `/Date(` string with no `+` (the substring end
     * becomes -1) or text that does not match the chosen pattern, returns the current time from
     * `Calendar.getInstance()` instead of throwing.
     */
    private static Calendar parseCalendar(String str) {
        Calendar result;
        try {
            result = CalendarUtils.getCalendarInstance();
            SimpleDateFormat simpleDateFormat;
            if (str.contains("-")) {// yyyy-MM-dd
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            } else if (str.contains("/Date(")) {// /Date(millis+zone)/
                int sIndex = str.indexOf("(");
                int eIndex = str.indexOf("+", sIndex + 1);
                String ts = str.substring(sIndex + 1, eIndex);
                result.setTimeInMillis(Long.parseLong(ts));
                return result;
            } else {// yyyyMMdd
                simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            }

            Date date = simpleDateFormat.parse(str);
            result.setTime(date);

        } catch (Exception e) {
            result = Calendar.getInstance();
        }
        return result;
    }

}
