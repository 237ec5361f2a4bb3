/*
 * Sends share content to WeChat as plain text or as webpage cards, and opens WeChat's in-app
 * webview. Each share method parses the JSON content string into ShareDic, creates a new IWXAPI
 * into the static api field, builds a WXMediaMessage and sends a SendMessageToWX request for the
 * session or timeline scene. Transaction ids come from buildTransaction, except for three order
 * activities that get a fixed id, and a non-empty needCallback overrides both where it is checked.
 * Thumbnails are scaled to a THUMB_SIZE square and PNG-encoded by bmpToByteArray. Exceptions
 * inside these methods are printed, and no request is sent.
 */
package com.velralio.android.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dp.android.elong.Utils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class WeiXinShareUtil
{
    /**
     * Static state that every call talking to WeChat overwrites with a newly created instance.
     */
    private static IWXAPI api;
    private static final String appId = "YOUR_WECHAT_APP_ID";
    private static final String TAG = "SDK_Sample.Util";
    /**
     * The installed WeChat must report at least this getWXAppSupportAPI value before a timeline
     * text share is tried.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    public static boolean isComeFromeHongBaoShare = false;
    public static boolean isComeFromSendBounds = false;

    /**
     * Edge length in pixels of the square thumbnail attached to webpage cards.
     */
    private static final int THUMB_SIZE = 100;
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

    /**
     * Encodes bmp as PNG, where the quality argument has no effect because PNG is lossless, and
     * recycles it if asked. Recycling after compress is fine because the bytes are already in the
     * stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
        {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the
            // declared exception.
            output.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scans every installed package for the WeChat package name and returns false if it is not
     * found.
     */
    public static boolean isInstallWeiXinApp(Context context)
    {
        boolean installed = false;

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages)
        {
            if ("com.tencent.mm".equals(packageInfo.packageName))
            {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Appends the current time in milliseconds to type; for example "text" at 12345 ms gives
     * "text12345". A null type gives only the digits.
     */
    private static String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Checks the install first and shows a toast if WeChat is missing. A timeline share also needs
     * a WeChat that reports at least TIMELINE_SUPPORTED_VERSION, otherwise a long toast says the
     * version is too old. Every other scene value goes to the session scene.
     */
    public static void shareTextToWeiXin(Context context, String content, int scene)
    {
        if (isInstallWeiXinApp(context))
        {
            ShareDic shareDic = JSON.toJavaObject(JSON.parseObject(content), ShareDic.class);
            api = WXAPIFactory.createWXAPI(context, appId);
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (scene == SendMessageToWX.Req.WXSceneTimeline)
            {
                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION)
                {
                    // shareTextToWX parses the full share JSON itself
                    shareTextToWX(context, content, SendMessageToWX.Req.WXSceneTimeline);
                }
                else
                {
                    Toast.makeText(context, "您的微信版本过低，不支持分享到朋友圈!", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                shareTextToWX(context, content, SendMessageToWX.Req.WXSceneSession);
            }
        }
        else
        {
            Toast.makeText(context, "未安装微信，不能进行分享!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends shareMessage as a text object and also uses it as the message description. This is the
     * only send path that calls registerApp before sending.
     */
    private static void shareTextToWX(Context context, String content, int scene)
    {
        try
        {
            ShareDic shareDic = JSON.toJavaObject(JSON.parseObject(content), ShareDic.class);
            api = WXAPIFactory.createWXAPI(context, appId);
            api.registerApp(appId);
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareDic.shareMessage;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = shareDic.shareMessage;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The fixed transaction id applies only when the context is one of these three
            // activities.
            if (context.getClass().getName().equals("com.velralio.android.hotel.activity.HotelOrderDetailsActivity") || context.getClass().getName().equals("com.velralio.android.hotel.activity.HotelOrderSuccessActivity") || (context.getClass().getName().equals("com.velralio.android.hotel.activity.OrderManagerHotelListLoginActivity")))
            {
                req.transaction = "weixin_share_addexp";
            }
            else
            {
                req.transaction = buildTransaction("text");

            }
            // Checked last, so a non-empty needCallback replaces even the fixed id, giving
            // "hybrid_needCallback" followed by the milliseconds.
            if (!Utils.isEmptyString(shareDic.needCallback))
            {
                req.transaction = buildTransaction("hybrid_needCallback");
            }
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts a webpage card to the timeline built from wxShareTitle, wxShareMessage and shareLink.
     * A non-null thumb is scaled first and then the caller's bitmap is recycled, so callers must
     * not use it afterwards. Without a thumb the card has no thumbnail. needCallback is not
     * checked here.
     */
    public static void shareHongbaoToWeiXinFriendCircle(Context context, Bitmap thumb, String content)
    {
        try
        {
            ShareDic shareDic = JSON.toJavaObject(JSON.parseObject(content), ShareDic.class);
            String title = shareDic.wxShareTitle;
            String description = shareDic.wxShareMessage;
            String pageurl = shareDic.shareLink;
            api = WXAPIFactory.createWXAPI(context, appId);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pageurl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            if (thumb != null)
            {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                thumb.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same card from the wxFriend fields and sends it to the session scene. Here a
     * non-empty needCallback replaces the webpage transaction id.
     */
    public static void shareHongbaoToWeixinFriend(Context context, Bitmap thumb, String content)
    {
        try
        {
            ShareDic shareDic = JSON.toJavaObject(JSON.parseObject(content), ShareDic.class);
            String title = shareDic.wxFriendTitle;
            String description = shareDic.wxFriendMessage;
            String pageurl = shareDic.shareLink;
            api = WXAPIFactory.createWXAPI(context, appId);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pageurl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            if (thumb != null)
            {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                thumb.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            if (!Utils.isEmptyString(shareDic.needCallback))
            {
                req.transaction = buildTransaction("hybrid_needCallback");
            }
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a webpage card built from the wxShare fields to the timeline scene, and always
     * attaches a thumbnail. ElongShare uses it for its moments row.
     */
    public static void shareUrlTextToWeixinFriend(Context context, String content)
    {

        try
        {
            ShareDic shareDic = JSON.toJavaObject(JSON.parseObject(content), ShareDic.class);
            String title = shareDic.wxShareTitle;
            String description = shareDic.wxShareMessage;
            String pageurl = shareDic.shareLink;
            api = WXAPIFactory.createWXAPI(context, appId);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pageurl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            Bitmap thumb;
            // A null or empty URL falls back to the bundled shared_icon. Otherwise the image is
            // downloaded on the calling thread and decoded. If decoding yields null, scaling
            // throws and the catch ends the share without sending.
            if (shareDic.shareThumbImageUrl == null || shareDic.shareThumbImageUrl.equals(""))
            {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.shared_icon);
            }
            else
            {
                InputStream thumbStream = new URL(shareDic.shareThumbImageUrl).openStream();
                thumb = BitmapFactory.decodeStream(thumbStream);
                thumbStream.close();
            }
            // The scaled copy is recycled inside bmpToByteArray; the decoded source bitmap is not
            // recycled here.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            byte[] thumbData = bmpToByteArray(thumbBmp, true);
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            if (context.getClass().getName().equals("com.velralio.android.hotel.activity.HotelOrderDetailsActivity") || context.getClass().getName().equals("com.velralio.android.hotel.activity.HotelOrderSuccessActivity") || (context.getClass().getName().equals("com.velralio.android.hotel.activity.OrderManagerHotelListLoginActivity")))
            {
                req.transaction = "weixin_share_addexp";
            }
            else
            {
                req.transaction = buildTransaction("webpage");

            }

            if (!Utils.isEmptyString(shareDic.needCallback))
            {
                req.transaction = buildTransaction("hybrid_needCallback");
            }
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Session-scene counterpart of shareUrlTextToWeixinFriend, built from the wxFriend fields.
     * ElongShare calls it when isNewFriendSession is set. Here fastjson maps the text straight to
     * ShareDic, with the same field values as the two-step parse.
     */
    public static void shareUrlTextToWeixinFriendSession(Context context, String content)
    {
        try
        {
            ShareDic shareDic = JSON.parseObject(content, ShareDic.class);
            String title = shareDic.wxFriendTitle;
            String description = shareDic.wxFriendMessage;
            String pageurl = shareDic.shareLink;
            api = WXAPIFactory.createWXAPI(context, appId);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pageurl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            Bitmap thumb;
            if (shareDic.shareThumbImageUrl == null || shareDic.shareThumbImageUrl.equals(""))
            {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.shared_icon);
            }
            else
            {
                InputStream thumbStream = new URL(shareDic.shareThumbImageUrl).openStream();
                thumb = BitmapFactory.decodeStream(thumbStream);
                thumbStream.close();
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            byte[] thumbData = bmpToByteArray(thumbBmp, true);
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (context.getClass().getName().equals("com.velralio.android.hotel.activity.HotelOrderDetailsActivity") || context.getClass().getName().equals("com.velralio.android.hotel.activity.HotelOrderSuccessActivity") || (context.getClass().getName().equals("com.velralio.android.hotel.activity.OrderManagerHotelListLoginActivity")))
            {
                req.transaction = "weixin_share_addexp";
            }
            else
            {
                req.transaction = buildTransaction("webpage");

            }
            if (!Utils.isEmptyString(shareDic.needCallback))
            {
                req.transaction = buildTransaction("hybrid_needCallback");
            }
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据url打开微信里的webview
     */
    public static void openWeixinWebviewByUrl(Context context, String appendUrl)
    {
        try
        {
            // Sends an OpenWebview request for appendUrl without checking that WeChat is
            // installed; any failure is only printed.
            api = WXAPIFactory.createWXAPI(context, appId);
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = appendUrl;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
