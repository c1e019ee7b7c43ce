/*
 * Starts MainActivity under Robolectric with native graphics and draws its window into a bitmap.
 * Any dialog still showing is drawn centred on top. The result is saved as a PNG.
 */
package com.aldevel.sqlmini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts MainActivity the way the system does and saves what its screen shows to target/screen.png.
 * Run it with: mvn test -Dtest=ScreenLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {
  @Test
  public void launch() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the queued startup work so that any dialog shown on launch exists before drawing.
    shadowOf(Looper.getMainLooper()).idle();
    View window = activity.getWindow().getDecorView();
    // The bitmap matches the decor view's laid-out size.
    Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(screen);
    window.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dialog has its own window, which the activity's decor view does not draw, so it is painted
    // separately.
    if (dialog != null && dialog.isShowing()) {
      View dialogWindow = dialog.getWindow().getDecorView();
      // The translation centres the dialog, e.g. a 900-pixel dialog in a 1080-pixel window starts
      // 90 pixels in.
      canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
      dialogWindow.draw(canvas);
    }
    // The path is relative to the working directory, normally the project root under Maven.
    File file = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality of 100 has no effect.
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved to " + file.getAbsolutePath());
  }
}
