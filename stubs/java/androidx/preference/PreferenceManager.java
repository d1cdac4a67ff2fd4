// Stand-in for AndroidX PreferenceManager: the name of the default shared preferences (a = getDefaultSharedPreferencesName).
package androidx.preference;

import android.content.Context;

public class PreferenceManager {
    private PreferenceManager() {
    }

    /** getDefaultSharedPreferencesName */
    public static String a(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
