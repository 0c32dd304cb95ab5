/*
 * Holds a handler, a mobile number and two password fields given at construction; it does not
 * implement Runnable and declares no methods.
 */
package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;

public class RegRunnable {

    private Handler handler;
    private String mobile;
    private String password1;
    private String password2;

    public RegRunnable(Handler handler, String mobile, String password1, String password2) {
        this.handler = handler;
        this.mobile = mobile;
        this.password1 = password1;
        this.password2 = password2;
    }
}
