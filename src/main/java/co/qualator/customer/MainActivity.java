/*
 * Hosts the customer drawer and the fragment area: onCreate clears the "booking" preferences, sets
 * up the toolbar and drawer toggle, shows LocationsFragment, and fills the drawer header as a
 * guest or, after a user/details request, for the stored user. A fragment lifecycle callback
 * passes fragments to syncDrawerWithFragment, which parses each fragment's tag as a menu item id
 * to check that item and choose the visible menu groups. A positive project id in the launch
 * intent starts a project screen on top. An intent carrying the Branch auto-linked extra makes
 * each onResumeFragments look up a promo code through voucher/details. The live-chat notification
 * listener is a static slot that holds the badge view, and onDestroy empties it only while it is
 * still this activity's.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.OrderItem;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.zoho.livechat.android.ZohoLiveChat;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.referral.Branch;

import org.json.JSONObject;

import java.io.File;

public class MainActivity extends BaseActivity {
	public static final int DEFAULT_INDEX = 0;

	/**
	 * onCreate opens the project screen only for an id above 0, so 0 means none.
	 */
	public static Intent createIntent(long projectId, Context context, String pricingModel) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("extra.PROJECT_ID", projectId);
		intent.putExtra("extra.PRICING_MODEL", pricingModel);

		return intent;
	}

	public Booking booking;

	public ActionBarDrawerToggle drawerToggle;
	public DrawerLayout drawerLayout;
	public NavigationView navigationView;
	public FragmentManager
			fragmentManager;

	public CommonHttpConnection connection;
	public DefaultExpiredClientListener expiredClientListener;
	// The live-chat listener that the drawer header set up for this activity's badge.
	public ProjectActivityCallbacks badgeListener;

	@Override
	public final void onFragmentPopped(Fragment fragment, int resultCode) {
		Class<?> fragmentClass = fragment.getClass();
		if (resultCode == Activity.RESULT_OK && (fragmentClass == CustomerAccountFragment.class || fragmentClass == SignInFragment.class || fragmentClass == InviteFriendsFragment.class)) {
			SignedInUser user = SignedInUser.loadFromPreferences(this);
			if (user == null) {
				setupDrawerHeader(drawerLayout, navigationView, null);
			}
			else {
				loadUserDetails(user);
			}
		}
	}

	@Override
	public final void onBackPressed() {
		if (DrawerLayout.n(navigationView)) {
			drawerLayout.c(navigationView, true);
		}
		else {
			popBackStackOrFinish(Activity.RESULT_CANCELED);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.a.d();
		drawerToggle.f();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the id stays 0 and no project screen is started.
		long projectId = 0;
		String pricingModel = null;
		if (bundle != null) {
			projectId = bundle.getLong("extra.PROJECT_ID", 0);
			pricingModel = bundle.getString("extra.PRICING_MODEL", null);
		}

		if (projectId > 0) {
			startActivity(OrderItem.createProjectIntent(this, "P", projectId, pricingModel));
		}

		// These "booking" preferences are wiped on every onCreate, including
		// recreation after a configuration change.
		SharedPreferences.Editor preferencesEditor = getSharedPreferences("booking", Context.MODE_PRIVATE).edit();
		preferencesEditor.clear();
		preferencesEditor.apply();

		booking = new Booking(this);

		connection = new CommonHttpConnection(this);
		expiredClientListener = new DefaultExpiredClientListener(this, connection);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		fragmentManager = getSupportFragmentManager();
		MaterialToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.u(true);
		}
		drawerLayout = findViewById(R.id.drawerLayout);
		navigationView = findViewById(R.id.navigationView);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar);
		drawerLayout.a(drawerToggle);

		final String firstRunPreferenceKey = "preference_key.FIRST_RUN";
		// A missing flag counts as a first run; it is stored as false straight away, so this
		// branch runs once per saved preferences.
		boolean firstRun = preferences.getBoolean(firstRunPreferenceKey, true);
		if (firstRun) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(firstRunPreferenceKey, false);
			editor.apply();

			drawerLayout.s();
		}

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The tag is the menu item id as text, which lets syncDrawerWithFragment parse it back
		// into a menu item.
		String tag = String.valueOf(R.id.nav_locations);
		fragmentTransaction.j(R.id.fragmentFrameLayout, new LocationsFragment(), tag);
		fragmentTransaction.b = android.R.anim.fade_in;
		fragmentTransaction.c = android.R.anim.fade_out;
		fragmentTransaction.d = android.R.anim.fade_in;
		fragmentTransaction.e = android.R.anim.fade_out;
		fragmentTransaction.d();

		// With false, only fragments of this manager are reported, not children such as the map
		// inside LocationsFragment.
		fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void f(FragmentManager manager, Fragment fragment) {
				syncDrawerWithFragment(fragment);
			}
		}, false);

		// Guests get their header at once; a stored user goes through loadUserDetails, whose
		// handler receives the user.
		SignedInUser user = SignedInUser.loadFromPreferences(this);
		if (user == null) {
			setupDrawerHeader(drawerLayout, navigationView, null);
		}
		else {
			loadUserDetails(user);
		}

		// Clear the downsampled photos cached by a previous session
		File photosCacheDirectory = new File(getCacheDir().getAbsolutePath() + "/photos_cache/");
		// Only files directly inside photos_cache are deleted; File.delete fails silently on a
		// subdirectory that still has contents.
		if (photosCacheDirectory.exists()) {
			String[] fileNames = photosCacheDirectory.list();
			if (fileNames != null && fileNames.length != 0) {
				for (String fileName : fileNames) {
					if (fileName != null) {
						File cachedFile = new File(photosCacheDirectory, fileName);
						if (cachedFile.exists()) {
							cachedFile.delete();
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Returns true when the home item is handled here or the superclass handles the item,
		// false only when neither does.
		if (item != null && item.getItemId() == android.R.id.home && drawerToggle.e) {
			drawerToggle.g();
		}
		else if (!super.onOptionsItemSelected(item)) {
			return false;
		}
		return true;
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.f();
	}

	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();

		// Runs on every onResumeFragments while the extra is on the intent, so each resume can
		// repeat the voucher lookup.
		if (getIntent().getStringExtra("io.branch.sdk.auto_linked") != null) {
			JSONObject sessionParams = Branch.m().n();
			String promoCode = sessionParams.optString("promo_code");
			// optString yields an empty string when the key is absent, so the blank check also
			// covers a missing code.
			if (!promoCode.trim().isEmpty()) {
				Booking booking = this.booking;

				ArrayMap<String, Object> params = new ArrayMap<>();
				params.put("promocode", promoCode);
				connection.requestWithDefaults(this, "voucher/details", "GET", params, new BookingResponseHandler(5, this, booking, promoCode), expiredClientListener);
			}
		}
	}

	/**
	 * Sends the user id by POST; the response handler gets this activity and the user.
	 */
	public final void loadUserDetails(SignedInUser user) {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("user_id", user.getUserId());
		connection.requestWithDefaults(this, "user/details", "POST", params, new LogoutCallback(this, user), expiredClientListener);
	}

	@Override
	public void onDestroy() {
		// The static listener holds the badge view, so it goes with this activity.
		if (ZohoLiveChat.notificationListener == badgeListener)
			ZohoLiveChat.notificationListener = null;
		super.onDestroy();
	}

	/**
	 * Resets the header to the guest state first, then overrides it when a user is given, so a
	 * null user always shows the guest layout. The unread badge is visible only for a count above
	 * 0, and the new listener is stored in badgeListener as well as the static slot so onDestroy
	 * can tell whether it is still the one installed.
	 */
	public final void setupDrawerHeader(DrawerLayout drawerLayout, NavigationView navigationView, SignedInUser user) {
		View headerView = navigationView.x.q.getChildAt(0);
		CircleImageView imageView = headerView.findViewById(R.id.imageView);
		TextView nameTextView = headerView.findViewById(R.id.nameTextView);
		ImageView chevronView = headerView.findViewById(R.id.chevronView);
		Menu menu = navigationView.getMenu();
		MenuItem locationsItem = menu.findItem(R.id.nav_locations);
		MenuItem signInItem = menu.findItem(R.id.signInItem);
		MenuItem signOutItem = menu.findItem(R.id.signOutItem);
		TextView textView = (TextView) menu.findItem(R.id.livechatItem).getActionView().findViewById(R.id.countTextView);
		int unreadNotificationCount = ZohoLiveChat.Notification.b();

		imageView.setImageResource(R.drawable.man_user_white);
		nameTextView.setText("Guest user");
		signInItem.setEnabled(true);
		signOutItem.setEnabled(false);
		textView.setText(String.valueOf(unreadNotificationCount));
		textView.setVisibility(unreadNotificationCount > 0 ? View.VISIBLE : View.GONE);
		ZohoLiveChat.notificationListener = badgeListener = new ProjectActivityCallbacks(textView, 14);

		if (user != null) {
			String photoUrl = user.getPhotoUrl();
			// Without a photo URL the default drawable set above stays.
			if (photoUrl != null) {
				Glide.b(this).c(this).l(photoUrl).B(ViewsUtils.getCenterCropOptions()).E(imageView);
			}
			nameTextView.setText(user.getFullName());
			signInItem.setEnabled(false);
			signOutItem.setEnabled(true);
		}

		// Both listeners are rebuilt with the current user, null for a guest, on every call.
		headerView.setOnClickListener(new RatingTipClickListener(locationsItem, chevronView, menu, user, 4));
		navigationView.setNavigationItemSelectedListener(new NavigationAndResponseListener(this, drawerLayout, navigationView, user, 0));
	}

	/**
	 * Tags that are null or not integers are skipped; a parsed tag must be an id present in the
	 * menu, since getGroupId is then called on the found item.
	 */
	public final void syncDrawerWithFragment(Fragment fragment) {
		String fragmentTag = fragment.getTag();
		if (fragmentTag == null)
			return;
		int itemId;
		try {
			itemId = Integer.parseInt(fragmentTag);
		}
		catch (NumberFormatException e) {
			return;
		}

		ViewGroup headerLayout = navigationView.x.q;
		View headerView = headerLayout.getChildAt(0);
		ImageView chevronView = headerView.findViewById(R.id.chevronView);
		Menu menu = navigationView.getMenu();
		navigationView.setCheckedItem(menu.findItem(itemId));

		int groupId = menu.findItem(itemId).getGroupId();
		// Notification and bottom groups each show alone with the chevron turned 180°. Any other
		// group shows the normal rows without the account rows, with the chevron at 0°.
		if (groupId == R.id.notification_items) {
			chevronView.setRotation(180F);
			menu.setGroupVisible(R.id.main_items, false);
			menu.setGroupVisible(R.id.option_items, false);
			menu.setGroupVisible(R.id.bottom_drawer_items, false);
			menu.setGroupVisible(R.id.notification_items, true);
		}
		else if (groupId != R.id.bottom_drawer_items) {
			chevronView.setRotation(0.0F);
			menu.setGroupVisible(R.id.signed_out_group, true);
			menu.setGroupVisible(R.id.welcome_group, true);
			menu.setGroupVisible(R.id.visitor_group, false);
			menu.setGroupVisible(R.id.signed_in_group, false);
			menu.setGroupVisible(R.id.bottom_drawer_items, false);
			menu.setGroupVisible(R.id.notification_items, false);
		}
		else {
			chevronView.setRotation(180F);
			menu.setGroupVisible(R.id.main_items, false);
			menu.setGroupVisible(R.id.option_items, false);
			menu.setGroupVisible(R.id.bottom_drawer_items, true);
			menu.setGroupVisible(R.id.notification_items, false);
		}
	}
}
