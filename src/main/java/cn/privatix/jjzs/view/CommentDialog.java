package cn.privatix.jjzs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class CommentDialog extends Dialog {

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The window's soft input mode is set before the dialog's own onCreate runs.
     */
    protected void onCreate(Bundle paramBundle) {
        getWindow().setSoftInputMode(18);
        super.onCreate(paramBundle);
    }
}
