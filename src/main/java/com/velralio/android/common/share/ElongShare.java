/*
 * Builds a popup of sharing channels and sends the user's pick to the matching share helper.
 * Callers set the SMS, QQ and copy flags and the tracking page before getShareList. getShareList
 * fills listMap in display order, shows it through a SimpleAdapter and registers this object as
 * the click listener. onClick reads the chosen row's type back from listMap by position, records a
 * tracking click, then passes the JSON content string to the WeChat, QQ, clipboard or SMS path.
 * listMap is instance state used by the adapter, the click handler and the SMS intent builder, so
 * its row order must match what the popup shows.
 */
package com.velralio.android.common.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velralio.utils.MVTTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElongShare implements DialogInterface.OnClickListener {

    public static String TAG = "ElongShareUtils";
    public static final int VALUE_SELECTOR_SHARE = 1;

    public static interface ShareListener {

        public String getShareContent(int shareType);

    }

    /**
     * Row type values. Each one also indexes shareClicks, so 0 to 4 must stay in the same order as
     * that array.
     */
    public static final int SHARE_TYPE_WEIXIN_FRIDEND = 0;
    public static final int SHARE_TYPE_WEIXIN_FRIDENDCIRCLE = 1;
    public static final int SHARE_TYPE_SMS = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_COPY = 4;


    public static final String HOTEL_DETAIL_SHARE_CLICK_WECHAT = "wechat";
    public static final String HOTEL_DETAIL_SHARE_CLICK_MOMENTS = "moments";
    public static final String HOTEL_DETAIL_SHARE_CLICK_SMS = "sms";
    public static final String HOTEL_DETAIL_SHARE_CLICK_QQ = "qq";
    public static final String HOTEL_DETAIL_SHARE_CLICK_COPY = "copy";
    public static final String HOTEL_DETAIL_SHARE_CLICK_BACK = "back";

    /**
     * Tracking labels indexed by SHARE_TYPE_* value; for example type 2 (SMS) maps to "sms". The
     * back label is not in the array because the dismiss listener records it by name.
     */
    private static String[] shareClicks = {HOTEL_DETAIL_SHARE_CLICK_WECHAT, HOTEL_DETAIL_SHARE_CLICK_MOMENTS, HOTEL_DETAIL_SHARE_CLICK_SMS, HOTEL_DETAIL_SHARE_CLICK_QQ, HOTEL_DETAIL_SHARE_CLICK_COPY};

    private Context context;

    /**
     * For WeChat friend rows, chooses between a webpage card with a thumbnail (true) and a plain
     * text message (false).
     */
    private boolean isNewFriendSession = false;
    private boolean isNeedShowQQShare = false;
    private boolean isNeedCopyShare = false;
    private boolean isNeedSmsShare = false;
    /**
     * Static, so a page name set through any instance applies to every instance; while it is
     * empty, no click events are recorded.
     */
    private static String mvtPageName = "";

    private Activity mActivity;

    ArrayList<ResolveInfo> shareList = new ArrayList<ResolveInfo>();
    /**
     * Popup rows in display order. Each map holds icon, name and type, plus componentName for SMS,
     * and a row's index here is the position onClick receives.
     */
    List<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();

    private String content = "";

    /**
     * The context must be an Activity, because it is cast here and later used to show the popup
     * over its decor view. content is the JSON share payload that the share paths parse into
     * ShareDic.
     */
    public ElongShare(Context context, String content) {
        this.content = content;
        this.context = context;
        mActivity = (Activity) context;
    }

    public void setMVTCountlyPage(String countPageName) {
        mvtPageName = countPageName;
    }

    /**
     * Appends rows in a fixed order: two WeChat rows at indexes 0 and 1 when WeChat is installed,
     * then at most one SMS row, then QQ if its client is available, then copy. With no rows it
     * shows a toast and returns without a popup; otherwise the popup opens with row 0 checked.
     */
    @SuppressWarnings("deprecation")
    public void getShareList() {

        //wechat share
        if (WeiXinShareUtil.isInstallWeiXinApp(mActivity)) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", R.drawable.elongshare_icon_weixin);
            item.put("name", "微信好友");
            item.put("type", SHARE_TYPE_WEIXIN_FRIDEND);
            listMap.add(0, item);

            HashMap<String, Object> item1 = new HashMap<String, Object>();
            item1.put("icon", R.drawable.elongshare_icon_weixinfriendzone);
            item1.put("name", "微信朋友圈");
            item1.put("type", SHARE_TYPE_WEIXIN_FRIDENDCIRCLE);
            listMap.add(1, item1);
        }

        //sms share
        if (isNeedSmsShare) {
            // Lists every activity that accepts a plain-text ACTION_SEND, then keeps only those
            // whose label looks like a messaging app.
            List<ResolveInfo> appList = getShareTargets(mActivity);

            if (appList.size() > 0) {
                for (int i = 0; i < appList.size(); i++) {
                    ResolveInfo resolveInfo = appList.get(i);
                    ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
                    String appName = applicationInfo.loadLabel(mActivity.getPackageManager()).toString();
                    // Labels match either on Chinese keywords or, ignoring case, on "messaging" or
                    // "messenger".
                    if (appName.contains("信息") || appName.contains("短信")
                            || appName.toLowerCase().contains("messaging")
                            || appName.toLowerCase().contains("messenger")) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("icon", R.drawable.elongshare_icon_sms);
                        item.put("name", "短信");
                        item.put("type", SHARE_TYPE_SMS);
                        item.put("componentName", new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        // Removes an earlier SMS row before adding this one, so at most one SMS
                        // row exists and it targets the last matching app; for example, matching
                        // apps A then B leave a single row for B.
                        for (int j = 0; j < listMap.size(); j++) {
                            HashMap<String, Object> m = listMap.get(j);
                            String name = (String) m.get("name");
                            if ("短信".equals(name)) {
                                listMap.remove(m);
                                break;
                            }
                        }

                        listMap.add(item);
                    }
                }
            }
        }

        //qq share
        if (isNeedShowQQShare) {
            // The client check is made only when the QQ flag is set, and it goes through the
            // QQShareUtil singleton.
            if (QQShareUtil.createInstance(context).isQQClientAvailable()) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("icon", R.drawable.elongshare_icon_qq);
                item.put("name", "QQ好友");
                item.put("type", SHARE_TYPE_QQ);
                listMap.add(item);
            }
        }

        //copy share
        if (isNeedCopyShare) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", R.drawable.elongshare_icon_copy);
            item.put("name", "一键复制");
            item.put("type", SHARE_TYPE_COPY);
            listMap.add(item);
        }

        // listMap is never null at this point; the empty case means WeChat is absent and every
        // optional channel is off or unavailable.
        if (listMap == null || listMap.isEmpty()) {
            Toast.makeText(mActivity, "暂无分享应用", Toast.LENGTH_SHORT).show();
            return;
        }

        // Selection 0 checks the first row. The adapter binds each map's icon and name keys to the
        // row's image view and text view.
        popupValueSingleCheckListAutoSelect(mActivity, VALUE_SELECTOR_SHARE, "分享",
                new SimpleAdapter(mActivity, listMap, R.layout.elongshare_share_list_item, new String[]{"icon", "name"}, new int[]{R.id.share_list_item_icon, R.id.share_list_item_textview}), 0, this);
    }

    /**
     * Shows a full-screen focusable popup over the activity's decor view and reports the tapped
     * row to listener, passing a null dialog and the checked position. The close icon, a tap on
     * the root view and an item click all close it through window.dismiss, which fires
     * dismissListener.
     */
    private void popupValueSingleCheckListAutoSelect(Activity context,
                                                     final int id, CharSequence title, BaseAdapter adapter,
                                                     int selection, final DialogInterface.OnClickListener listener) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.elongshare_popup_multicheck_list_auto_select, null);

        final PopupWindow window = new PopupWindow(v,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        window.setAnimationStyle(R.style.elongshare_popoutwindow_animation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(dismissListener);

        if (title != null) {
            ((TextView) v.findViewById(R.id.bottom_popup_title))
                    .setText(title);
        }

        final ListView list = v.findViewById(R.id.popup_multicheck_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);

        // A negative selection falls back to row 0, so a row is always checked before the user
        // taps.
        if (selection > -1) {
            list.setItemChecked(selection, true);
            list.setSelection(selection);
        } else {
            list.setItemChecked(0, true);
            list.setSelection(0);
        }
        window.showAtLocation(context.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                window.dismiss();
                // 这里的which是选中的索引
                if (listener != null) {
                    // In single-choice mode the tap has already moved the checked item to the
                    // tapped row, so this value equals position. dismiss ran just before, so the
                    // back event is recorded ahead of the chosen channel.
                    listener.onClick(null, list.getCheckedItemPosition());
                }
            }
        });
        ImageView close = v.findViewById(R.id.bottom_popup_auto_select_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Taps that land on the root view itself close the popup without a selection.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * Records the back click on every dismissal, including the one that comes before an item
     * choice.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            shareMVTCountly(HOTEL_DETAIL_SHARE_CLICK_BACK);
        }
    };

    /**
     * Sends a plain-text ACTION_SEND directly to the component stored on the SMS row at position.
     * Any failure, such as a missing component or activity, is swallowed, so the tap simply does
     * nothing.
     */
    private void createShareSmsAndMail(String title, String text, Activity activity, int position) {
        try {
            final Intent smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            smsIntent.putExtra(Intent.EXTRA_TEXT, text);
            smsIntent.setComponent((ComponentName) listMap.get(position).get("componentName"));
            smsIntent.setType("text/plain");
            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(smsIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the package manager for all activities that handle a plain-text ACTION_SEND in the
     * default category; the result may be empty.
     */
    private List<ResolveInfo> getShareTargets(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = activity.getPackageManager();
        return pManager.queryIntentActivities(intent, 0);
    }

    public boolean isNewFriendSession() {
        return isNewFriendSession;
    }

    public boolean isNeedShowQQShare() {
        return isNeedShowQQShare;
    }

    public boolean isNeedCopyShare() {
        return isNeedCopyShare;
    }

    public boolean isNeedSmsShare() {
        return isNeedSmsShare;
    }

    public void setNewFriendSession(boolean isNewFriendSession) {
        this.isNewFriendSession = isNewFriendSession;
    }

    public void setNeedShowQQShare(boolean isNeedShowQQShare) {
        this.isNeedShowQQShare = isNeedShowQQShare;
    }

    public void setNeedCopyShare(boolean isNeedCopyShare) {
        this.isNeedCopyShare = isNeedCopyShare;
    }

    public void setNeedSmsShare(boolean isNeedSmsShare) {
        this.isNeedSmsShare = isNeedSmsShare;
    }

    /**
     * which is a listMap index. The row's type, not its position, picks the channel, because an
     * absent WeChat shifts every later row. Timeline gets a webpage card. A WeChat friend gets a
     * card or plain text depending on isNewFriendSession.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int type = (Integer) listMap.get(which).get("type");
        shareMVTCountly(type);
        if (SHARE_TYPE_WEIXIN_FRIDENDCIRCLE == type) {
            WeiXinShareUtil.shareUrlTextToWeixinFriend(context, content);
        } else if (type == SHARE_TYPE_WEIXIN_FRIDEND && isNewFriendSession()) {
            WeiXinShareUtil.shareUrlTextToWeixinFriendSession(context, content);
        } else if (type == SHARE_TYPE_WEIXIN_FRIDEND) {
            WeiXinShareUtil.shareTextToWeiXin(context, content, SendMessageToWX.Req.WXSceneSession);
        } else if (type == SHARE_TYPE_QQ) {
            QQShareUtil.createInstance(context).shareImageTextToQQ(content);
        } else {
            // Any other type lands here. Only copy and SMS act, and both need content to be JSON
            // carrying shareMessage.
            if (type == SHARE_TYPE_COPY) {
                ShareDic dic = JSONObject.parseObject(content, ShareDic.class);
                // The clipboard manager is cached from the application context, while the toast
                // still uses the activity context.
                CopyShareUtil.createInstance(context.getApplicationContext()).shareTextToCopy(context, dic.shareMessage);
            }
            if (type == SHARE_TYPE_SMS) {
                ShareDic shareDic = JSONObject.parseObject(content, ShareDic.class);
                // which is still valid here because it indexes the same listMap the popup showed.
                createShareSmsAndMail("", shareDic.shareMessage, mActivity, which);
            }
        }
    }

    /**
     * shareType is a SHARE_TYPE_* value, used to look up shareClicks.
     */
    private void shareMVTCountly(int shareType) {
        // Looks up the label by type; for example type 4 records "copy". A type outside 0 to 4
        // throws ArrayIndexOutOfBoundsException.
        shareMVTCountly(shareClicks[shareType]);
    }

    private void shareMVTCountly(String click) {
        // Nothing is recorded until setMVTCountlyPage has set a non-empty page name.
        if (!Utils.isEmptyString(mvtPageName)) {
            MVTTools.recordClickEvent(mvtPageName, click);
        }
    }
}
