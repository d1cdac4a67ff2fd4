// Stand-in for Flipboard bottomsheet: BottomSheetLayout, shows a sheet view at its bottom over a dimmed
// backdrop; a tap on the backdrop dismisses it.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View dim;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** showWithSheetView(sheetView, viewTransformer) */
    public void i(View sheetView, Object viewTransformer) {
        e(null);
        dim = new View(getContext());
        dim.setBackgroundColor(0x80000000);
        dim.setOnClickListener(v -> e(null));
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.sheetView = sheetView;
        // Appears at once with no slide animation, and viewTransformer is ignored.
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** dismissSheet(runAfterDismiss) */
    public void e(Runnable runAfterDismiss) {
        if (sheetView != null) {
            removeView(sheetView);
            removeView(dim);
            sheetView = null;
            dim = null;
        }
        if (runAfterDismiss != null) {
            // Runs at once, where the library waits for the dismiss animation to end.
            runAfterDismiss.run();
        }
    }

    /** isSheetShowing() */
    public boolean g() {
        return sheetView != null;
    }
}
