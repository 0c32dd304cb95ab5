/*
 * Initializes ShareSDK and calls DeviceUtils.getVersionCode at process start; map is a static map
 * shared across the whole process.
 */
package cn.privatix.jjzs;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.shoudu.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {
    
	public static Map map=new HashMap();
	
	@Override
	public void onCreate() {
		super.onCreate();
		ShareSDK.initSDK(this);

		DeviceUtils.getVersionCode(getApplicationContext());
	}

	
}
