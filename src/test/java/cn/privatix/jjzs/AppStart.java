/*
 * Renders the app's first screen rather than asserting anything. launch goes through the launcher
 * to the main screen, and until idles the main looper until tv_4 has text and at least three
 * seconds have passed. The window's root view is then drawn into an ARGB bitmap and written as a
 * PNG, and print walks the view tree depth-first.
 */
package cn.privatix.jjzs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command's start (not a test): opens the launcher against the stand-in server, lets the
 * home tab load, saves target/app-start.png and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppCase {
    /**
     * Marked as a test so the JUnit runner under Robolectric can start it.
     */
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        final TextView tile = (TextView) activity.findViewById(R.id.tv_4);
        long end = System.currentTimeMillis() + 3000;
        // Both conditions must hold: the tile's text may arrive early, and the time limit gives
        // the rest of the home tab at least three seconds to load.
        until(() -> tile.getText().length() > 0 && System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the root's measured size. The class's NATIVE graphics mode is what lets
        // draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png\nTexts on screen:");
        print(root);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so texts of hidden
        // layouts are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
