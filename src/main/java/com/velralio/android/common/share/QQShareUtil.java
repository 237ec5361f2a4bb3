/*
 * Shares a title, summary, link and thumbnail card to QQ through the Tencent SDK. createInstance
 * keeps one QQShareUtil and one Tencent object for the whole process. After shareImageTextToQQ
 * opens the QQ screen, the calling activity must pass its onActivityResult on to this class so the
 * shared listener can show the outcome as a toast. createInstance must run before any other
 * method, because mTencent is null until then.
 */
package com.velralio.android.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ好友分享. Singleton like CopyShareUtil; the Tencent instance is made once from the first
 * context, while the context passed last is the one that shares and shows toasts.
 */
public class QQShareUtil
{
    private static final String appId = "YOUR_QQ_APP_ID";
    private static QQShareUtil mQQShareUtil;
    private static Tencent mTencent;
    private Context mContext;

    private QQShareUtil()
    {

    }

    public static QQShareUtil createInstance(Context context)
    {
        if (null == mQQShareUtil)
        {
            mQQShareUtil = new QQShareUtil();
        }
        // Only the first caller's application context is used to build the Tencent object; later
        // contexts never replace it.
        if (null == mTencent)
        {
            mTencent = Tencent.createInstance(appId, context.getApplicationContext());
        }
        // Replaced on every call, so the share and any later toast use whichever context was
        // passed last.
        mQQShareUtil.mContext = context;
        return mQQShareUtil;
    }

    public boolean isQQClientAvailable()
    {
        return mTencent.isQQInstalled(mContext);
    }

    /**
     * 图文分享: title, summary, link and thumbnail come from the QQ fields of ShareDic. The
     * context must be an Activity.
     */
    public void shareImageTextToQQ(String content)
    {
        try
        {
            // A malformed string, or a context that is not an Activity, ends in the catch: only a
            // stack trace is printed and no toast appears.
            ShareDic shareDic = JSON.parseObject(content, ShareDic.class);
            Bundle params = new Bundle();
            // The default type is the image-and-text share that opens the target URL when tapped.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareDic.qqShareTitle);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareDic.qqShareMessage);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareDic.shareLink);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareDic.shareThumbImageUrl);
            mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Results of the QQ share screen go to the listener; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    /**
     * One listener instance serves both the share call and onActivityResult, so the result is
     * routed back to the same three toasts.
     */
    private final IUiListener qqShareListener = new IUiListener()
    {
        @Override
        public void onComplete(Object response)
        {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error)
        {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel()
        {
            Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
