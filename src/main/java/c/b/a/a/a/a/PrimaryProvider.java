/*
 * Holds the report as JSON text under one key of a private preferences file; get turns it back
 * through DataInfo.fromJson, which gives null when nothing is stored.
 */
package c.b.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the report in the app's SharedPreferences.
final class PrimaryProvider implements InfoProvider {
    private static final String KEY = "info";

    private final SharedPreferences preferences;

    PrimaryProvider(Context context) {
        preferences = context.getSharedPreferences("report_info", Context.MODE_PRIVATE);
    }

    @Override
    public DataInfo get() {
        return DataInfo.fromJson(preferences.getString(KEY, null));
    }

    @Override
    public void report(DataInfo info) {
        // apply changes the in-memory copy at once and writes to disk later, so a get right after
        // already sees this report.
        preferences.edit().putString(KEY, info.toJson()).apply();
    }
}
