/*
 * Extends ViewPager2's page-change callback, overriding only the method c, which takes an int
 * state.
 */
package co.qualator.shared_resources.views;

import androidx.viewpager2.widget.ViewPager2;

public class WrapContentOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {

  @Override
  public final void c(int state) {
    throw null;
  }
}
