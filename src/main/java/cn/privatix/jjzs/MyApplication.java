/*
 * Loads the stored login user into the static mUserBean before the parent's startup runs, so other
 * code can read it from the start.
 */
package cn.privatix.jjzs;

import cn.privatix.jjzs.bean.UserBean;
import cn.privatix.jjzs.sqlite.UserDBManager;

public class MyApplication extends MainApplication {
	public static UserBean mUserBean ;
	
	@Override
	public void onCreate() {
		// UserDBManager数据库用来存放登录用户的相应信息
		UserDBManager oUserDBManager = new UserDBManager(this.getApplicationContext());
		// 从数据库中读取用户信息，保存在mUserBean
		mUserBean = oUserDBManager.getOne();
		if (mUserBean != null) {
		}

		super.onCreate();
	}

}
