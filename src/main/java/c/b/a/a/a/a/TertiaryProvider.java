package c.b.a.a.a.a;

import android.content.Context;

import java.io.File;

// Keeps the report in a file in the app's external files folder.
final class TertiaryProvider extends SecondaryProvider {
    TertiaryProvider(Context context) {
        super(new File(context.getExternalFilesDir(null), FILE_NAME));
    }
}
