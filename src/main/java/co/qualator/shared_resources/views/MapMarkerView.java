/*
 * Inflates a map marker layout holding an icon and a label, styles both from XML attributes, and
 * turns the view into a Bitmap through the maps utility IconGenerator. The constructor passes 42
 * through ViewsUtils.dpToPx for both sides of its layout params, reads the label text, size, icon
 * tint and label colour, and applies tint and colour only when they are set. renderToBitmap
 * empties the generator's container, adds this view to it, writes the order number into the label
 * and returns the Bitmap the generator produces.
 */
package co.qualator.shared_resources.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import co.qualator.shared_resources.R;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.RotationLayout;

public class MapMarkerView extends ConstraintLayout {

  public final TextView labelView;
  public final IconGenerator iconGenerator;

  public MapMarkerView(Context context) {
    this(context, null);
  }

  public MapMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MapMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    final ConstraintLayout.LayoutParams layoutParams =
        new ConstraintLayout.LayoutParams(ViewsUtils.dpToPx(context, 42f), ViewsUtils.dpToPx(context, 42f));

    setLayoutParams(layoutParams);
    View.inflate(context, R.layout.search_bar_map_marker, this);

    // CustomTextView_Caption is the fallback style when neither the layout nor defStyleAttr
    // supplies a value.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MapMarkerView,
        defStyleAttr, R.style.CustomTextView_Caption);

    final String labelValue = array.getString(R.styleable.MapMarkerView_labelValue);
    // The default of 16 is a pixel value, since the size is applied with COMPLEX_UNIT_PX, so an
    // unset labelSize gives 16 px, not 16 sp.
    final float labelSize =
        array.getDimension(R.styleable.MapMarkerView_labelSize, 16);
    final ColorStateList iconTint =
        array.getColorStateList(R.styleable.MapMarkerView_iconTint);
    final ColorStateList labelColor =
        array.getColorStateList(R.styleable.MapMarkerView_labelColor);

    array.recycle();

    final ImageView markerIconImageView = findViewById(R.id.imageView);
    labelView = findViewById(R.id.searchResultLabelTextView);

    if (iconTint != null) {
      ImageViewCompat.setImageTintList(markerIconImageView, iconTint);
    }

    if (labelColor != null) {
      labelView.setTextColor(labelColor);
    }

    labelView.setText(labelValue);
    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

    this.iconGenerator = new IconGenerator(context);
  }

  public void setLocationOrder(int order) {
    labelView.setText(String.valueOf(order));
  }

  public final Bitmap renderToBitmap(int order) {
    final IconGenerator iconGenerator = this.iconGenerator;
    iconGenerator.b(null);
    final RotationLayout iconGeneratorContainer = iconGenerator.b;
    // Clearing first detaches this view if an earlier call added it, since addView fails for a
    // child that still has a parent.
    iconGeneratorContainer.removeAllViews();
    iconGeneratorContainer.addView(this);

    final View contentView = iconGeneratorContainer.findViewById(R.id.amu_text);
    iconGenerator.c = contentView instanceof TextView ? (TextView) contentView : null;
    // Written just before rendering, so order 3 makes the label in the Bitmap read 3.
    setLocationOrder(order);

    return iconGenerator.a();
  }
}
