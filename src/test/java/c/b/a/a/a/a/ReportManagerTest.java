/*
 * Checks ReportManager against the real providers under Robolectric: a report must read back with
 * its channel and stable device values, and getInfo must try the preferences first, then the
 * internal file, then the external one.
 */
package c.b.a.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private Context context;
    private ReportManager manager;

    @Before
    public void newProcess() throws Exception {
        // The singleton lives for the process; each test is a new process with a new application.
        Field instance = ReportManager.class.getDeclaredField("instance");
        // The field is private; setting it to null makes the getInstance call below build a new
        // manager for this application.
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        manager = ReportManager.getInstance(context);
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void reportIsReadBackAndKeepsTheDeviceValues() {
        // An id of zeros fails InfoUtil.isValid, so the test expects the next report to take the
        // later id.
        setAndroidId("0000000000000000");
        manager.report("a");
        setAndroidId("5e1f00d2c3b4a697");
        long before = System.currentTimeMillis();
        manager.report("a");

        DataInfo info = manager.getInfo();
        assertEquals("a", info.channel);
        assertEquals("5e1f00d2c3b4a697", info.first);
        // Throws unless the value is UUID text, so the call works as an assertion.
        UUID.fromString(info.second);
        assertTrue(info.timestamp >= before && info.timestamp <= System.currentTimeMillis());

        String second = info.second;
        // A new id and a new channel: the channel must change, while both stored device values
        // stay as first reported.
        setAndroidId("99aa88bb77cc66dd");
        manager.report("b");
        info = manager.getInfo();
        assertEquals("b", info.channel);
        assertEquals("5e1f00d2c3b4a697", info.first);
        assertEquals(second, info.second);
    }

    private static void writeChannel(File file, String channel) throws Exception {
        // Only the channel is written, so fromJson leaves the other fields null and the timestamp
        // 0.
        Files.write(file.toPath(), ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void getInfoFallsBackThroughTheProvidersInOrder() throws Exception {
        setAndroidId("5e1f00d2c3b4a697");
        manager.report("a");
        File internal = new File(context.getFilesDir(), SecondaryProvider.FILE_NAME);
        File external = new File(context.getExternalFilesDir(null), SecondaryProvider.FILE_NAME);
        writeChannel(internal, "2");
        writeChannel(external, "4");
        assertEquals("a", manager.getInfo().channel);

        // commit clears the preferences before returning, so the next getInfo must fall back to
        // the internal file.
        context.getSharedPreferences("report_info", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("2", manager.getInfo().channel);
        assertTrue(internal.delete());
        assertEquals("4", manager.getInfo().channel);
        assertTrue(external.delete());
        // With every store empty, getInfo still gives an object, with its fields null.
        DataInfo empty = manager.getInfo();
        assertNull(empty.channel);
        assertNull(empty.first);
    }
}
