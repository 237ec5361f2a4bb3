/*
 * Exposes native bsdiff diff and patch functions through JNI; the static block loads the library
 * once, when the class is first initialized, before any native call.
 */
package com.velralio.android.rn.react.patch;

public class PatchUtils {
	static{
		System.loadLibrary("bsdiff");
	}

	//生成差分包
    public static native int diff(String oldfilePath,
                                    String newfilePath,
                                    String diffPatchfilePath);
     
    //合成更新
    public static native int patch(String oldfilePath,
                                    String newfilePath,
                                    String diffPatchfilePath);

}
