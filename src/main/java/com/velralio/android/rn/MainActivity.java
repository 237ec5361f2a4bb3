/*
 * Hosts a React Native screen for one business line named by the launching intent. onCreate swaps
 * in a reflectively attached Application, builds an ElongReactNativeHost, turns the intent's page
 * and params into a route, and registers a broadcast receiver on a LocalBroadcastManager that it
 * loads by reflection. The host's instance manager gets an ElongBusinessImpl, and its
 * emitLoadBusiness sends a load-business event with the entry script, page and params to
 * JavaScript. Results from screens opened for JavaScript come back through onActivityResult, which
 * answers through the static callback field. Broadcasts reach JavaScript as AppEvent events.
 */
package com.velralio.android.rn;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dp.android.elong.AppConstants;
import com.dp.android.elong.Globals;
import com.dp.android.elong.crash.LogWriter;
import com.dp.android.web.JsContact;
import com.dp.android.web.WebUtils;
import com.velralio.android.common.share.QQShareUtil;
import com.velralio.android.rn.dialogutils.HttpLoadingDialog;
import com.velralio.android.rn.helper.BusinessUpdateManager;
import com.velralio.android.rn.jsmodules.NativeMessage;
import com.velralio.android.rn.module.MozartCalender;
import com.velralio.android.rn.react.update.util.FileUtil;
import com.velralio.android.rn.utils.ReactUtils;
import com.velralio.myelong.usermanager.User;
import com.velralio.utils.RNH5CommonStorage;
import com.velralio.utils.rnbizconfig.RNBusinessConfigUtils;
import com.velralio.utils.rnbizconfig.RNBusinessLineConfig;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class MainActivity extends ReactActivity {
    private final int REQUESTCODE_FROMRN_ACCOUNTLOGIN = 99991;//RN跳转到登录的请求码
    private final int REQUESTCODE_CONTRACT = 99981;//RN 获取联系人信息
    private final int REQUESTCODE_FROMRN_SELECTCITY = 99998;//RN跳转，选择城市的请求码
    /**
     * Request code for payment screens; onActivityResult does nothing of its own for this code
     * beyond the superclass call.
     */
    public static final int REQUESTCODE_PAY = 99971;


    private Context mContext;
    /**
     * Business-line key from the intent's "business" extra; it picks the line's config entry in
     * emitLoadBusiness and is also stored in RNH5CommonStorage.
     */
    private String mBusiness;
    private Handler mHandler;
    private HttpLoadingDialog mLoadingDialog;
    /**
     * Static, so it is shared by every instance; onActivityResult answers it as (error, result),
     * and the login, contact and calendar branches invoke it without a null check, so it must be
     * set before those results arrive.
     */
    public static Callback callback = null;
    /**
     * JSON holding "checkin" and "checkout" dates in yyyy-MM-dd form; it answers request 500001
     * when the date picker returns no Intent.
     */
    public static String calenderParams = "";
    /**
     * The 50005 city branch only checks this for null before answering.
     */
    public static String mozartParams = "";
    /**
     * Page path from the intent, given a leading "/" and later sent to JavaScript as appParams
     * "page".
     */
    private String mPage;
    /**
     * The params extra flattened to a key=value&key=value query string; it stays empty when params
     * is absent, an empty map or not parseable.
     */
    private String mParams = "";
    /**
     * When true, back press sends a broadcast to the home screen instead of finishing, and
     * JavaScript receives canBack=false.
     */
    private boolean mFromHomeTab = false;
    private ReactNativeHost mReactNativeHost;
    /**
     * Lets loadJSCompleted start the business update only after the first bundle load.
     */
    private boolean mFirstLoadJSBundleFile = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Native libraries must be loaded before the React host or the superclass touches React
        // Native.
        SoLoader.init(this, /* native exopackage */ false);
        // Runs before getApplication() on the next line, so the host is built on the replacement
        // Application rather than the original one.
        hookApplication();
        mReactNativeHost = new ElongReactNativeHost(getApplication());
        mContext = this;
        // Called after mReactNativeHost is assigned, so any getReactNativeHost call during the
        // superclass setup sees a non-null host.
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        showInitLoadingDialog();
        timingCancelInitLoadingDialog();
        setReLoadPageReceiver();
        Intent intent = getIntent();
        mBusiness = intent.getStringExtra("business");
        // Puts the business into RNH5CommonStorage's shared map under "business".
        HashMap<String, String> navigatorInfo = RNH5CommonStorage.getInstance();
        navigatorInfo.put("business", mBusiness);
        // 兼容处理H5，mPage前缀带/
        mPage = intent.getStringExtra("page");
        // For example "detail" becomes "/detail", while "/detail" and an empty or null page stay
        // as they are.
        if (!TextUtils.isEmpty(mPage) && !mPage.startsWith("/")) {
            mPage = "/" + mPage;
        }
        String params = intent.getStringExtra("params");
        if (params != null) {
            try {
                // The extra must be a flat JSON string map; {"a":"1","b":"2"} becomes "a=1&b=2",
                // in the map's iteration order and without URL encoding.
                Map<String, String> map = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
                });
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    sb.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
                // Drops the trailing "&"; an empty map leaves mParams as "".
                if (sb.length() > 0) {
                    mParams = sb.substring(0, sb.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mFromHomeTab = intent.getBooleanExtra("fromHomeTab", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver setReLoadPageReceiver registered, so the host stops holding this
        // activity.
        if (mReLoadPageReceiver != null) {
            try {
                mLocalBroadcastManager.getClass().getDeclaredMethod("unregisterReceiver", BroadcastReceiver.class)
                        .invoke(mLocalBroadcastManager, mReLoadPageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected String getMainComponentName() {
        // Every business runs in this same root component; emitLoadBusiness chooses which business
        // script runs inside it.
        return "FindHotel";
    }

    @Override
    String getBusiness() {
        return mBusiness;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Sends a named event through RCTDeviceEventEmitter to JavaScript listeners in the given
     * context.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    @Override
    public void loadJSCompleted() {
        // The initial loading dialog is hidden on every bundle load, but the business update
        // manager starts only on the first one.
        cancelInitLoadingDialog();
        if (mFirstLoadJSBundleFile) {
            mFirstLoadJSBundleFile = false;
            //业务更新，在首次加载jsBundle文件之后
            BusinessUpdateManager.getBusinessUpdateManager(this);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Inside the home tab the activity is not finished; a BACK_PRESSED broadcast goes out
        // instead so the home screen can react. A reflection failure is only logged, and the back
        // press then does nothing.
        if (mFromHomeTab) {
            try {
                // Loading the class from the grandparent class loader makes getInstance return the
                // singleton shared with code from that loader, not a separate copy from this
                // class's loader.
                ClassLoader csl = getClass().getClassLoader().getParent().getParent();
                Class<?> clazz = Class.forName("android.support.v4.content.LocalBroadcastManager", false, csl);
                Method method = clazz.getDeclaredMethod("getInstance", Context.class);
                Object localBroadcastManager = method.invoke(null, Globals.getContext());
                Method sendBroadcast = clazz.getDeclaredMethod("sendBroadcast", Intent.class);
                Intent intent = new Intent("com.velralio.android.home.BACK_PRESSED");
                sendBroadcast.invoke(localBroadcastManager, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Last "ch" value seen by the reload receiver, used to skip repeats of the same value.
     */
    private String mCurrentCH;
    /**
     * Both this field and the receiver field are kept for onDestroy, and both stay null if
     * registration failed.
     */
    private Object mLocalBroadcastManager;
    private BroadcastReceiver mReLoadPageReceiver;

    /**
     * Registers one receiver for the findhotel and rn.customer actions. The fields are set only
     * after registerReceiver succeeds, so onDestroy unregisters only a receiver that really was
     * registered.
     */
    private void setReLoadPageReceiver() {
        try {
            ClassLoader csl = getClass().getClassLoader().getParent().getParent();
            Class<?> clazz = Class.forName("android.support.v4.content.LocalBroadcastManager", false, csl);
            Method method = clazz.getDeclaredMethod("getInstance", Context.class);
            Object localBroadcastManager = method.invoke(null, Globals.getContext());
            BroadcastReceiver br = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive before a React context exists are dropped.
                    if (getReactContext() != null) {
                        String bussiLine = intent.getStringExtra("bussiLine");//客户爱活动
                        // A bussiLine of "elongcustomer" sends AppEvent {name: "customActive"};
                        // any other broadcast is handled as a find-hotel reload.
                        if ("elongcustomer".equals(bussiLine)) {
                            try {
                                WritableMap params = Arguments.createMap();
                                params.putString("name", "customActive");
                                sendEvent(getReactContext(), "AppEvent", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //收到广播，重新拉取首页数据
                            String ch = intent.getStringExtra("ch");
                            // For example, two broadcasts with ch "a" emit only once, and a later
                            // "b" emits and becomes mCurrentCH; a null ch always emits and leaves
                            // mCurrentCH unchanged.
                            if (ch != null && ch.equals(mCurrentCH)) {
                                return;
                            } else if (ch != null && !ch.equals(mCurrentCH)) {
                                mCurrentCH = ch;
                            }
                            try {
                                // getExtras() is null for an intent without extras; the exception
                                // is caught and no event is sent.
                                String cityName = intent.getExtras().getString("cityname");
                                WritableMap params = Arguments.createMap();
                                params.putString("bussiLine", "findHotel");
                                WritableMap data = Arguments.createMap();
                                data.putInt("findHotelShow", 1);
                                data.putString("cityName", cityName);
                                params.putMap("data", data);
                                sendEvent(getReactContext(), "AppEvent", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.velralio.android.findhotel");
            intentFilter.addAction("com.velralio.android.rn.customer");
            Method registerReceiver = clazz.getDeclaredMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class);
            registerReceiver.invoke(localBroadcastManager, br, intentFilter);
            mLocalBroadcastManager = localBroadcastManager;
            mReLoadPageReceiver = br;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 50004 is a login: a logged-in user gives session_token and cardno as JSON,
        // otherwise the error is "cancel".
        if (requestCode == 50004) {
            if (User.getInstance().isLogin()) {
                JSONObject obj = new JSONObject();
                obj.put("session_token", User.getInstance().getSessionToken());
                obj.put("cardno", String.valueOf(User.getInstance().getCardNo()));
                callback.invoke("", obj.toJSONString());
            } else {
                callback.invoke("cancel", "");
            }
        } else if (requestCode == REQUESTCODE_CONTRACT) {
            // The picked contact is read from the result Intent; a missing contact or an empty
            // phone number gives an error string instead of data.
            JsContact contact = WebUtils.getContactPhone(LogWriter.context, data);
            if (contact != null && !TextUtils.isEmpty(contact.phoneNum)) {
                JSONObject obj = new JSONObject();
                obj.put("error", 0);
                JSONObject dataObj = new JSONObject();
                dataObj.put("name", contact.name);
                dataObj.put("phoneNum", contact.phoneNum);
                obj.put("data", dataObj);
                callback.invoke("", obj.toJSONString());
            } else {
                callback.invoke("获取联系人信息失败", "");
            }
        } else if (requestCode == 500001) {
            // Calendar result. With no result Intent, the stored calenderParams dates are echoed
            // back with their night count; otherwise the picker's HotelDatepickerParam JSON is
            // reformatted. Any failure, such as an unparseable date, answers with the error JSON.
            try {
                // Whole days are found by division, rounded here so that a 23- or 25-hour day across
                // a daylight-saving change still counts as one. For example, a checkout two days
                // after checkin gives 172,800,000 ms / 86,400,000 = 2.
                if (data == null && calenderParams != null && !calenderParams.equals("")) {
                    JSONObject json = JSON.parseObject(calenderParams);
                    String checkinStr = json.getString("checkin");
                    String checkoutStr = json.getString("checkout");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar checkin = Calendar.getInstance();
                    checkin.setTime(sdf.parse(checkinStr));
                    Calendar checkout = Calendar.getInstance();
                    checkout.setTime(sdf.parse(checkoutStr));
                    int days = (int) Math.round((checkout.getTime().getTime() - checkin.getTime().getTime()) / (24.0 * 60L * 60L * 1000L));
                    JSONObject returnJson = new JSONObject();
                    returnJson.put("checkin", checkinStr);
                    returnJson.put("checkout", checkoutStr);
                    returnJson.put("days", days + "");
                    callback.invoke("", returnJson.toJSONString());
                    return;
                }
                // Reached when data is non-null or calenderParams is empty; a null data here
                // throws and ends in the catch, which sends the error answer.
                String result = data.getStringExtra("HotelDatepickerParam");
                // A cancelled or empty picker result sends nothing back, so JavaScript's callback
                // is not invoked in that case.
                if (resultCode == RESULT_OK && result != null && !result.equals("") && callback != null) {
                    final Gson gson = new Gson();
                    MozartCalender.HotelDatepickerParam datepickerParam = gson.fromJson(result, MozartCalender.HotelDatepickerParam.class);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String checkIn = sdf.format(datepickerParam.checkInDate.getTime());
                    String checkOut = sdf.format(datepickerParam.checkOutDate.getTime());
                    // Nights are counted with the same rounded division as the stored-params path
                    // above.
                    int days = (int) Math.round((datepickerParam.checkOutDate.getTime().getTime() - datepickerParam.checkInDate.getTime().getTime()) / (24.0 * 60L * 60L * 1000L));
                    JSONObject returnJson = new JSONObject();
                    returnJson.put("checkin", checkIn);
                    returnJson.put("checkout", checkOut);
                    returnJson.put("days", days + "");
                    callback.invoke("", returnJson.toJSONString());
                }
            } catch (Exception e) {
                callback.invoke("{\"error\":\"err\"}", "");
            }
        } else if (requestCode == REQUESTCODE_PAY) {
            //do nothing
        } else if (requestCode == ReactConstants.REQUESTCODE_LOGIN_FOR_COLLECTION) {
            // After login for collection, opens the "collection" business at page "home" with the
            // user's card number; failures are only logged through LogWriter.
            try {
                Map<String, String> collectionParams = new HashMap<>();
                String cardNo = User.getInstance().getCardNo() + "";
                collectionParams.put("cardNo", cardNo);
                RNBusinessConfigUtils.toRN(LogWriter.context, "collection", "home", collectionParams);
            } catch (Exception e) {
                LogWriter.logException("React", -2, e);
            }
        } else if (requestCode == 50005) {
            try {
                // City search result: the extras go into a one-element JSON array, and missing
                // extras become null, false or 0; a failed result or null mozartParams answers
                // with the error JSON.
                if (resultCode == RESULT_OK && data != null && callback != null && mozartParams != null) {
                    String selectCityId = data.getStringExtra("city_id");
                    String selectCityName = data.getStringExtra("city_name");
                    boolean isDestinationFromNearBy = data.getBooleanExtra("isFormNearBy", false);
                    String mRegionId = data.getStringExtra("region_id");
                    String mRegionName = data.getStringExtra("region_name");
                    String mRegionType = data.getStringExtra("retion_type");
                    int mFilterType = data.getIntExtra("filterType", 0);
                    int filterId = data.getIntExtra("filterid", 0);
                    String sugActInfo = data.getStringExtra("sugActInfo");
                    JSONObject returnJson = new JSONObject();
                    returnJson.put("selectCityId", selectCityId);
                    returnJson.put("selectCityName", selectCityName);
                    returnJson.put("isDestinationFromNearBy", isDestinationFromNearBy);
                    returnJson.put("mRegionId", mRegionId);
                    returnJson.put("mRegionName", mRegionName);
                    returnJson.put("mRegionType", mRegionType);
                    returnJson.put("mFilterType", mFilterType);
                    returnJson.put("filterId", filterId);
                    returnJson.put("sugActInfo", sugActInfo);
                    JSONArray returnJsonArray = new JSONArray();
                    returnJsonArray.add(returnJson);
                    callback.invoke("", returnJsonArray.toJSONString());
                } else {
                    callback.invoke("{\"error\":\"err\"}", "");
                }
            } catch (Exception e) {
                callback.invoke("{\"error\":\"err\"}", "");
            }
        } else {
            // Any other request code is passed on to QQShareUtil's onActivityResult.
            QQShareUtil.createInstance(this).onActivityResult(requestCode, resultCode, data);
        }
        // Runs for every request code, after the branch-specific handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces this activity's Application with a new instance whose base context is the activity.
     * It calls Application.attach and sets Activity.mApplication through reflection, and the
     * replacement returns itself from getApplicationContext. A failing step is only logged, so the
     * activity can keep its original Application.
     */
    private void hookApplication() {
        Application application = new Application() {
            @Override
            public Resources getResources() {
                Log.v("lsy", "getResources");
                return super.getResources();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        try {
            Method m = Application.class.getDeclaredMethod("attach", Context.class);
            m.setAccessible(true);
            m.invoke(application, this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field f = Activity.class.getDeclaredField("mApplication");
            f.setAccessible(true);
            f.set(this, application);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing; nothing
     * happens while the activity is finishing.
     */
    public void showLoadingDialog() {
        if (!this.isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new HttpLoadingDialog(this);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Does nothing when the dialog was never created, is already hidden or the activity is
     * finishing.
     */
    public void cancelLoadingDialog() {
        if (!this.isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    public void timingCancelLoadingDialog() {
        // Posts to the handler created in onCreate, so the cancel runs three seconds later on that
        // thread; emitLoadBusiness schedules it once an entry file is found.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelLoadingDialog();
            }
        }, 3000);
    }

    /**
     * React host whose debug flag, packages and bundle path come from AppConstants and the
     * business config; its instance manager also gets ElongBusinessImpl so load-business can be
     * emitted.
     */
    private class ElongReactNativeHost extends ReactNativeHost {

        protected ElongReactNativeHost(Application application) {
            super(application);
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return AppConstants.isRNDebug;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // MainReactPackage gives the standard modules, and MozartPackage gives the app's
            // native modules and NativeMessage.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new MozartPackage()
            );
        }

        @Nullable
        @Override
        protected String getJSBundleFile() {
            // In release builds the framework script comes from the framework module directory,
            // named by the config's Framework field when a config exists and framework.js
            // otherwise. That path is never null, so only debug builds can fall back to the asset
            // bundle.
            String jsBundleFile;
            if (AppConstants.isRNDebug) {
                jsBundleFile = super.getJSBundleFile();
            } else {
                // framework.js默认文件的文件名
                String frameworkJs = ReactConstants.FRAMEWORK_JS_FILE;
                // 获取当前的框架名
                if (RNBusinessConfigUtils.getBusinessConfig(MainActivity.this) != null) {
                    frameworkJs = RNBusinessConfigUtils.getBusinessConfig(MainActivity.this).Framework;
                }
                File rootFile = FileUtil.getFile(MainActivity.this, ReactConstants.FRAMEWORK_MODULE, ReactConstants.FRAMEWORK_MODULE);
                File file = new File(rootFile, frameworkJs);
                jsBundleFile = file.getAbsolutePath();
            }
            return jsBundleFile;
        }

        @Override
        public ReactInstanceManager createReactInstanceManager() {
            // Follows the usual builder setup, but starts in BEFORE_CREATE and registers
            // ElongBusinessImpl.
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                    .setApplication(getApplication())
                    .setJSMainModuleName(getJSMainModuleName())
                    .setUseDeveloperSupport(getUseDeveloperSupport())
                    .setRedBoxHandler(getRedBoxHandler())
                    .setUIImplementationProvider(getUIImplementationProvider())
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                    .setElongBusiness(new ElongBusinessImpl());

            for (ReactPackage reactPackage : getPackages()) {
                builder.addPackage(reactPackage);
            }

            String jsBundleFile = getJSBundleFile();
            // A null bundle path falls back to the asset bundle name, which must then be non-null
            // or Assertions throws.
            if (jsBundleFile != null) {
                builder.setJSBundleFile(jsBundleFile);
            } else {
                builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
            }
            return builder.build();

        }
    }

    /**
     * Given to the instance manager: reports the business name and tells JavaScript which business
     * script to load, together with the route.
     */
    private class ElongBusinessImpl implements ReactInstanceManager.ElongBusiness {
        @Override
        public String getBusinessName() {
            return mBusiness;
        }

        @Override
        public void emitLoadBusiness(CatalystInstance catalystInstance, WritableNativeMap appParams, String host, String downCode) {
            // Release mode takes the entry script from the business line's config address; with no
            // config, no entry for mBusiness or no such file, the activity finishes instead of
            // loading.
            if (!AppConstants.isRNDebug) {
                WritableNativeMap map = new WritableNativeMap();
                String businessEntryJsPath = "";
                if (RNBusinessConfigUtils.getBusinessConfig(MainActivity.this) != null) {
                    RNBusinessLineConfig bizLineConfig = RNBusinessConfigUtils.getBusinessConfig(MainActivity.this).Biz.get(mBusiness);
                    if (bizLineConfig != null) {
                        businessEntryJsPath = bizLineConfig.address;
                    }
                }
                if (!TextUtils.isEmpty(businessEntryJsPath) && ReactUtils.getBusinessEntryFile(MainActivity.this, mBusiness, businessEntryJsPath).exists()) {
                    timingCancelLoadingDialog();
                    String entryJsAbsolutePath = ReactUtils.getBusinessEntryFile(MainActivity.this, mBusiness, businessEntryJsPath).getAbsolutePath();
                    map.putString("value", entryJsAbsolutePath);
                    String code = ReactUtils.getBusinessEntryCode(MainActivity.this, mBusiness, businessEntryJsPath);
                    map.putString("code", code);
                    // For example page "/detail" with params "a=1" gives "/detail?a=1"; with no
                    // page, "page" is left unset.
                    if (!TextUtils.isEmpty(mPage)) {
                        if (TextUtils.isEmpty(mParams)) {
                            appParams.putString("page", mPage);
                        } else {
                            appParams.putString("page", mPage + "?" + mParams);
                        }
                    }
                    // canBack is false when the screen was opened from the home tab, which matches
                    // invokeDefaultOnBackPressed.
                    appParams.putBoolean("canBack", !mFromHomeTab);
                    map.putMap("params", appParams);
                    catalystInstance.getJSModule(NativeMessage.class).emit("load-business", map);
                } else {
                    finish();
                }
            } else {
                WritableNativeMap map = new WritableNativeMap();
                // Debug mode loads business.js from the dev server host over HTTP, with the code
                // the caller passed in.
                map.putString("value", "http://" + host + "/business.js");
                map.putString("code", downCode);
                if (!TextUtils.isEmpty(mPage)) {
                    if (TextUtils.isEmpty(mParams)) {
                        appParams.putString("page", mPage);
                    } else {
                        appParams.putString("page", mPage + "?" + mParams);
                    }
                }
                appParams.putBoolean("canBack", !mFromHomeTab);
                map.putMap("params", appParams);
                catalystInstance.getJSModule(NativeMessage.class).emit("load-business", map);
            }
        }
    }
}
