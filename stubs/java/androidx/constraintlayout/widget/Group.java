// Stand-in for AndroidX ConstraintLayout: Group, whose visibility is given to the sibling views
// named in its constraint_referenced_ids attribute; it takes no room itself.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Group extends View {
    private int[] referencedIds = new int[0];

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) {
                String[] names = attrs.getAttributeValue(i).split(",");
                referencedIds = new int[names.length];
                for (int n = 0; n < names.length; n++) {
                    referencedIds[n] = getResources().getIdentifier(names[n].trim(), "id", context.getPackageName());
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyVisibility();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Visibility is passed on only at attach time and on setVisibility here, while AndroidX also
     * reapplies it, with elevation, to the referenced views before each layout.
     */
    private void applyVisibility() {
        if (referencedIds == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        for (int id : referencedIds) {
            View view = id != 0 ? ((ViewGroup) getParent()).findViewById(id) : null;
            if (view != null) {
                view.setVisibility(getVisibility());
            }
        }
    }
}
