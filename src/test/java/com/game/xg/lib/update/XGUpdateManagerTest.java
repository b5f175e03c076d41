/*
 * Robolectric tests for the APK update download in XGAndroidHelper.updateApk, run against a real
 * HTTP server on a free loopback port. The server serves a 50000-byte body only at /files/game.apk
 * and answers 404 everywhere else. Because the download runs off the main thread, await() keeps
 * running the main looper until the download's result appears. The success test checks the saved
 * bytes, the dismissed "Update" progress dialog and the install intent. The failure test checks
 * the toast and that the .apk files are removed.
 */
package com.game.xg.lib.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.game.xg.lib.XGAndroidHelper;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class XGUpdateManagerTest {
    /**
     * Filled with i cast to byte, so the pattern repeats every 256 bytes and a truncated or
     * shifted copy fails the byte comparison.
     */
    private final byte[] apk = new byte[50000];
    private HttpServer server;
    private String baseUrl;
    private AppActivity activity;
    private String folder;

    @Before
    public void startServerAndGame() throws Exception {
        for (int i = 0; i < apk.length; i++)
            apk[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back for baseUrl. Backlog 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/game.apk");
            // -1 tells the server there is no body for the 404. The 200 reply declares exactly
            // 50000 bytes, and closing the stream ends the exchange.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found)
                    out.write(apk);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Set before the folder is looked up, so the lookup runs with external storage reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = XGAndroidHelper.getExternalStorateDir();
    }

    @After
    public void stopServer() {
        // stop(0) does not wait for open exchanges. Each test starts its own server on a new port.
        server.stop(0);
    }

    // Runs the main looper until the download thread's messages bring a result.
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // 400 rounds with a 25 ms sleep give about ten seconds before the test fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            // null means no result yet, which is what both suppliers return before an activity
            // starts or a toast is shown.
            if (value != null)
                return value;
            Thread.sleep(25);
        }
        throw new AssertionError("no result from the download");
    }

    private static void assertProgressDialogShownAndGone() {
        // The latest dialog is expected to be the download's progress dialog, already dismissed
        // when the result arrives.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", shadowOf(dialog).getTitle());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateApkDownloadsTheApkAndOpensTheInstallScreen() throws Exception {
        XGAndroidHelper.updateApk(baseUrl + "game.apk", folder);

        Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
        // The file is expected to be named after the URL's last segment and to match the served
        // bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(folder, "game.apk").toPath()));
        assertProgressDialogShownAndGone();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point to a content: URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadShowsAToastAndClearsTheApks() throws Exception {
        File stale = new File(folder, "old.apk");
        // A leftover apk is written first, so the test can check that a failure clears older apks
        // as well as the one being downloaded.
        Files.write(stale.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        XGAndroidHelper.updateApk(baseUrl + "missing.apk", folder);

        // The exact toast text is matched.
        assertEquals("update failed.", await(ShadowToast::getTextOfLatestToast));
        assertProgressDialogShownAndGone();
        assertFalse(stale.exists());
        assertFalse(new File(folder, "missing.apk").exists());
    }
}
