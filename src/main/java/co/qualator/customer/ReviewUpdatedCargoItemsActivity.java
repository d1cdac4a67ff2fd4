/*
 * Shows a project whose cargo items changed, with its route, delivery pros, notes, item details
 * and the confirmed and unconfirmed upfront prices. onCreate takes the Project from the intent or
 * saved state, fills the views through bindProject and builds a broadcast receiver. onResumed
 * registers that receiver and onPause removes it, so broadcasts arrive only while the screen is in
 * front. On a reload, or on an update broadcast for this project, it loads the signed-in user and
 * then requests the cargo weight list. Once nothing awaits confirmation, and on back, it switches
 * to the project status screen.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.CargoWeightListResponseHandler;
import co.qualator.customer.models.Project;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.ProjectLocationsActivity;
import co.qualator.shared_resources.adapters.ProjectBroadcastReceiver;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ProjectUtils;

import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.Locale;

public class ReviewUpdatedCargoItemsActivity extends BaseActivity {
  /**
   * Passed as the code argument to ProjectLocationsActivity.createIntent from the locations menu
   * item.
   */
  public static final int DEFAULT_CODE = 0;
  /**
   * Read in onCreate from the intent extra or the saved state under "extra.PROJECT", and written
   * back under the same key in onSaveInstanceState; it stays null only when onCreate stopped at
   * the missing-project dialog.
   */
  public Project project;
  public CommonHttpConnection httpConnection;
  public DefaultExpiredClientListener expiredClientListener;
  public NumberFormat currencyFormat;
  public TextView titleView;
  public TextView originView;
  public TextView destinationView;
  public TextView dateView;
  public TextView notesView;
  public TextView descriptionView;
  public TextView priceView;
  public TextView totalView;
  /**
   * Created as the last step of onCreate, so a null value means setup stopped early; onResumed and
   * onPause both test it before touching LocalBroadcastManager.
   */
  public ProjectBroadcastReceiver projectReceiver;

  @Override
  public final void onPause() {
    super.onPause();
    // Pairs with the registration in onResumed; unregistering here stops updates from arriving
    // while the activity is paused.
    if (projectReceiver != null) {
      LocalBroadcastManager.getInstance(this)
              .unregisterReceiver(projectReceiver);
    }
  }

  @Override
  public final void onResumed(boolean reload) {
    // onCreate returned early for a missing project, so there is nothing to register or load.
    if (projectReceiver == null)
      return;
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(projectReceiver, projectReceiver.getFilter());

    // The receiver is registered on every resume, but the network refresh runs only when the base
    // class passes reload as true.
    if (!reload)
      return;

    // Copied into a local so the anonymous user listener below can capture it.
    long projectId = project.projectId;
    SignedInUser.loadSignedInUser(this,
            new ReviewCargoUserLoadListener(this) {
              @Override
              public void onUserLoaded(SignedInUser signedInUser) {
                ProjectActivityCallbacks callbacks = new ProjectActivityCallbacks(this, 8);
                long userId = signedInUser.getUserId();
                ReviewErrorListener errorListener = new ReviewErrorListener(this, projectId);
                // A GET on cargo_item/weight_list with no parameters; the response handler gets
                // the project id, the user id, this activity, the per-request callbacks and error
                // listener, the expired-client listener and the shared connection.
                httpConnection.requestWithParams(ReviewUpdatedCargoItemsActivity.this,
                        "cargo_item/weight_list",
                        "GET",
                        null,
                        new CargoWeightListResponseHandler(projectId, userId,
                                ReviewUpdatedCargoItemsActivity.this,
                                callbacks,
                                errorListener,
                                expiredClientListener, httpConnection, false),
                        expiredClientListener,
                        errorListener,
                                null, false);
              }
            }
    );
  }

  public final void openProjectStatus(final long projectId) {
    // Finishes this screen first; FLAG_ACTIVITY_CLEAR_TOP then makes an existing
    // ProjectStatusActivity in the task come forward with the activities above it removed, instead
    // of stacking a new copy.
    supportFinishAfterTransition();
    Intent intent = ProjectStatusActivity.createIntent(this, projectId);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  /**
   * @param project_ the project to be shown in the current layout
   */
  public final void bindProject(final Project project_) {
    // "C" marks a canceled project
    if (project_.number.equals("C")) {
      showProjectCanceled();
      return;
    }

    titleView.setText(project_.customerName);
    // Requires a non-empty locations list, since the first entry is shown as the origin; an empty
    // list throws IndexOutOfBoundsException.
    originView.setText(project_.locations.get(0).getFormattedAddress());
    destinationView.setText(project_.getSecondLocation().getFormattedAddress());
    dateView.setText(project_.getDeliveryProNames());
    notesView.setText(project_.status3);
    // Falls back from the cargo description to the legacy one and then to an empty
    // ItemsDescription, so getDetails is never called on null.
    BaseProject.ItemsDescription itemsDescription = project_.cargoItemsDescription;
    if (itemsDescription == null)
      itemsDescription = project_.legacyItemsDescription;
    if (itemsDescription == null)
      itemsDescription = new BaseProject.ItemsDescription();
    descriptionView.setText(itemsDescription.getDetails());
    // Formatted as US dollars, e.g. 125.5 becomes "$125.50". The confirmed upfront price goes to
    // the price view and the price awaiting confirmation to the total view.
    priceView.setText(currencyFormat.format(project_.upfrontPrice));
    totalView.setText(currencyFormat.format(project_.unconfirmedUpfrontPrice));

    // With no item awaiting confirmation there is nothing to review, so the screen hands over to
    // project status; this can already happen on the first bind in onCreate.
    if (!project_.hasUnconfirmedItems())
      openProjectStatus(project_.projectId);
  }

  /**
   * Builds and shows a dialog with an OK button, its dismiss handled by ReviewDismissListener with
   * code 1, unlike the code 0 used for the missing-project dialog in onCreate.
   */
  public final void showProjectCanceled() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    AlertController.AlertParams params = builder.a;
    params.g = "Project canceled.";
    builder.k(R.string.ok, null);
    params.n = new ReviewDismissListener(this, 1);
    builder.q();
  }

  @Override
  public final void onBackPressed() {
    // Back navigation goes to the project status screen through the same clear-top path as a fully
    // confirmed project, not to the previous activity.
    openProjectStatus(project.projectId);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_review_updated_cargo_items);
    // The intent extra wins; the saved state is only a fallback for a recreated activity whose
    // intent lacks the project.
    project = (Project) getIntent().getParcelableExtra("extra.PROJECT");
    if (project == null) {
      project = savedInstanceState != null
              ? (Project) savedInstanceState.getParcelable("extra.PROJECT") : null;
    }

    // Without a project the screen shows a dialog and logs an IllegalArgumentException without
    // throwing it, then returns before the connection, views or receiver are created.
    if (project == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      AlertController.AlertParams params = builder.a;
      params.g = "Select a Project first.";
      builder.k(R.string.ok, null);
      params.n = new ReviewDismissListener(this, 0);
      builder.q();
      IllegalArgumentException exception = new IllegalArgumentException(getClass().getSimpleName()
              + " needs extra.PROJECT passed through intent's extra to work.");
      CrashReportHandler.Companion.logException(getClass(), exception);
      return;
    }
    httpConnection = new CommonHttpConnection(this);
    expiredClientListener = new DefaultExpiredClientListener(this, httpConnection);

    // US locale, so every price on this screen uses dollar formatting whatever the device locale.
    currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

    titleView = findViewById(R.id.review_title_text);
    originView = findViewById(R.id.origin_text);
    destinationView = findViewById(R.id.destination_text);
    dateView = findViewById(R.id.review_date_text);
    notesView = findViewById(R.id.review_notes_text);
    descriptionView = findViewById(R.id.cargo_details_text);
    priceView = findViewById(R.id.review_price_text);
    totalView = findViewById(R.id.review_total_text);
    Button actionAccept = findViewById(R.id.accept_button);
    Button actionCancel = findViewById(R.id.decline_button);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.x(R.drawable.ic_up_indicator);
    }
    // The title string resource is formatted with the project id.
    setActionBarTitle(getString(R.string.title_review_updated_cargo,
            project.projectId));
    // bindProject runs before the click listeners and receiver exist; onCreate keeps going even if
    // it has already started the project status screen.
    bindProject(project);
    // One listener serves both buttons and is given the decline button.
    ActionClickListener actionClickListener = new ActionClickListener(11, this, actionCancel);
    actionAccept.setOnClickListener(actionClickListener);
    actionCancel.setOnClickListener(actionClickListener);

    projectReceiver = new ProjectBroadcastReceiver(new ProjectBroadcastReceiver.OnProjectListener() {
      @Override
      public void onProjectUpdated(long updatedProjectId, long actionType) {
        // Updates for other project ids are ignored; a match runs the same user load and
        // weight-list request as a reload in onResumed.
        long projectId = project.projectId;
        if (projectId == updatedProjectId) {
          SignedInUser.loadSignedInUser(ReviewUpdatedCargoItemsActivity.this,
                  new ReviewCargoUserLoadListener(ReviewUpdatedCargoItemsActivity.this) {
                    @Override
                    public void onUserLoaded(SignedInUser user) {
                      ProjectActivityCallbacks callbacks = new ProjectActivityCallbacks(this, 8);
                      long userId = user.getUserId();
                      ReviewErrorListener errorListener = new ReviewErrorListener(this, projectId);
                      httpConnection.requestWithParams(ReviewUpdatedCargoItemsActivity.this,
                              "cargo_item/weight_list",
                              "GET",
                              null,
                              new CargoWeightListResponseHandler(projectId, userId,
                                      ReviewUpdatedCargoItemsActivity.this,
                                      callbacks,
                                      errorListener,
                                      expiredClientListener, httpConnection, false),
                              expiredClientListener, errorListener, null, false);
                    }
                  }
          );
        }
      }

      @Override
      public void onProjectCancelled(long updatedProjectId) {
        // Cancellations of other projects are ignored; a match shows the same canceled dialog as a
        // bound project marked "C".
        if (project.projectId == updatedProjectId) {
          showProjectCanceled();
        }
      }
    });
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_review_updated_cargo_items, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_show_locations) {
      // Returning false reports the menu item as not handled while there is no project to show.
      if (project == null) {
        Snackbar.h(rootView, "No Project data available yet.",
                Snackbar.LENGTH_SHORT).i();
        return false;
      }
      // Passes the project's locations and the current action bar title, cast to String, to the
      // locations screen.
      startActivity(ProjectLocationsActivity.createIntent(this,
              project.locations,
              DEFAULT_CODE, (String) getActionBarTitle(), false));
      return true;
    }
    if (itemId == R.id.action_support_chat) {
      ProjectUtils.initSupportChat(getClass(), project);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Stored under the key onCreate reads, so a recreated activity can take the project from the
    // saved state and skip the missing-project path.
    outState.putParcelable("extra.PROJECT", project);
    super.onSaveInstanceState(outState);
  }
}
