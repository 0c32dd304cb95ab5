/*
 * Declares an empty Handler subclass that adds nothing to android.os.Handler.
 */
package cn.privatix.jjzs.handler;

import android.os.Handler;

public class ImageHandler extends Handler {
}
