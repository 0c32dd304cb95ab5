// Plain stand-in for the ShareSDK share service, which is not rebuilt: nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
