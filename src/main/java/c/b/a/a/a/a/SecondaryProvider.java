/*
 * Stores the report's JSON as UTF-8 text in one file; the Context constructor points at the
 * internal files folder, and the File constructor lets TertiaryProvider point at another one.
 */
package c.b.a.a.a.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Keeps the report in a file in the app's internal files folder.
class SecondaryProvider implements InfoProvider {
    static final String FILE_NAME = "report_info.json";

    private final File file;

    SecondaryProvider(Context context) {
        this(new File(context.getFilesDir(), FILE_NAME));
    }

    SecondaryProvider(File file) {
        this.file = file;
    }

    @Override
    public DataInfo get() {
        try {
            // A missing or unreadable file throws IOException, so get gives null.
            return DataInfo.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void report(DataInfo info) {
        try {
            file.getParentFile().mkdirs();
            // Files.write replaces the whole file; on failure the error is only printed and the
            // old content may stay.
            Files.write(file.toPath(), info.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
