/*
 * Forwards a popup row click to DropDownEditText.selectPosition with the clicked position, no
 * container and forceSet true, so the label is written with setText and the popup is dismissed.
 */
package co.qualator.shared_resources.views;

import android.view.View;
import android.widget.AdapterView;

public final class DropDownItemClickListener implements AdapterView.OnItemClickListener {

  public final DropDownEditText dropDown;

  public DropDownItemClickListener(DropDownEditText dropDown) {
    this.dropDown = dropDown;
  }

  @Override public void onItemClick(AdapterView parent, View view, int position, long id) {
    dropDown.selectPosition(position, null, true);
  }
}
