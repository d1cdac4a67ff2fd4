/*
 * Shows one or more circular pictures stacked diagonally so they overlap, filling the view's own
 * bounds. setImagesUrl stores the URLs and lays them out at once if the view already has a size;
 * otherwise onLayout does it later from the stored imageUrls. layoutImages reuses existing
 * children by index, creates missing ones and removes surplus ones, then positions each by hand.
 */
package co.qualator.customer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.qualator.customer.R;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PictureStackView extends FrameLayout {
    public final int borderWidth;

    public final Context context;
    public String[] imageUrls;

    public PictureStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        this.context = context;
        borderWidth = ViewsUtils.dpToPx(context, 1.0F);
    }

    public final void layoutImages(String... imageUrls) {
        // A null or empty list becomes one null entry, so a single placeholder fills the view.
        if (imageUrls == null || imageUrls.length == 0) imageUrls = new String[]{null};
        final int width = getWidth();
        final int height = getHeight();
        final int count = imageUrls.length;
        final int childCount = getChildCount();
        // Surplus children are removed; the remaining ones must be CircleImageView, since they are
        // cast below.
        if (childCount > count) {
            removeViews(count, childCount - count);
        }

        int l = 0;
        int t = 0;
        int r, b;

        int i = 0;

        for (String photoUrl : imageUrls) {
            View rawImageView = getChildAt(i);
            final Context context = this.context;
            CircleImageView pictureView;
            if (rawImageView == null) {
                pictureView = new CircleImageView(context);
                pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(pictureView);
            } else pictureView = (CircleImageView) rawImageView;

            // Each following picture is shifted down and to the left, overlapping the previous one
            if (count > 1) {
                final float overlappingFactor = 1.3f;
                // Each picture is 1.3 times its share of the size, and the rest is split into
                // count - 1 steps. At 300 by 300 with three URLs, each picture is (int)(100 * 1.3)
                // = 130 and the step is (300 - 130) / 2 = 85. The pictures land at left 170, 85
                // and 0 with top 0, 85 and 170, so the last sits bottom left and is drawn above
                // the others.
                final int overlappedWidth = (int) (width / count * overlappingFactor);
                final int overlappedHeight = (int) (height / count * overlappingFactor);

                final int xOffset = (width - overlappedWidth) / (count - 1);
                final int yOffset = (height - overlappedHeight) / (count - 1);

                l = (count - 1 - i) * xOffset;
                t = yOffset * i;
                r = l + overlappedWidth;
                b = t + overlappedHeight;
            } else {
                // With one picture, l and t stay 0, so it fills the whole view.
                r = width;
                b = height;
            }

            pictureView.setBorderColor(ContextCompat.getColor(context, R.color.colorWhite));
            pictureView.setBorderWidth(borderWidth);
            pictureView.layout(l, t, r, b);

            // Only a non-null, non-empty URL goes through the Glide request; otherwise the ic_user
            // placeholder is shown.
            if (photoUrl != null && !photoUrl.isEmpty())
                Glide.b(context)
                        .b(context)
                        .l(photoUrl)
                        .B(ViewsUtils.getCenterCropOptions())
                        .E(pictureView);
            else {
                pictureView.setImageResource(R.drawable.ic_user);
                pictureView.invalidate();
            }

            i++;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Null stored URLs clear every child. An empty but non-null array still reaches
        // layoutImages and so shows one placeholder.
        String[] photosUrl = imageUrls;
        if (photosUrl == null) {
            removeAllViews();
            return;
        }
        layoutImages(photosUrl);
    }

    public void setImagesUrl(@Nullable String... imageUrls) {
        final int width = getWidth();
        final int height = getHeight();
        this.imageUrls = imageUrls;

        // Without a measured size the URLs are only stored, and the next onLayout lays them out.
        if (width > 0 && height > 0) {
            if (imageUrls == null || imageUrls.length == 0) {
                removeAllViews();
                return;
            }

            layoutImages(imageUrls);
        }
    }
}
