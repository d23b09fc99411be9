/*
 * Runs the launcher screen against StubServer fed from the repository's stubs/server files, then
 * prints and renders what the screen shows instead of asserting on it.
 */
package com.pribevel.wechatrestore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.server.StubServer;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example: the server stand-in with stubs/server's data, then Main2Activity as the
 * launcher opens it. Prints the toolbar title and the notice, and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The users file is passed as it is, so a login by a username not in it is written back
        // into stubs/server/users.json.
        HttpServer server = StubServer.start(new File("stubs/server/server.properties"),
                new File("stubs/server/users.json"), new File("stubs/server/history.json"));
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TextView notice = activity.findViewById(R.id.tvNotice);
        TestSupport.waitFor(() -> notice.length() > 0);
        System.out.println("Title:  " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        System.out.println("Notice: " + notice.getText());

        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes Robolectric really draw, so the bitmap holds the laid-out
        // window at its measured size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop(0);
    }
}
