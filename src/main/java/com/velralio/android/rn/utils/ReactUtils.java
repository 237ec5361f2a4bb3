/*
 * Finds a business module's entry JavaScript file, reads it whole as UTF-8 text, and sends a local
 * broadcast asking the home screen to open its search. The entry file path is built from
 * FileUtil's directory for the business plus a relative entry path. A missing entry file gives an
 * empty string instead of an error.
 */
package com.velralio.android.rn.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dp.android.elong.Globals;
import com.velralio.android.rn.react.update.util.FileUtil;
import com.velralio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ReactUtils {
	/**
	 * 拿到业务的入口代码
	 * @param context
	 * @param business
	 * @param entryJsPath
	 * @return
	 */
	public static String getBusinessEntryCode(Context context,String business,String entryJsPath){
		File entryJsFile = getBusinessEntryFile(context, business, entryJsPath);

		// A directory at the entry path also yields "", so callers only need to check for empty
		// text.
		return entryJsFile.exists() && entryJsFile.isFile() ? readFile(entryJsFile) : "";
	}
	/**
	 * 获取业务的入口js文件
	 * @param context
	 * @param business
	 * @param entryJsPath
	 * @return
	 */
	public static File getBusinessEntryFile(Context context,String business,String entryJsPath){
		File jsFile = FileUtil.getFile(context, business, business);
		// entryJsPath is resolved relative to the business directory.
		File entryJsFile = new File(jsFile, entryJsPath);
		return entryJsFile;
	}

	/**
	 * Read errors are printed, not thrown. Bytes read before a failure are still decoded and
	 * returned, so a failed read can give partial or empty text.
	 */
	public static String readFile(File file) {
		StringBuffer sb = new StringBuffer();
		// 先收集全部字节再统一解码，避免多字节字符被缓冲区边界截断
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// Reads 8192 bytes at a time; a 20000-byte file arrives as 8192, 8192 and 3616.
			byte[] buffer = new byte[1024 * 8];
			int length;
			while ((length = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// is stays null when opening the file failed, so there is nothing to close.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			sb.append(new String(bytes.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	/**
	 * 跳到Home的search
	 * @param businessType
	 * @param isInternational
	 * @param param
	 */
	public static void gotoHomeSearch(int businessType, boolean isInternational, String param) {
		Intent intent = new Intent();
		intent.setAction("com.velralio.android.home.broadcast.action.homesearch");
		intent.putExtra("business_type", businessType);
		intent.putExtra("international_travel", isInternational);
		// The params extra is added only when non-empty, so a receiver finds it absent rather than
		// set to an empty string.
		if (!StringUtils.isEmpty(param)) {
			intent.putExtra("params", param);
		}
		// The broadcast stays inside the app process and uses the global context, so callers need
		// not pass one.
		LocalBroadcastManager.getInstance(Globals.getContext()).sendBroadcast(intent);
	}
}
