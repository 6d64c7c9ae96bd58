/*
 * A runnable entry point written as a Robolectric test. It starts an AppRunner on the port given
 * by the port property, starts the app and waits for the home list to fill. It then lays the
 * screen out at 720 by 1280, prints every text on it and draws it into a PNG file. The runner is
 * stopped in a finally block, so it shuts down even when a step throws. Native graphics mode makes
 * drawing the views put real pixels into the bitmap.
 */
package com.elmevia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in Robolectric, its host here, against the server stand-in and
 * the sample school's data; prints the texts of the home screen and writes a picture of it to
 * target/start-screen.png. Not a test of its own: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger returns 0 when -Dport is missing or is not a number.
        AppRunner runner = new AppRunner(Integer.getInteger("port", 0));
        System.out.println("server stand-in at " + runner.server.getUrl());
        try {
            FrameActivity frame = runner.startApp();
            View root = frame.getWindow().getDecorView();
            // the home tab's list is filled when the server's reply arrives
            AppRunner.waitFor(() -> {
                RecyclerView list = find(root, RecyclerView.class);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
            });
            // 720 by 1280 pixels is the 360 by 640 dp of the Config qualifiers times 2 for xhdpi,
            // so the picture has the size of the configured screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("---- " + frame.getClass().getSimpleName() + " ----");
            for (String text : AppRunner.texts(root))
                System.out.println(text);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            // The bitmap has the same 720 by 1280 size as the layout, so the whole laid-out screen
            // fits into it.
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- picture: " + png.getAbsolutePath());
        } finally {
            runner.stop();
        }
    }

    /**
     * Depth-first search for the first view of the given type, the starting view included; it
     * returns null if none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
