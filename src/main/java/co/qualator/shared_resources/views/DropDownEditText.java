/*
 * Turns a TextInputEditText into a read-only picker whose choices are Item entries shown in a
 * ListPopupWindow through ItemsAdapter. A row click reaches selectPosition through
 * DropDownItemClickListener. selectPosition records the adapter position, writes the item's label
 * as text, reports its value to OnItemSelectedListener and dismisses the popup. setItemsWithHint
 * can put a hint row with a null value at position 0; that row is drawn in the hint colour,
 * selecting it clears the text, and the index-based setters add one to skip it. selectedPosition
 * stays -1 until something is chosen.
 */
package co.qualator.shared_resources.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import co.qualator.shared_resources.R;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class DropDownEditText extends TextInputEditText {

  public static final int DEFAULT_INDEX = 0;

  public final ItemsAdapter adapter;
  public final ListPopupWindow popup;
  public OnClickListener clickListener;
  public OnItemSelectedListener selectionListener;

  /**
   * Adapter position, counting the hint row; -1 means no selection and is set by the constructor
   * and by setItemsWithHint.
   */
  public int selectedPosition;

  public DropDownEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);

    // Attempt to identify a theme to use for the popup.
    int popupThemeAttrRes;
    {
      // Passing custom_dropDownEditTextStyle as the default style attribute lets the theme supply
      // dropDownPopupTheme when the layout does not.
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownEditText,
          R.attr.custom_dropDownEditTextStyle, 0);
      popupThemeAttrRes = a.getResourceId(R.styleable.DropDownEditText_dropDownPopupTheme, 0);
      a.recycle();
    }

    // If we have a popup theme override, apply it to a new context which
    // will be used to create the popup below. Otherwise, we'll use
    // the default context.
    if (popupThemeAttrRes != 0) {
      // Only the popup and the adapter get the wrapped context, so the adapter's text colours come
      // from the popup theme.
      context = new ContextThemeWrapper(context, popupThemeAttrRes);
    }
    this.popup = new ListPopupWindow(context);
    this.adapter = new ItemsAdapter(context);

    popup.setAdapter(this.adapter);
    popup.D = this;
    popup.s();
    this.selectedPosition = -1;

    popup.E = new DropDownItemClickListener(this);
    // Registered on super because this class's setOnClickListener override only stores the
    // listener in clickListener.
    super.setOnClickListener(new ClickHandler(this, 0));
  }

  /**
   * Returns the first real item's value, not the selected one: with a hint and items [A, B] it
   * reads position 1 and gives A's value. It returns null when the list is missing or holds only
   * the hint.
   */
  public final Object getCurrentItemValue() {
    final ItemsAdapter adapter = this.adapter;
    final int start = adapter.hasHint ? 1 : 0;
    return adapter.items == null || start >= adapter.items.size() ? null :
        ((Item) adapter.items.get(start)).value;
  }

  /**
   * The caller's list is changed in place, with the hint Item inserted at 0, and the adapter keeps
   * that same list. Selection and text are reset because old positions no longer apply.
   */
  public final void setItemsWithHint(final String hint, final ArrayList<Item> itemList) {
    final ItemsAdapter adapter = this.adapter;
    adapter.hasHint = hint != null;
    if (adapter.hasHint) {
      itemList.add(0, new Item(null, hint, null));
    }
    adapter.items = itemList;
    adapter.notifyDataSetChanged();
    this.selectedPosition = -1;
    setText(null);
  }

  public final void selectPosition(final int position,
                                   final TextInputLayout container,
                                   final boolean forceSet) {
    this.selectedPosition = position;
    // getItem returns null for -1; position must stay below the item count, as it is not
    // range-checked here.
    final Item item = (Item) adapter.getItem(position);
    // The hint row and a missing item both give a null label, so the text is cleared.
    final String itemLabel =
        item == null || item.value == null ? null : item.label;
    final ListPopupWindow popup = this.popup;
    popup.t(position);

    // forceSet or a missing container means plain setText; otherwise the label goes through
    // TextViewUtils.setTextSilently with the container.
    if (forceSet || container == null) {
      setText(itemLabel);
    } else {
      TextViewUtils.setTextSilently(container, itemLabel);
    }

    final OnItemSelectedListener listener = this.selectionListener;
    // Picking the hint row still notifies the listener, with a null value.
    if (listener != null && item != null) {
      listener.onItemSelected(item.value);
    }

    popup.dismiss();
  }

  /**
   * Converts an index among real items to an adapter position: with a hint, index 2 becomes
   * position 3; without one, it stays 2.
   */
  public void selectIndex(final int index, final TextInputLayout container) {
    selectPosition(index + (adapter.hasHint ? ItemsAdapter.DEFAULT_HINT_INDEX + 1 :
            ItemsAdapter.DEFAULT_HINT_INDEX),
        container,
        false);
  }

  /**
   * @return the value of the currently selected item. If no position is selected,
   * the value of the item whose label equals the current text, or null if none matches.
   */
  public @Nullable
  Object getSelectedItemValue() {
    // Without a recorded position, the current text is matched against item labels in list order,
    // with the hint row included.
    int position = this.selectedPosition;
    if (position >= 0) {
      Item item = (Item) adapter.getItem(position);
      return item != null ? item.value : null;
    }
    final Editable text = getText();
    if (text == null) {
      return null;
    }
    final String itemLabel = text.toString();
    final List<Item> items = adapter.items;
    if (items != null) {
      for (Item item : items) {
        if (item.label.equals(itemLabel)) {
          return item.value;
        }
      }
    }
    return null;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Reapplied after every draw so the field stays unfocusable, shows no cursor and remains
    // clickable, whatever attributes or other code set.
    setFocusable(false);
    setCursorVisible(false);
    setClickable(true);
  }

  public void setSelectedIndex(final int index) {
    selectPosition(index +
                (adapter.hasHint ? ItemsAdapter.DEFAULT_HINT_INDEX + 1 :
                    ItemsAdapter.DEFAULT_HINT_INDEX),
        null,
        true);
  }

  @Override
  public void setOnClickListener(@Nullable OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setOnItemSelectedListener(@Nullable OnItemSelectedListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  public interface OnItemSelectedListener {
    void onItemSelected(Object value);
  }

  public static class Item {
    public final String caption;
    public final String label;
    public final Object value;

    public Item(final Object value, final String label, final String caption) {
      this.value = value;
      this.label = label;
      this.caption = caption;
    }
  }

  public static class ItemsAdapter extends BaseAdapter {

    public static final int DEFAULT_HINT_INDEX = 0;
    public final LayoutInflater inflater;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public List items;
    public boolean hasHint;

    public ItemsAdapter(final Context context) {
      this.inflater = LayoutInflater.from(context);
      int[] attrs = {android.R.attr.textColorPrimary, android.R.attr.textColorHint};
      TypedArray ta = context.obtainStyledAttributes(attrs);
      // Theme colours for labels and for hint-style rows, falling back to the framework light text
      // colours when the theme lacks the attributes.
      this.primaryTextColor = ta.getColor(0,
          ContextCompat.getColor(context, android.R.color.primary_text_light));
      this.secondaryTextColor = ta.getColor(1,
          ContextCompat.getColor(context, android.R.color.secondary_text_light));
      ta.recycle();
    }

    @Override
    public final int getCount() {
      return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
      final List items = this.items;
      return items == null || position < 0 ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      final List items = this.items;
      final Item item = items == null ? null : (Item) items.get(position);
      if (item == null) {
        return convertView;
      }

      ViewHolder holder;
      // A row is inflated only when there is nothing to recycle, and its text views are cached in
      // the tag so recycled rows skip the lookups.
      if (convertView == null) {
        convertView = this.inflater.inflate(R.layout.item_menu_drop_down,
            parent,
            false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.captionView.setText(item.caption);
      holder.labelView.setText(item.label);
      // Rows with a null value, such as the hint, use the hint colour.
      holder.labelView.setTextColor(
          item.value != null ? primaryTextColor : secondaryTextColor);
      holder.captionView.setVisibility(item.caption != null ? View.VISIBLE : View.GONE);

      return convertView;
    }

    public static class ViewHolder {

      public final TextView captionView;
      public final TextView labelView;

      public ViewHolder(final View view) {
        this.captionView = view.findViewById(R.id.custom_captionValueTextView);
        this.labelView = view.findViewById(R.id.custom_labelValueTextView);
      }
    }
  }

}
