/*
 * Shows the live status of one project, chosen by a nonzero long id taken from the saved state or
 * the intent, together with a list of its sub-projects and how far each has come. Each call to
 * loadProject first pushes a 60-second self-refresh on the handler, then loads the signed-in user
 * and sends a GET "cargo_item/weight_list" request whose response handler gets the id, the user id
 * and a ProjectFetchHandler. Loads start from onResume, the refresh menu item, new intents,
 * same-id update broadcasts and confirmed cancellations; onPause removes the pending refresh and
 * unregisters the receiver. A phone call to a sub-project contact is held in pendingIntent, which
 * survives recreation, until CALL_PHONE is granted. A boolean preference keyed by the id's string
 * form decides whether the hint panel appears.
 */
package co.qualator.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.CargoWeightListResponseHandler;
import co.qualator.customer.models.ErrorActionListener;
import co.qualator.customer.models.Project;
import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.FragmentContainerActivity;
import co.qualator.shared_resources.ProjectLocationsActivity;
import co.qualator.shared_resources.adapters.ProjectBroadcastReceiver;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.models.Truck;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.CancelMenuHandler;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.PermissionEvaluator;
import co.qualator.shared_resources.utils.ProjectUtils;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.bumptech.glide.Glide;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Every code path that reads project checks it for null first, since nothing in this class assigns
 * it.
 */
public class ProjectStatusActivity extends BaseActivity {
	public static final int DEFAULT_OPTIONS = 0 >> 1;
	public CommonHttpConnection httpConnection;
	public DefaultExpiredClientListener expiredClientListener;
	public MaterialButton actionButton;
	public TextView titleText, subtitleText, statusText, deliveryText, pickupText, dateText, timeText, summaryText;
	public View progressView;
	public Group detailsGroup;
	public ViewGroup hintContainer;
	public ExpansionLayout detailsPanel;
	public Button trackButton;
	public DeliveryProStatusRecyclerAdapter statusAdapter;
	public Handler handler;
	public Runnable refreshRunnable;
	public ProjectBroadcastReceiver projectReceiver;
	public Project project;
	public long projectId;
	public CancelMenuHandler cancelMenuHandler;
	public SharedPreferences preferences;
	/**
	 * Call intent built by the last call-button tap; it is started right away when CALL_PHONE is
	 * already held, otherwise from onRequestPermissionsResult once granted.
	 */
	public Intent pendingIntent;

