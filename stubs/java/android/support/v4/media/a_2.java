// Stand-in for R8's outlined helper class under android.support.v4.media: small string and list helpers that the code calls.
package android.support.v4.media;

import android.widget.EditText;

import java.util.List;

public final class a_2 {
    private a_2() {
    }

    /** the element n places from the end: list.get(list.size() - n) */
    public static Object d(List<?> list, int n) {
        return list.get(list.size() - n);
    }

    /** editText.getText().toString().trim() */
    public static String e(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** a + n + b */
    public static String h(String a, int n, String b) {
        return a + n + b;
    }

    /** a + n + b + m */
    public static String i(String a, int n, String b, int m) {
        return a + n + b + m;
    }
}
