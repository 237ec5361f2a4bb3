/*
 * Copies text to the system clipboard through a lazily created singleton, then confirms with a
 * short toast.
 */
package com.velralio.android.common.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class CopyShareUtil {
	
	private static CopyShareUtil mCopyShareUtil;
	private static ClipboardManager mClipboardManager;

	private CopyShareUtil(){
		
	}
	
	@SuppressWarnings("deprecation")
	public static CopyShareUtil createInstance(Context context){
		if(null == mCopyShareUtil){
			mCopyShareUtil = new CopyShareUtil();
		}
		if(null == mClipboardManager){
			// Cached from the first caller's context and reused afterwards, so shareTextToCopy
			// only works once createInstance has run.
			mClipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return mCopyShareUtil;
	}
	
	@SuppressWarnings("deprecation")
	public void shareTextToCopy(Context context, String content){
		mClipboardManager.setText(content);
		Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
	}
}
