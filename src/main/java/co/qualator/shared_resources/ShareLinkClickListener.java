/*
 * Click listener that opens one fixed AboutActivity page URL through the shared
 * DefaultCustomTabsIntent. The page is chosen by the index given at construction.
 */
package co.qualator.shared_resources;

import android.view.View;

import co.qualator.shared_resources.utils.DefaultCustomTabsIntent;

/**
 * Opens one of the social pages of the about screen: 0 Facebook, 1 Twitter, 2 YouTube, 3 Tumblr,
 * 4 LinkedIn, any other Instagram.
 */
public final class ShareLinkClickListener implements View.OnClickListener {
	public final DefaultCustomTabsIntent customTabsIntent;
	public final int index;

	public ShareLinkClickListener(final DefaultCustomTabsIntent customTabsIntent, final int index) {
		this.customTabsIntent = customTabsIntent;
		this.index = index;
	}

	@Override
	public void onClick(final View view) {
		// The index is fixed when the listener is made, so each button needs its own listener. An
		// index outside 0 to 4, negative ones included, falls to the default branch.
		switch (index) {
			case 0: customTabsIntent.openUrl(AboutActivity.FACEBOOK_URL); break;
			case 1: customTabsIntent.openUrl(AboutActivity.TWITTER_URL); break;
			case 2: customTabsIntent.openUrl(AboutActivity.YOUTUBE_URL); break;
			case 3: customTabsIntent.openUrl(AboutActivity.TUMBLR_URL); break;
			case 4: customTabsIntent.openUrl(AboutActivity.LINKEDIN_URL); break;
			default: customTabsIntent.openUrl(AboutActivity.INSTAGRAM_URL); break;
		}
	}
}
