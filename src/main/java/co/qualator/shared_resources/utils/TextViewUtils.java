/*
 * Static main-thread helpers for Android text widgets: clearing a TextInputLayout's error once its
 * text changes, reading an integer with a floor from an EditText, building clickable or two-line
 * spanned text, drawing place-info icons after the text, and setting a TextInputLayout's text
 * without the hint animation. setReadOnlyText builds on setTextSilently, and the icon helper sizes
 * every icon from the text view's line height.
 */
package co.qualator.shared_resources.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import co.qualator.shared_resources.R;
import co.qualator.shared_resources.models.PlaceInfo;

import com.google.android.material.textfield.TextInputLayout;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {

  @MainThread
  public static void clearErrorOnTextChange(TextInputLayout layout) {
    TextView editText = layout.getEditText();
    // Fails here, at setup, because the watcher below needs an attached field to register on.
    if (editText == null) {
      throw new NullPointerException("No EditText attached to TextInputLayout");
    }

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so an error shown by validation disappears as soon as the user
        // types; setErrorEnabled(false) also drops the error view.
        layout.setErrorEnabled(false);
        layout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @MainThread
  public static int parseMinInt(EditText textView, int minimumValue) {
    String valStr = textView.getText().toString();
    // Empty text or a value below the minimum returns the minimum: with minimumValue 5, "3" gives
    // 5 and "12" gives 12.
    if (!valStr.isEmpty()) {
      try {
        int value = Integer.parseInt(valStr);
        if (value >= minimumValue) {
          minimumValue = value;
        }
      } catch (NumberFormatException e) {
        // Non-numeric or out-of-int-range text is reported under the tag ViewsUtils and the
        // minimum is returned.
        SentryLogcatAdapter.f("ViewsUtils", e.getMessage(), e);
      }
    }
    return minimumValue;
  }

  @MainThread
  public static void setClickableSpanText(final TextView textView,
                                          @StringRes int leadingTextResId,
                                          @StringRes int linkTextResId,
                                          @StringRes int trailingTextResId,
                                          ClickableSpan clickableSpan) {

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    Context context = textView.getContext();

    // A resource id of 0 skips the leading or trailing part; the link text is always required.
    if (leadingTextResId != 0) {
      spannableStringBuilder.append(context.getString(leadingTextResId));
    }

    // The span starts after the leading text: with a 9-character lead and a 4-character link it
    // covers offsets 9 to 13.
    int start = spannableStringBuilder.length();
    spannableStringBuilder.append(context.getString(linkTextResId));
    spannableStringBuilder.setSpan(clickableSpan, start, spannableStringBuilder.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    if (trailingTextResId != 0) {
      spannableStringBuilder.append(context.getString(trailingTextResId));
    }

    // ClickableSpan clicks are only dispatched through a link movement method; the transparent
    // highlight keeps the pressed link from being painted with a selection color.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(Color.TRANSPARENT);
    textView.setText(spannableStringBuilder);
  }

  @MainThread
  public static void setTextWithClickAction(TextView textView, CharSequence text, final View view) {
    SpannableStringBuilder sb = new SpannableStringBuilder(text);
    // The span covers the whole text, so a tap anywhere on it is forwarded to view's click
    // handling.
    sb.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        view.performClick();
      }
    }, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // A text view that is its own target is clicked directly; a link movement method would click
    // it a second time through the span.
    if (view != textView) {
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    textView.setText(sb);
  }

  /**
   * Adds a second, smaller line under the text already shown, keeping its spans. A null or empty
   * subtitle adds nothing.
   */
  @MainThread
  public static void setSubtitle(TextView textView, String subtitle) {
    if (subtitle == null || subtitle.isEmpty()) {
      return;
    }
    // Copies the current text with its spans, so repeated calls stack more subtitle lines.
    SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
    int start = sb.length();
    sb.append('\n').append(subtitle);
    // Starts at the newline, so the break and the subtitle shrink to 85% while the original text
    // keeps its size.
    sb.setSpan(new RelativeSizeSpan(0.85f), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(sb);
  }

  /**
   * Renders up to three compound drawables onto the trailing side of the text view, according to
   * the information provided in PlaceInfo: an elevator icon, a stairs icon and, if the comment is
   * not empty, a comment icon
   */
  @MainThread
  public static void setInfoDrawables(TextView textView, PlaceInfo info) {
    // A null info removes every compound drawable and its padding.
    if (info == null) {
      textView.setCompoundDrawablePadding(0);
      TextViewCompat.f(textView, null, null, null, null);
    } else {
      Context context = textView.getContext();
      Resources resources = context.getResources();
      @SuppressWarnings("ConstantConditions") VectorDrawableCompat elevatorDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_elevator_24dp, context.getTheme());
      @SuppressWarnings("ConstantConditions") VectorDrawableCompat stairsDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_stairs_24dp, context.getTheme());
      @SuppressWarnings("ConstantConditions") VectorDrawableCompat infoDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_info_24dp, context.getTheme());

      // If any icon cannot be created the failure is logged and the view keeps whatever drawables
      // it already had.
      if ((elevatorDrawable == null) || (stairsDrawable == null) || (infoDrawable == null)) {
        Throwable e = new NullPointerException("Unexpected error while creating VectorDrawables " +
            "elevatorDrawable: " + elevatorDrawable + " " +
            "stairsDrawable: " + stairsDrawable + " " +
            "commentDrawable: " + infoDrawable);
        CrashReportHandler.Companion.logException(TextViewUtils.class, e);
        return;
      }

      List<Drawable> iconList = new ArrayList<>();
      // Each icon is a square one text line high.
      int height = Math.round(textView.getLineHeight());
      int padding = resources.getDimensionPixelOffset(R.dimen
          .compound_drawable_padding_small);
      // The icons take the secondary text color as resolved for the view's current state, or 0 if
      // no entry matches; when that attribute gives no color list, no tint is applied.
      int[] state = textView.getDrawableState();
      TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
      ColorStateList tintColorStateList = ta.getColorStateList(0);
      ta.recycle();
      if (tintColorStateList != null) {
        int tintColor = tintColorStateList.getColorForState(state, 0);
        DrawableCompat.m(elevatorDrawable, tintColor);
        DrawableCompat.m(stairsDrawable, tintColor);
        DrawableCompat.m(infoDrawable, tintColor);
      }
      if (info.hasElevator()) {
        iconList.add(elevatorDrawable);
      }
      // Any positive count of flights shows the stairs icon; zero or negative hides it.
      if (info.getStairsFlightsCount() > 0) {
        iconList.add(stairsDrawable);
      }
      if (!android.text.TextUtils.isEmpty(info.getAdditionalInfo())) {
        iconList.add(infoDrawable);
      }

      // With no matching info the layer list is empty and gets zero width, yet the padding is
      // still applied.
      LayerDrawable drawable = new LayerDrawable(iconList.toArray(new Drawable[0]));
      int count = drawable.getNumberOfLayers();
      drawable.setBounds(0, 0, height * count, height);
      // Lays the icons side by side: with a line height of 40 and three icons the whole drawable
      // is 120 wide and the icons sit at 0-40, 40-80 and 80-120.
      for (int i = 0; i < count; i++) {
        Drawable innerDrawable = drawable.getDrawable(i);
        innerDrawable.setBounds(height * i, 0, height * (i + 1), height);
      }

      textView.setCompoundDrawablePadding(padding);
      TextViewCompat.f(textView, null, null, drawable, null);
    }
  }

  @MainThread
  public static void setReadOnlyText(TextInputLayout textInputLayout, String text) {
    Context context = textInputLayout.getContext();
    EditText editText = textInputLayout.getEditText();
    // The color is read before the text is set; when the theme lacks textColorPrimary the
    // platform's dark-theme primary text color is used.
    TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
    int defColor = ContextCompat.getColor(context, android.R.color.primary_text_dark);
    int textColor = ta.getColor(ta.getIndex(0), defColor);
    ta.recycle();

    setTextSilently(textInputLayout, text);
    if (editText == null) {
      return;
    }

    // Disabling the field stops editing, and the explicit color plus removed background make it
    // read as plain text.
    editText.setEnabled(false);
    editText.setClickable(false);
    editText.setTextColor(textColor);
    editText.setBackground(null);
  }

  @MainThread
  public static void setTextSilently(TextInputLayout textInputLayout, CharSequence text) {
    TextView editText = textInputLayout.getEditText();
    if (editText == null) {
      return;
    }
    // The hint animation is off only for this one update, so a programmatic change moves the hint
    // without animating, and later user edits animate again.
    textInputLayout.setHintAnimationEnabled(false);
    // For an AutoCompleteTextView, passing false keeps the new text from filtering and opening the
    // suggestion list.
    if (editText instanceof AutoCompleteTextView) {
      ((AutoCompleteTextView) editText).setText(text, false);
    } else {
      editText.setText(text);
    }
    textInputLayout.setHintAnimationEnabled(true);
  }

  /**
   * Empty base type joining BaseAdapter and Filterable, so autocomplete adapters can be held under
   * one type.
   */
  public static abstract class BaseAutocompleteAdapter extends BaseAdapter
      implements Filterable {
  }
}
