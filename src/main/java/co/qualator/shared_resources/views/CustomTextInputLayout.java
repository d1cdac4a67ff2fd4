/*
 * Extends TextInputLayout to paint a fixed label, read from the floatingLabel attribute, above the
 * edit text in place of the usual hint. draw lets the parent render with the hint switched off,
 * then paints the label with its own TextPaint in the layout's typeface and the hint colour for
 * the current drawable state. The paint's text size comes from the hint text appearance, which
 * setHintTextAppearance records and applies and onAttachedToWindow applies again. Without a label,
 * an edit text or hint colours, drawing is left to the parent.
 */
package co.qualator.shared_resources.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import co.qualator.shared_resources.R;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {

  public final TextPaint hintPaint;

  public CharSequence floatingLabel;

  public int hintAppearanceRes;

  public CustomTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout, 0, 0);
    floatingLabel = a.getText(R.styleable.CustomTextInputLayout_floatingLabel);
    a.recycle();
    this.hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
  }

  public CharSequence getFloatingLabel() {
    return floatingLabel;
  }

  public void setFloatingLabel(@Nullable CharSequence floatingLabel) {
    this.floatingLabel = floatingLabel;
  }

  @Override
  public final void draw(Canvas canvas) {
    final EditText editText = getEditText();
    final ColorStateList hintTextColors = getHintTextColor();
    if (floatingLabel == null || editText == null || hintTextColors == null) {
      super.draw(canvas);
      return;
    }
    // The hint is disabled only around the parent draw so its own hint text is not painted under
    // the label, then restored so the hint setting is unchanged afterwards.
    setHintEnabled(false);
    super.draw(canvas);
    setHintEnabled(true);

    final TextPaint hintPaint = this.hintPaint;
    hintPaint.setTypeface(getTypeface());
    hintPaint.setColor(hintTextColors.getColorForState(getDrawableState(),
        hintTextColors.getDefaultColor()));

    // x lines up with where the edit text's text starts, and y is a baseline that puts the glyph
    // tops at the top padding: padding 8 px and ascent -12 px give a baseline of 20 px.
    canvas.drawText(floatingLabel, 0, floatingLabel.length(),
        editText.getLeft() + editText.getCompoundPaddingLeft(),
        getPaddingTop() - hintPaint.ascent(),
        hintPaint);
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    final TextPaint hintPaint = this.hintPaint;
    if (hintPaint != null && hintAppearanceRes != 0) {
      final TypedArray a =
          getContext().obtainStyledAttributes(this.hintAppearanceRes, new int[]{
              android.R.attr.textSize});
      hintPaint.setTextSize(a.getDimension(0, 0));
      a.recycle();
    }
  }

  @Override
  public void setHintTextAppearance(@StyleRes int resId) {
    super.setHintTextAppearance(resId);
    this.hintAppearanceRes = resId;
    final TextPaint hintPaint = this.hintPaint;
    // hintPaint is still null if this runs from the superclass constructor, before the field is
    // assigned; the stored resId lets onAttachedToWindow apply the size later.
    if (hintPaint != null) {
      final TypedArray a =
          getContext().obtainStyledAttributes(resId, new int[]{android.R.attr.textSize});
      hintPaint.setTextSize(a.getDimension(0, 0));
      a.recycle();
    }
  }
}
