/*
 * Launches the app the way a launcher does. The launch intent from the package manager names the
 * activity, which is built, set up and settled. The decor view is then measured and laid out at
 * exactly 720×1280. Its visible, non-empty texts are printed depth-first, and it is drawn into a
 * bitmap written to `target/start.png`. `GraphicsMode` NATIVE makes the drawing produce real
 * pixels.
 */
package com.valritro.com.gzedu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (README: mvn test -Dtest=StartApp): the application, then the manifest's
 * launcher activity against the server replacement; prints the texts on the screen and writes target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity class is loaded by the name in the launch intent, so the test follows
        // whatever launcher activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppTestRunner.settle();
        View screen = main.getWindow().getDecorView();
        // The size is set explicitly because the view has no screen to size it. The bitmap uses
        // the same 720×1280, so the drawing fills it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        print(screen);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and writing fails if `target` does not
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: target/start.png");
    }

    private static void print(View view) {
        // A view that isn't visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only `TextView`s with non-empty text are printed. Groups are walked in child order, so
        // the texts come out in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
