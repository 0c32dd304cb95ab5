/*
 * Holds a handler, a mobile number and a password given at construction; it does not implement
 * Runnable and declares no methods.
 */
package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;

public class LoginRunnable {

    private Handler handler;
    private String mobile;
    private String pwd;

    public LoginRunnable(Handler handler, String mobile, String pwd) {
        this.handler = handler;
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
