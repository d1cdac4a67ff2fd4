// Stand-in for an R8-outlined helper that landed in androidx.webkit.internal: the API-23
// TextView.setTextAppearance(int) call of the onboarding pages.
package androidx.webkit.internal;

import android.widget.TextView;

public final class a_2 {
    private a_2() {
    }

    /** Gives a description text view of the onboarding pager its centred body style. */
    public static void v(TextView textView) {
        textView.setTextAppearance(co.qualator.customer.R.style.AppTheme_TextView_Body1_CenterAligned);
    }
}
