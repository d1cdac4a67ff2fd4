/*
 * Shows the state of one customer project and its sub project offers, identified by the long extra
 * "extra.PROJECT_ID" from the intent or from saved state. onCreate binds views and listeners, and
 * onResume triggers loadProject. loadProject reschedules a 60-second refresh task and, once the
 * signed-in user loads, requests the project status. updateOfferState then picks a title, message
 * and button set from the sub project statuses and fills in the details. Local project broadcasts,
 * the cancel submenu handler and results for request code 100 all feed back into loadProject or
 * updateOfferState, while the nested adapter renders one row per sub project offer.
 */
package co.qualator.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.DeliveryProOffer;
import co.qualator.customer.models.OfferProject;
import co.qualator.customer.models.OfferSubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.ProjectBroadcastReceiver;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.CancelMenuHandler;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ProjectUtils;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfferProjectActivity extends BaseActivity
{
	public CommonHttpConnection httpConnection;
	public DefaultExpiredClientListener expiredClientListener;

	public NumberFormat currencyFormat;
	public View detailsView;
	public TextView statusMessage;
	public TextView projectNameView;
	public TextView pickupView;
	public TextView dropoffView;
	public TextView totalPriceView;
	public MaterialButton showAllLocationsButton;
	public OfferSubProjectsRecyclerAdapter offersAdapter;
	public Button primaryActionButton;
	public Button secondaryActionButton;

	/**
	 * Null until a project has been handed to the activity; the broadcast listener, the options
	 * menu and the cancel handler all either check it or pass it on as possibly null.
	 */
	@Nullable
	public OfferProject project;
	/**
	 * Zero means no project was given; onCreate then stops early and leaves the handler, receiver
	 * and refresh fields null, which is why onResume and onPause null-check them.
	 */
	public long projectId;
	/**
	 * Set by onActivityResult so that the onResume Android runs right after it does not reload the
	 * project over the sub project just merged in; onResume clears it again.
	 */
	public boolean skipNextRefresh;

	public CancelMenuHandler cancelMenuHandler;
	public ProjectBroadcastReceiver projectReceiver;

	/**
	 * Posts refreshTask; loadProject reposts it on every call, and onPause removes it so no
	 * refresh fires while the activity is paused.
	 */
	public Handler refreshHandler;
	public DeferredTask refreshTask;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_offer_project);

		// The intent extra wins and the saved value is only its default, so a recreated activity
		// whose intent lacks the extra falls back to the id stored by onSaveInstanceState, and to
		// 0 if neither exists.
		this.projectId = getIntent().getLongExtra("extra.PROJECT_ID", savedInstanceState != null ? savedInstanceState.getLong("extra.PROJECT_ID", 0L) : 0L);
		// With no id there is nothing to load: a dialog with DismissFinishListener is built, the
		// missing extra is reported to CrashReportHandler, and setup stops before any view or
		// connection field is assigned.
		if (this.projectId == 0L) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.a.g = "Select a Project first.";
			builder.k(R.string.alert_ok, null);
			builder.a.n = new DismissFinishListener(this, 0);
			builder.q();

			final IllegalArgumentException exception = new IllegalArgumentException(getClass().getSimpleName() + " needs extra.PROJECT_ID passed through intent's extra to work.");
			CrashReportHandler.Companion.logException(getClass(), exception);
			return;
		}

		this.httpConnection = new CommonHttpConnection(this);
		this.expiredClientListener = new DefaultExpiredClientListener(this, this.httpConnection);

		// Prices are always formatted in US dollars, whatever the device locale; the same instance
		// is shared with the adapter so row prices and the total match, e.g. 200.5 becomes
		// $200.50.
		this.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		this.detailsView = findViewById(R.id.offer_details_view);
		this.statusMessage = findViewById(R.id.status_message);
		this.projectNameView = findViewById(R.id.project_name_view);
		this.pickupView = findViewById(R.id.pickup_place_view);
		this.showAllLocationsButton = findViewById(R.id.show_locations_button);
		this.dropoffView = findViewById(R.id.dropoff_place_view);
		final RecyclerView offersRecyclerView = findViewById(R.id.sub_projects_view);
		this.primaryActionButton = findViewById(R.id.primary_action_button);
		this.secondaryActionButton = findViewById(R.id.secondary_action_button);
		this.totalPriceView = findViewById(R.id.total_price_view);

		this.offersAdapter = new OfferSubProjectsRecyclerAdapter(this, currencyFormat);
		offersRecyclerView.setAdapter(this.offersAdapter);

		setActionBarTitle(getString(R.string.title_offer_project, this.projectId));
		this.offersAdapter.offerClickListener = new ProjectActivityCallbacks(this, 1);

		this.primaryActionButton.setOnClickListener(new OfferAcceptClickListener(this, 0));

		this.secondaryActionButton.setOnClickListener(new OfferAcceptClickListener(this, 1));

		// Stays hidden, while still taking up layout space, until updateOfferState fills the views
		// and makes it visible as its last step.
		this.detailsView.setVisibility(View.INVISIBLE);

		// The handler is built here, while the project is still null; it is given the project later.
		getCancelMenuHandler();

		// Created in onCreate on the main thread, so the refreshTask posted to it also runs on the
		// main thread.
		this.refreshHandler = new Handler();
		this.refreshTask = new DeferredTask(this, 1);
		// Created once here, but registered only between onResume and onPause.
		this.projectReceiver = new ProjectBroadcastReceiver(new ProjectBroadcastReceiver.OnProjectListener() {

			@Override
			public void onProjectUpdated(final long projectId, final long subProjectId) {
				// A broadcast for this project reloads it; userInteraction is true only while no
				// project has been loaded yet.
				final long selectedProjectId = OfferProjectActivity.this.projectId;
				if (selectedProjectId == projectId) {
					loadProject(selectedProjectId, OfferProjectActivity.this.project == null);
					return;
				}

				final OfferProject project = OfferProjectActivity.this.project;
				if (project == null) {
					return;
				}

				// A broadcast for another project id still triggers a reload when its sub project
				// id matches one of this project's offers; one match is enough, hence the break.
				for (final OfferSubProject subProject : project.subProjectOffers) {
					if (subProject.subProjectId == subProjectId) {
						loadProject(OfferProjectActivity.this.projectId, OfferProjectActivity.this.project == null);
						break;
					}
				}
			}

			@Override
			public void onProjectCancelled(final long projectId) {
				// Only a cancellation of this project id shows the canceled dialog; cancellations
				// of other ids are ignored.
				if (projectId == OfferProjectActivity.this.projectId)
					showProjectCanceledDialog();
			}

		});
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// Uses the same key that onCreate reads, so a recreated activity finds its project again.
		outState.putLong("extra.PROJECT_ID", this.projectId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Reloads on every return to the foreground, including the first one after onCreate,
		// unless an activity result delivered just before has already updated the data.
		if (!this.skipNextRefresh && this.projectId > 0) {
			loadProject(this.projectId, true);
		}
		this.skipNextRefresh = false;

		// Null when onCreate exited early for a missing project id.
		if (this.projectReceiver != null) {
			LocalBroadcastManager.getInstance(OfferProjectActivity.this)
			.registerReceiver(this.projectReceiver, this.projectReceiver.getFilter());
		}
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Drops the pending periodic refresh; the next onResume calls loadProject, which posts it
		// again.
		if (this.refreshHandler != null && this.refreshTask != null) {
			this.refreshHandler.removeCallbacks(this.refreshTask);
		}

		if (this.projectReceiver != null) {
			LocalBroadcastManager.getInstance(OfferProjectActivity.this)
			.unregisterReceiver(this.projectReceiver);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_customer_offer, menu);
		// Handing over the submenu on every inflation keeps the handler pointing at the current
		// menu; updateMenu runs here only when a project is already present.
		final CancelMenuHandler handler = getCancelMenuHandler();
		final OfferProject project = this.project;
		if (menu != null) {
			handler.cancelSubMenu = menu.findItem(R.id.action_cancel_project).getSubMenu();
		}
		if (project != null) {
			handler.updateMenu(project, null);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// The support item is handled here with the possibly null project; every other item goes
		// to the cancel handler first and reaches the base class only if the handler returns
		// false.
		if (item.getItemId() == R.id.action_project_support) {
			ProjectUtils.initSupportChat(getClass(), this.project);
			return true;
		}

		if (getCancelMenuHandler().handleMenuItemSelected(OfferProjectActivity.this, item, this.project)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 100 that carries data is handled; any other
		// result leaves skipNextRefresh unchanged, so onResume reloads as usual.
		if (resultCode == RESULT_OK && data != null && requestCode == 100) {
			this.skipNextRefresh = true;
			final OfferSubProject updatedSubProject = data.getParcelableExtra("extra.OFFER_SUB_PROJECT");
			if (this.project == null || updatedSubProject == null) {
				return;
			}

			// The returned sub project is located through equals via indexOf, then replaced both
			// in the project and in the adapter, and the screen state is recomputed without a
			// network call.
			final int projectOfferIndex = this.project.subProjectOffers.indexOf(updatedSubProject);
			this.project.subProjectOffers.set(projectOfferIndex, updatedSubProject);
			this.offersAdapter.updateOffer(projectOfferIndex, updatedSubProject);
			updateOfferState(this.project);
		}
	}

	/**
	 * Built lazily, at most once, before the project arrives too, so that the options menu can hand it
	 * the cancel submenu; updateMenu fills that once the project is loaded.
	 */
	public final CancelMenuHandler getCancelMenuHandler() {
		if (this.cancelMenuHandler == null) {
			// The project passed in is whatever this.project holds at first creation, which from
			// onCreate is null.
			this.cancelMenuHandler = new CancelMenuHandler(this, project, this.httpConnection, this.expiredClientListener);
			this.cancelMenuHandler.onCancelProjectSelectedListener = new CancelMenuHandler.OnCancelProjectSelectedListener() {

				@Override
				public void onProjectCancelled() {
					// After a successful cancel the activity closes using its exit transition.
					supportFinishAfterTransition();
				}

				@Override
				public void onCancelFailed(final String message) {
					// The failure message goes into a long Snackbar on rootView; the loaded
					// project and views are left as they are.
					Snackbar.make(OfferProjectActivity.this.rootView, message, Snackbar.LENGTH_LONG)
					.i();
				}

				@Override
				public void onConfirmedProjectCancelled() {
					// A confirmed cancellation reloads the project as a user-initiated request so
					// that the new status is fetched.
					loadProject(OfferProjectActivity.this.projectId, true);
				}

			};
		}

		return this.cancelMenuHandler;
	}

	/**
	 * Reached both from a cancel broadcast and from updateOfferState when a loaded project turns
	 * out to be canceled.
	 */
	public final void showProjectCanceledDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(OfferProjectActivity.this);
		builder.a.g = "Project canceled.";
		builder.k(R.string.alert_ok, null);
		builder.a.n = new DismissFinishListener(OfferProjectActivity.this, 3);
		builder.q();
	}

	/**
	 * Every call pushes the periodic refresh 60 seconds ahead, so a load triggered by a resume or
	 * a broadcast also postpones the next timed one. The request waits for
	 * SignedInUser.loadSignedInUser, then GETs offer/projects/{projectId}/project-status and
	 * passes userInteraction through as the last argument; e.g. loadProject(42, true) requests
	 * offer/projects/42/project-status.
	 */
	public final void loadProject(final long projectId, final boolean userInteraction) {
		// Reschedule the periodic status refresh
		if (this.refreshHandler != null && this.refreshTask != null) {
			this.refreshHandler.removeCallbacks(this.refreshTask);
			// Removing the task before posting it keeps a single pending refresh however often
			// loads happen.
			this.refreshHandler.postDelayed(this.refreshTask, 60000L);
		}

		SignedInUser.loadSignedInUser(OfferProjectActivity.this, new OfferProjectUserLoadListener(OfferProjectActivity.this) {

			@Override
			public void onUserLoaded(final SignedInUser signedInUser) {
				// Here this is the anonymous user listener, not the activity, so
				// ProjectActivityCallbacks and ClientErrorRedirectListener receive the listener.
				httpConnection.requestWithParams(OfferProjectActivity.this, "offer/projects/" + projectId + "/project-status", "GET", null, new ProjectActivityCallbacks(this, 2), OfferProjectActivity.this.expiredClientListener, new ClientErrorRedirectListener(this, 0), null, userInteraction);
			}

		});
	}

	/**
	 * Checks run in a fixed order and each dialog case returns early: no offers, then canceled,
	 * then only closed offers. Only the remaining open states set the title, message and buttons
	 * and fill in the name, locations and total. The locations list must not be empty, since its
	 * first entry is read unconditionally.
	 */
	public final void updateOfferState(final OfferProject project) {
		final ArrayList<OfferSubProject> subProjectOffers = project.subProjectOffers;
		if (subProjectOffers.isEmpty()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(OfferProjectActivity.this);
			builder.a.g = "No SubProject offer.";
			builder.k(R.string.alert_ok, null);
			builder.a.n = new DismissFinishListener(OfferProjectActivity.this, 1);
			builder.q();
			return;
		}

		// Canceled when every sub project is canceled or the project is marked "C"
		boolean projectCanceled = true;
		// E.g. statuses CANCELED and OPENED with number "X" give false, while a list where every
		// status is CANCELED gives true without number being read.
		for (final OfferSubProject subProject : subProjectOffers) {
			if (subProject.offerStatus != OfferSubProject.Status.CANCELED) {
				projectCanceled = project.number.equals("C");
				break;
			}
		}
		if (projectCanceled) {
			showProjectCanceledDialog();
			return;
		}

		// When OfferProject reports only closed offers, the accepted dialog is built with
		// customerName in its text, and the rest of the screen is not updated.
		if (project.hasOnlyClosedOffers()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(OfferProjectActivity.this);
			builder.a.e = "Project accepted";
			builder.a.g = "Delivery Pro(s) will arrive at " + project.customerName;
			builder.k(R.string.alert_ok, null);
			builder.a.n = new DismissFinishListener(OfferProjectActivity.this, 2);
			builder.q();
			return;
		}

		// An offer counts as new when its sub project is OPENED, has no matched offer yet and has
		// numberOfOffersAvailable above zero; the adapter uses the same status and count test for
		// a row's select button.
		boolean hasNewOffers = false;
		for (final OfferSubProject subProject : subProjectOffers) {
			if (subProject.offerStatus == OfferSubProject.Status.OPENED && subProject.matchedOffer == null && subProject.numberOfOffersAvailable > 0) {
				hasNewOffers = true;
				break;
			}
		}

		final List<OfferSubProject> subProjects = project.subProjectOffers;
		// A matched offer on an OPENED sub project means a price waits for confirmation; this
		// state wins over new offers and leaves only the secondary button visible.
		boolean startedOffers = false;
		for (final OfferSubProject subProject : subProjects) {
			if (subProject.offerStatus == OfferSubProject.Status.OPENED && subProject.matchedOffer != null) {
				startedOffers = true;
				break;
			}
		}
		if (startedOffers) {
			setTitle("Confirm Project price");
			this.statusMessage.setText("Review updated Project price and confirm. Project will not proceed until you confirm.");
			this.primaryActionButton.setVisibility(View.GONE);
			this.secondaryActionButton.setVisibility(View.VISIBLE);
		} else if (hasNewOffers) {
			// Builds the role named in the message: the status text of the first OPENED sub
			// project, replaced by "Delivery Pro" as soon as a second OPENED one is seen. E.g. two
			// OPENED rows give "No Delivery Pro accepted at initial estimate yet...".
			String deliveryProsString = "";
			for (final OfferSubProject subProject : subProjects) {
				if (subProject.offerStatus == OfferSubProject.Status.OPENED) {
					if (!TextUtils.isEmpty(deliveryProsString)) {
						deliveryProsString = "Delivery Pro";
						break;
					}
					deliveryProsString = subProject.status;
				}
			}
			setTitle("Review offers");
			this.statusMessage.setText("No " + deliveryProsString + " accepted at initial estimate yet. Some are willing to do at a different price.");
			this.primaryActionButton.setVisibility(View.GONE);
			this.secondaryActionButton.setVisibility(View.GONE);
		} else {
			// A sub project counts as expired when it is TIMED_OUT or was created 600000 ms (ten
			// minutes) ago or more; the loop stops at the first OPENED one still inside that
			// window. E.g. a single OPENED offer created 11 minutes ago is expired, so the primary
			// button appears, while one created 5 minutes ago keeps the contacting message.
			final long millis = System.currentTimeMillis();
			boolean expiredOffer = false;
			boolean pendingOffer = false;
			for (final OfferSubProject subProject : subProjectOffers) {
				if (subProject.offerStatus != OfferSubProject.Status.TIMED_OUT && (millis - subProject.createdDate) < 600000L) {
					if (subProject.offerStatus == OfferSubProject.Status.OPENED) {
						pendingOffer = true;
						break;
					}
				} else {
					expiredOffer = true;
				}
			}
			if (!pendingOffer && expiredOffer) {
				setTitle("No Delivery Pro yet");
				this.statusMessage.setText("Matching may take more time. Contact customer service to help complete this booking.");
				this.primaryActionButton.setVisibility(View.VISIBLE);
				this.secondaryActionButton.setVisibility(View.GONE);
			} else {
				setTitle("Contacting Delivery Pros");
				this.statusMessage.setText("Delivery Pros may accept the initial estimate or provide you with a different offer.");
				this.primaryActionButton.setVisibility(View.GONE);
				this.secondaryActionButton.setVisibility(View.GONE);
			}
		}

		this.projectNameView.setText(project.customerName);
		// The first location is the pickup; get(0) throws on an empty list.
		final BaseProject.Location pickupLocation = project.locations.get(0);
		final BaseProject.Location dropoffLocation = project.getSecondLocation();
		final ArrayList<BaseProject.Location> locations = project.locations;
		final int locationsCount = locations.size();

		TextViewUtils.setTextWithClickAction(this.pickupView, pickupLocation.getFormattedAddress(), this.pickupView);
		TextViewUtils.setInfoDrawables(this.pickupView, pickupLocation.getPlaceInfo());
		this.pickupView.setCompoundDrawablePadding(ViewsUtils.dpToPx(OfferProjectActivity.this, 4.0F));
		this.pickupView.setOnClickListener(new OfferLocationsClickListener(OfferProjectActivity.this, locations, 0));

		TextViewUtils.setTextWithClickAction(this.showAllLocationsButton, "Show all " + locationsCount + " locations", this.showAllLocationsButton);
		this.showAllLocationsButton.setOnClickListener(new OfferLocationsClickListener(OfferProjectActivity.this, locations, 1));
		// The extra button shows only when there are more locations than pickup and drop-off: 3
		// locations show "Show all 3 locations", while 2 hide it.
		this.showAllLocationsButton.setVisibility(locationsCount > 2 ? View.VISIBLE : View.GONE);

		TextViewUtils.setTextWithClickAction(this.dropoffView, dropoffLocation.getFormattedAddress(), this.dropoffView);
		TextViewUtils.setInfoDrawables(this.dropoffView, dropoffLocation.getPlaceInfo());
		this.dropoffView.setCompoundDrawablePadding(ViewsUtils.dpToPx(OfferProjectActivity.this, 4.0F));
		this.dropoffView.setOnClickListener(new OfferLocationsClickListener(OfferProjectActivity.this, locations, 2));

		// Sums currentPrice over every sub project, canceled ones included, accumulates in a float
		// and formats with the shared US currency format.
		float totalPrice = 0;
		for (final OfferSubProject subProject : subProjects) {
			totalPrice += subProject.currentPrice;
		}
		this.totalPriceView.setText(this.currencyFormat.format(totalPrice));

		this.detailsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rows come from offers, a raw List whose elements are cast to OfferSubProject on bind; while
	 * it is null the adapter reports zero rows.
	 */
	public static class OfferSubProjectsRecyclerAdapter extends RecyclerView.Adapter<OfferSubProjectsRecyclerAdapter.ViewHolder>
	{
		public final NumberFormat currencyFormat;
		public final Context context;
		public final LayoutInflater inflater;
		public List offers;
		public OnSubProjectOfferClickListener offerClickListener;

		public OfferSubProjectsRecyclerAdapter(final Context context, final NumberFormat currencyFormat) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.currencyFormat = currencyFormat;
		}

		/**
		 * Replaces one row in place and redraws only that position; offers must already hold the
		 * index.
		 */
		public void updateOffer(final int index, final OfferSubProject subProjectOffer) {
			this.offers.set(index, subProjectOffer);
			notifyItemChanged(index);
		}

		@Override
		public final OfferSubProjectsRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			return new ViewHolder(this.inflater.inflate(R.layout.layout_item_offer_sub_project, parent, false));
		}

		@Override
		public final void onBindViewHolder(final OfferSubProjectsRecyclerAdapter.ViewHolder holder, final int position) {
			final OfferSubProject data = (OfferSubProject) this.offers.get(position);
			holder.bind(this.context, this.currencyFormat, data, this.offerClickListener);
		}

		@Override
		public final int getItemCount() {
			return this.offers != null ? this.offers.size() : 0;
		}

		public interface OnSubProjectOfferClickListener
		{
			void onOfferSelected(final OfferSubProject subProjectOffer);
		}

		public static class ViewHolder extends RecyclerView.ViewHolder
		{
			public final TextView titleView;
			public final CircleImageView avatarView;
			public final TextView statusView;
			public final TextView reviewCountView;
			public final RatingBar ratingBar;
			public final TextView nameView;
			public final TextView priceView;
			public final Button selectButton;

			public ViewHolder(final View itemView) {
				super(itemView);
				this.titleView = itemView.findViewById(R.id.title_view);
				this.avatarView = itemView.findViewById(R.id.avatar_view);
				this.statusView = itemView.findViewById(R.id.status_view);
				this.reviewCountView = itemView.findViewById(R.id.review_count_view);
				this.ratingBar = itemView.findViewById(R.id.rating_bar);
				this.nameView = itemView.findViewById(R.id.name_view);
				this.priceView = itemView.findViewById(R.id.price_view);
				this.selectButton = itemView.findViewById(R.id.select_button);
			}

			/**
			 * Every view is set in both branches, so a recycled holder never keeps the previous
			 * row's delivery pro, rating or name.
			 */
			public void bind(final Context context, final NumberFormat currencyFormat, final OfferSubProject data, final OnSubProjectOfferClickListener offerClickListener) {
				final DeliveryProOffer offer = data.matchedOffer;
				final User deliveryPro = offer != null ? offer.deliveryPro : null;

				this.titleView.setText(data.status);
				final OfferSubProject.Status subProjectStatus = data.offerStatus;
				// A matched offer with a delivery pro shows that person; otherwise the row shows
				// Pending, or Canceled for a CANCELED sub project.
				if (deliveryPro != null) {
					final String photoUrl = deliveryPro.getPhotoUrl();
					// Without a photo URL the placeholder drawable is set; with one, the URL goes
					// into the Glide chain below with the center-crop options from ViewsUtils and
					// avatarView as its target.
					if (photoUrl != null) {
						Glide.b(context).b(context)
						.l(photoUrl)
						.B(ViewsUtils.getCenterCropOptions())
						.E(this.avatarView);
					} else {
						this.avatarView.setImageResource(R.drawable.avatar_placeholder);
					}
					this.statusView.setText(deliveryPro.getFullName());
					this.reviewCountView.setText(null);
					this.ratingBar.setRating(deliveryPro.getRating());
					this.nameView.setText(deliveryPro.getFullName());
				} else {
					this.avatarView.setImageResource(R.drawable.avatar_placeholder);
					this.statusView.setText(subProjectStatus != OfferSubProject.Status.CANCELED ? "Pending" : "Canceled");
					this.reviewCountView.setText(null);
					this.ratingBar.setRating(0f);
					this.nameView.setText(null);
				}

				// Uses the activity's US currency format, so row prices match the total view.
				final double subProjectPrice = data.currentPrice;
				final String formattedPrice = currencyFormat.format(subProjectPrice);
				this.priceView.setText(formattedPrice);

				// The select button shows only for an OPENED sub project that still has offers
				// available; the click listener is attached either way.
				this.selectButton.setVisibility(subProjectStatus == OfferSubProject.Status.OPENED && data.numberOfOffersAvailable > 0 ? View.VISIBLE : View.GONE);
				this.selectButton.setOnClickListener(new ActionClickListener(3, offerClickListener, data));
			}

		}

	}

}
