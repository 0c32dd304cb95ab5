/*
 * Handler subclass whose handleMessage only defers to the base Handler implementation.
 */
package cn.privatix.jjzs.handler;

import android.os.Handler;
import android.os.Message;

public class NewsHandler extends Handler {
	
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
	}

}
