// Stand-in for AndroidX ShareCompat: IntentBuilder makes an ACTION_SEND intent (a = getIntent).
package androidx.core.app;

import android.content.Context;
import android.content.Intent;

public final class ShareCompat {
    private ShareCompat() {
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * The context is ignored, so no calling-package extras go in; AndroidX's IntentBuilder
         * adds them.
         */
        public IntentBuilder(Context context) {
        }

        public IntentBuilder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public IntentBuilder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public IntentBuilder setSubject(String subject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }

        /** getIntent: the share intent, which the caller wraps in its own chooser */
        public Intent a() {
            return intent;
        }
    }
}