	/**
	 * The extra key must match the one read in onCreate and onNewIntent; an id of 0 is treated as
	 * no project, so callers must pass a nonzero id.
	 */
	public static Intent createIntent(@NonNull Context context, long projectId) {
		Intent intent = new Intent(context, ProjectStatusActivity.class);
		intent.putExtra("extra.PROJECT_ID", projectId);
		return intent;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_status);
		Intent intent = getIntent();
		// The saved-state value wins, as it holds a project that a later intent brought; a
		// recreated activity gets its first intent again. 0 means no project was given.
		projectId = savedInstanceState != null && savedInstanceState.containsKey("extra.PROJECT_ID")
			? savedInstanceState.getLong("extra.PROJECT_ID") : intent.getLongExtra("extra.PROJECT_ID", 0L);
		// Returning here leaves httpConnection, handler, refreshRunnable and projectReceiver null;
		// the null and projectId > 0 checks in onResume and onPause exist so the lifecycle keeps
		// working while the dialog waits to finish the activity.
		if (projectId == 0L) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertController.AlertParams params = builder.a;
			params.g = "Select a Project first.";
			builder.k(R.string.ok, null);
			params.n = dialog -> finish();
			builder.q();
			CrashReportHandler.Companion.logException(getClass(), new IllegalArgumentException(getClass().getSimpleName()
				.concat(" needs extra.PROJECT_ID passed through intent's extra to work.")));
			return;
		}
		httpConnection = new CommonHttpConnection(this);
		expiredClientListener = new DefaultExpiredClientListener(this, httpConnection);
		// Restores a call that was still waiting for the permission answer when the activity was
		// recreated.
		if (savedInstanceState != null)
			pendingIntent = savedInstanceState.getParcelable("pendingIntent");
		preferences = getSharedPreferences(PreferenceManager.a(this), Context.MODE_PRIVATE);
		NestedScrollView scrollView = findViewById(R.id.scrollView);
		progressView = findViewById(R.id.progress_view_content);
		hintContainer = findViewById(R.id.hint_container);
		View hintDismissButton = findViewById(R.id.hint_dismiss_button), hintPeekButton = findViewById(R.id.hint_peek_button);
		titleText = findViewById(R.id.title);
		subtitleText = findViewById(R.id.subtitle);
		actionButton = findViewById(R.id.action_button);
		statusText = findViewById(R.id.status);
		deliveryText = findViewById(R.id.delivery_schedule);
		pickupText = findViewById(R.id.pick_up);
		detailsGroup = findViewById(R.id.details_group);
		dateText = findViewById(R.id.date);
		timeText = findViewById(R.id.time);
		detailsPanel = findViewById(R.id.expansion_layout);
		summaryText = findViewById(R.id.summary);
		trackButton = findViewById(R.id.track_button);
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setAdapter(statusAdapter = new DeliveryProStatusRecyclerAdapter(this));
		setActionBarTitle(getString(R.string.title_project_id, projectId));
		progressView.setVisibility(View.INVISIBLE);
		// The key is the id as text, so project 42 uses key "42"; a missing key defaults to true,
		// so the hint shows until it is dismissed for that project.
		hintContainer.setVisibility(preferences.getBoolean(String.valueOf(projectId), true) ? View.VISIBLE : View.GONE);
		// The intent is stored before the permission check so the permission callback can start
		// the same call; request code 300 must match the case in onRequestPermissionsResult.
		statusAdapter.clickListener = phone -> {
			pendingIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				startActivity(pendingIntent);
			} else {
				requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 300);
			}
		};
		// Dismissing writes false for this project's key, so the hint stays hidden on later
		// visits, and then scrolls the page back to the top.
		hintDismissButton.setOnClickListener(v -> {
			hintContainer.setVisibility(View.GONE);
			preferences.edit().putBoolean(String.valueOf(projectId), false).apply();
			scrollView.smoothScrollTo(0, 0);
		});
		// Peeking only hides the panel for now and writes nothing, so the hint comes back the next
		// time the activity is created.
		hintPeekButton.setOnClickListener(v -> hintContainer.setVisibility(View.GONE));
		// A tap anywhere on the hint panel behaves like the peek button.
		hintContainer.setOnClickListener(v -> hintPeekButton.performClick());
		trackButton.setOnClickListener(v -> {
			if (project != null) {
				startActivity(ProjectLocationsActivity.createIntent(this, project.locations, 0, (String) getActionBarTitle(), false));
			}
		});
		// Built now, while project is still null, so the menu can use it later; later calls hand
		// the current project to updateMenu and handleMenuItemSelected explicitly.
		getCancelMenuHandler();
		handler = new Handler();
		// Refreshes without the progress indicator; since loadProject posts this runnable again,
		// it repeats every 60 seconds while the activity is resumed.
		refreshRunnable = () -> loadProject(projectId, false);
		// Broadcasts for other ids are ignored; an update shows the progress indicator only while
		// no project has been shown yet.
		projectReceiver = new ProjectBroadcastReceiver(new ProjectBroadcastReceiver.OnProjectListener() {
			@Override
			public void onProjectUpdated(long projectId, long revisionNumber) {
				if (ProjectStatusActivity.this.projectId == projectId) {
					loadProject(ProjectStatusActivity.this.projectId, project == null);
				}
			}

			@Override
			public void onProjectCancelled(long projectId) {
				if (ProjectStatusActivity.this.projectId == projectId) {
					showCanceledDialog(ProjectStatusActivity.this);
				}
			}
		});
	}

	/**
	 * Static and handed the activity so the receiver's callback can call it; the activity closes
	 * once the dialog is dismissed.
	 */
	public static void showCanceledDialog(final ProjectStatusActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertController.AlertParams params = builder.a;
		params.g = "Project canceled.";
		builder.k(R.string.ok, null);
		params.n = dialog -> activity.supportFinishAfterTransition();
		builder.q();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Ids of zero or below are never loaded; a zero id has already led onCreate to return
		// early.
		if (projectId > 0) {
			loadProject(projectId, true);
		}
		// The receiver is null when onCreate stopped on a missing id, so nothing is registered
		// then.
		if (projectReceiver != null) {
			LocalBroadcastManager.getInstance(this).registerReceiver(projectReceiver, projectReceiver.getFilter());
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Ends the refresh chain while the activity is not visible; the next onResume starts it
		// again through loadProject.
		if (handler != null && refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
		}
		if (projectReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(projectReceiver);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				// Reads the same per-project key as onCreate, so a value written while the screen
				// started with code 100 was open takes effect on return.
				hintContainer.setVisibility(preferences.getBoolean(String.valueOf(projectId), true) ? View.VISIBLE : View.GONE);
				break;
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saved even when 0, in which case onCreate's early return runs again after recreation.
		outState.putLong("extra.PROJECT_ID", projectId);
		// A call waiting for the permission answer is placed after a recreation too.
		outState.putParcelable("pendingIntent", pendingIntent);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 300:
				// On denial the stored intent is kept but not started; a later tap replaces it.
				if (PermissionEvaluator.allGranted(grantResults)) {
					startActivity(pendingIntent);
				}
				break;
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept as the activity's intent. Without an id the shown project stays.
		setIntent(intent);
		// An intent without the extra keeps the current id as its default, so the same project is
		// reloaded.
		projectId = intent.getLongExtra("extra.PROJECT_ID", projectId);
		// The progress indicator shows only when no project has been shown yet.
		loadProject(projectId, project == null);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.project_status, menu);
		CancelMenuHandler cancelHandler = getCancelMenuHandler();
		if (menu != null) {
			// The submenu is handed to the cancel handler, which fills it; updateMenu runs only
			// once a project is known.
			cancelHandler.cancelSubMenu = menu.findItem(R.id.action_cancel_project).getSubMenu();
		}
		if (project != null) {
			cancelHandler.updateMenu(project, null);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Removing before posting keeps at most one refresh queued, and each load moves it later: a
	 * manual refresh 30 s after the last load moves the next auto-refresh from 60 s to 90 s after
	 * that load.
	 */
	public final void loadProject(long projectId, boolean showProgressLoading) {
		if (handler != null && refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, 60000L);
		}
		// The request is only built after the signed-in user has loaded, as it needs the user's
		// id; showProgressLoading goes to both the request and its response handler.
		SignedInUser.loadSignedInUser(this, new ProjectStatusUserLoadListener(this) {
			@Override
			public void onUserLoaded(SignedInUser user) {
				ErrorActionListener errorActionListener = new ErrorActionListener(ProjectStatusActivity.this, 0);
				httpConnection.requestWithParams(
					ProjectStatusActivity.this,
					"cargo_item/weight_list",
					"GET", null,
					new CargoWeightListResponseHandler(
						projectId,
						user.getUserId(),
						ProjectStatusActivity.this,
						new ProjectFetchHandler(projectId, this),
						errorActionListener,
						expiredClientListener,
						httpConnection,
						showProgressLoading
					),
					expiredClientListener,
					errorActionListener, null, showProgressLoading);
			}
		});
	}

	/**
	 * Made lazily and then reused, so onCreate and onCreateOptionsMenu share one handler and one
	 * listener.
	 */
	public final CancelMenuHandler getCancelMenuHandler() {
		if (cancelMenuHandler == null) {
			cancelMenuHandler = new CancelMenuHandler(this, project, httpConnection, expiredClientListener);
			cancelMenuHandler.onCancelProjectSelectedListener = new CancelMenuHandler.OnCancelProjectSelectedListener() {
				@Override
				public void onConfirmedProjectCancelled() {
					// A confirmed cancellation reloads with the progress indicator, so the screen
					// shows the project's new state.
					loadProject(projectId, true);
				}

				@Override
				public void onProjectCancelled() {
					supportFinishAfterTransition();
				}

				@Override
				public void onCancelFailed(String message) {
					// Failure messages appear as a long snackbar on rootView, and the activity
					// stays open.
					Snackbar.h(rootView, message, Snackbar.LENGTH_LONG).i();
				}
			};
		}
		return cancelMenuHandler;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				loadProject(projectId, true);
				return true;
			// With no project this shows a snackbar and returns false; otherwise it opens the
			// locations screen and still lets super handle the item.
			case R.id.view_delivery_locations:
				if (project != null) {
					startActivity(ProjectLocationsActivity.createIntent(this, project.locations, 0, (String) getActionBarTitle(), false));
				} else {
					Snackbar.h(rootView, "No Project data available yet.", Snackbar.LENGTH_SHORT).i();
					return false;
				}
				return super.onOptionsItemSelected(item);
			case R.id.invite_friends:
				startActivity(FragmentContainerActivity.newIntent(this, InviteFriendsFragment.class, null, R.string.title_invite_friends));
				return true;
			case R.id.faq_and_support:
				// The support chat is opened with project as it is at the moment, which may be
				// null.
				ProjectUtils.initSupportChat(getClass(), project);
				return true;
		}
		// Any id not matched above goes to the cancel handler, and only once a project is loaded;
		// otherwise super decides.
		boolean cancelHandled = project != null && getCancelMenuHandler().handleMenuItemSelected(this, item, project);
		return cancelHandled || super.onOptionsItemSelected(item);
	}

	/**
	 * Lists sub-projects with their assignee, truck and a five-step progress row; a null
	 * subProjects gives zero rows, and this class does not notify the view of changes to the list.
	 */
	public static class DeliveryProStatusRecyclerAdapter extends RecyclerView.Adapter<DeliveryProStatusRecyclerAdapter.ViewHolder> {
		public List<SubProject> subProjects;
		/**
		 * Set by the activity before any binding; when null, rows with a user hide the call
		 * button, though the status switch in onBind can show it again.
		 */
		public OnCallClickListener clickListener;
		public final Context context;
		public final LayoutInflater inflater;

		public interface OnCallClickListener {
			void onCallClick(String mobileContact);
		}

		public DeliveryProStatusRecyclerAdapter(@NonNull Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ViewHolder(inflater.inflate(R.layout.item_delivery_pro_status, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			// Guards rows bound after the list was set to null.
			if (subProjects != null) {
				SubProject record = subProjects.get(position);
				holder.onBind(context, record, clickListener);
			}
		}

		@Override
		public int getItemCount() {
			return subProjects != null ? subProjects.size() : 0;
		}

		/**
		 * Finds each row's views once and keeps them for reuse; step icons 1 to 5 map in order to
		 * the pending, accepted, arrived, in-progress and delivered fields.
		 */
		public static class ViewHolder extends RecyclerView.ViewHolder {
			public static final int DEFAULT_VALUE = 0;
			public final CircleImageView avatarView;
			public final TextView nameView, truckView;
			public final RatingBar ratingBar;
			public final View callButton;
			public final ImageView pendingStepIcon, acceptedStepIcon, arrivedStepIcon, inProgressStepIcon, deliveredStepIcon;

			public ViewHolder(@NonNull View view) {
				super(view);
				avatarView = view.findViewById(R.id.profile_picture);
				nameView = view.findViewById(R.id.name);
				truckView = view.findViewById(R.id.truck);
				ratingBar = view.findViewById(R.id.rating_bar);
				callButton = view.findViewById(R.id.call_button);
				pendingStepIcon = view.findViewById(R.id.step_icon_1);
				acceptedStepIcon = view.findViewById(R.id.step_icon_2);
				arrivedStepIcon = view.findViewById(R.id.step_icon_3);
				inProgressStepIcon = view.findViewById(R.id.step_icon_4);
				deliveredStepIcon = view.findViewById(R.id.step_icon_5);
			}

			/**
			 * Rows with a user get photo, name, rating and a call button wired to the user's
			 * mobile number; rows without one show a placeholder, "Pending " plus record.status,
			 * and a zero rating.
			 */
			private void onBind(Context context, SubProject record, OnCallClickListener clickListener) {
				User user = record.user;
				String status = record.code;
				if (user != null) {
					String profilePicture = user.getPhotoUrl();
					if (profilePicture != null) {
						// Only a non-null photo URL is loaded with the centre-crop options;
						// otherwise the placeholder drawable is set.
						Glide.b(context).b(context).l(profilePicture).B(ViewsUtils.getCenterCropOptions()).E(avatarView);
					} else {
						avatarView.setImageResource(R.drawable.avatar_user_placeholder);
					}
					nameView.setText(user.getFullName());
					ratingBar.setRating(user.getRating());
					if (clickListener != null) {
						callButton.setVisibility(View.VISIBLE);
						// The lambda captures this row's user, so a recycled holder never calls
						// the contact of an earlier row.
						callButton.setOnClickListener(v -> clickListener.onCallClick(user.getMobileNumber()));
					} else {
						callButton.setVisibility(View.GONE);
						callButton.setOnClickListener(null);
					}
				} else {
					avatarView.setImageResource(R.drawable.avatar_user_placeholder);
					nameView.setText("Pending " + record.status);
					ratingBar.setRating(0);
					callButton.setOnClickListener(null);
					callButton.setVisibility(View.GONE);
				}
				// The text is cleared as well as hidden because holders are reused for other rows.
				Truck truck = record.truck;
				if (truck != null) {
					truckView.setText(truck.getFormattedOutput());
					truckView.setVisibility(View.VISIBLE);
				} else {
					truckView.setText(null);
					truckView.setVisibility(View.GONE);
				}
				// Each status lights up the progress steps reached so far
				switch (status) {
					// Steps lit per code: A two, AN three, OG four, F and PP/PD all five; P and
					// any unknown code light only the first. Every branch sets all five icons and
					// the call button, because a reused holder keeps its last state, and this
					// switch runs after the user block, so its call-button visibility is the one
					// that holds.
					case "A":
						pendingStepIcon.setActivated(true);
						acceptedStepIcon.setActivated(true);
						arrivedStepIcon.setActivated(false);
						inProgressStepIcon.setActivated(false);
						deliveredStepIcon.setActivated(false);
						callButton.setVisibility(View.VISIBLE);
						break;
					case "AN":
						pendingStepIcon.setActivated(true);
						acceptedStepIcon.setActivated(true);
						arrivedStepIcon.setActivated(true);
						inProgressStepIcon.setActivated(false);
						deliveredStepIcon.setActivated(false);
						callButton.setVisibility(View.VISIBLE);
						break;
					case "OG":
						pendingStepIcon.setActivated(true);
						acceptedStepIcon.setActivated(true);
						arrivedStepIcon.setActivated(true);
						inProgressStepIcon.setActivated(true);
						deliveredStepIcon.setActivated(false);
						callButton.setVisibility(View.VISIBLE);
						break;
					case "F":
						pendingStepIcon.setActivated(true);
						acceptedStepIcon.setActivated(true);
						arrivedStepIcon.setActivated(true);
						inProgressStepIcon.setActivated(true);
						deliveredStepIcon.setActivated(true);
						callButton.setVisibility(View.VISIBLE);
						break;
					// PP and PD share the full row of lit steps with F, but hide the call button.
					case "PP":
					case "PD":
						pendingStepIcon.setActivated(true);
						acceptedStepIcon.setActivated(true);
						arrivedStepIcon.setActivated(true);
						inProgressStepIcon.setActivated(true);
						deliveredStepIcon.setActivated(true);
						callButton.setVisibility(View.GONE);
						break;
					case "P":
					default:
						pendingStepIcon.setActivated(true);
						acceptedStepIcon.setActivated(false);
						arrivedStepIcon.setActivated(false);
						inProgressStepIcon.setActivated(false);
						deliveredStepIcon.setActivated(false);
						callButton.setVisibility(View.GONE);
						break;
				}
			}
		}
	}
}
