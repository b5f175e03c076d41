package c.b.a.a.a.a;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

final class InfoUtil {
    static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    // Not empty and not made of zeros only.
    static boolean isValid(String value) {
        return isNotEmpty(value) && !value.matches("0+");
    }

    // The device's ANDROID_ID.
    static String getFirstValue(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // A new random id; report keeps it from then on, as a stored valid value is not fetched again.
    static String getSecondValue(Context context) {
        return UUID.randomUUID().toString();
    }
}
