/*
 * Shows the transactions of one project, whose id comes from the intent or from saved state.
 * onCreate bails out with a dialog and a crash report when no id is available. Otherwise it sets
 * up the formatter, inflater and connection, loads the signed-in user, and requests the cargo
 * weight list; a fetch listener that holds every view is handed to the response handler to fill
 * them. The static helpers merge amounts per id and inflate one row for each line, reading the
 * activity's inflater and formatter, which exist only after onCreate gets past the id check. The
 * menu opens the project's locations or support chat.
 */
package co.qualator.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.CargoWeightListResponseHandler;
import co.qualator.customer.models.ErrorActionListener;
import co.qualator.customer.models.Project;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.ProjectLocationsActivity;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ProjectUtils;

import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.Locale;

/** Activity listing what transactions belong to a specific Project. */
public class ProjectDetailsActivity
        extends BaseActivity {
    /**
     * Sentinel for "no project id", so a project whose id is 0 is treated as missing.
     */
    public final static int NONE = 0;

    public LayoutInflater inflater;
    public long projectId;
    public NumberFormat currencyFormat;
    public Project project;

    /** Inflates a row for each {@link Line} and adds it to parentLayout. */
    public static void addLineItems(@NonNull ProjectDetailsActivity context,
                                    @NonNull ArrayMap<Long, Line> lines, @NonNull LinearLayout parentLayout) {
        // Rows are appended in the map's key iteration order; nothing already in parentLayout is
        // removed, so calling this twice on the same layout adds the rows twice.
        for (final long id : lines.keySet()) {
            View itemView = context.inflater.inflate(R.layout.item_line_transaction, parentLayout, false);
            TextView labelText = itemView.findViewById(R.id.itemTitle);
            TextView amountText = itemView.findViewById(R.id.itemAmount);
            // The key comes from keySet, so a line is found unless the map stores a null value
            // under it.
            Line line = lines.getOrDefault(id, null);
            labelText.setText(line.label);
            amountText.setText(context.currencyFormat.format(line.amount));
            parentLayout.addView(itemView);
        }
    }

    /** Stores the {@link Line} under id, adding the amount already stored there to it. */
    public static void accumulateLine(@NonNull ProjectDetailsActivity context,
                                      @NonNull ArrayMap<Long, Line> lineMap,
                                      final long id, @NonNull Line line) {
        // Example: with 12.5 stored under id 7, an incoming line of 7.5 is raised to 20.0 and
        // replaces the stored one. The caller's Line object is mutated, and its label wins over
        // the stored label.
        Line tmp = lineMap.getOrDefault(id, null);
        line.amount += (tmp != null)? tmp.amount : 0;
        lineMap.put(id, line);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        // The intent extra wins; the saved value is used only as the default when the intent lacks
        // the extra, and NONE when neither has it.
        projectId = getIntent().getLongExtra("extra.PROJECT_ID",
                (savedInstanceState != null)? savedInstanceState.getLong("extra.PROJECT_ID", NONE) : NONE);
        if (projectId == NONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertController.AlertParams params = builder.a;
            params.g = "Select a Project first.";
            builder.k(R.string.dismiss, null);
            params.n = new DialogFinishListener(this, 4);
            builder.q();
            // The missing id is reported to the crash handler, and onCreate returns before
            // inflater, currencyFormat and the network request are set up, so those fields stay
            // null.
            CrashReportHandler.Companion.logException(getClass(), new IllegalArgumentException(
                    getClass().getSimpleName() + " needs extra.PROJECT_ID passed through intent's extra to work."));
            return;
        }
        inflater = LayoutInflater.from(this);
        CommonHttpConnection connection = new CommonHttpConnection(this);
        DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(this, connection);
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        // Declare UI components.
        final View progressIndicator = findViewById(R.id.progressBar);
        final TextView headerText = findViewById(R.id.header);
        final TextView subHeaderText = findViewById(R.id.subHeader);
        final TextView entry1Text = findViewById(R.id.entryLabel);
        final TextView entry2Text = findViewById(R.id.entryDate);
        final TextView entry3Text = findViewById(R.id.entryTime);
        final Group detailGroup = findViewById(R.id.groupDetail);
        final TextView original1Text = findViewById(R.id.originalLabel1);
        final TextView original2Text = findViewById(R.id.originalLabel2);
        final TextView balance1Text = findViewById(R.id.balanceLabel1);
        final TextView balance2Text = findViewById(R.id.balanceLabel2);
        final TextView payment1Text = findViewById(R.id.basePriceAmount);
        final LinearLayout lineTransactionContainer = findViewById(R.id.containerLineTransaction);
        final LinearLayout lineProjectContainer = findViewById(R.id.containerLineProject);
        final Group paymentGroup = findViewById(R.id.groupPayment);
        final LinearLayout lineRemainingBalanceContainer = findViewById(R.id.containerLineRemainingBalance);
        final Group toPayGroup = findViewById(R.id.groupToPay);
        final TextView remainingText = findViewById(R.id.remainingBalanceAmount);
        final Group groupTotal = findViewById(R.id.groupTotalLabel);
        final TextView totalText = findViewById(R.id.totalAmount);

        // Loading activity.
        setActionBarTitle(getString(R.string.title_project_details, projectId));
        // INVISIBLE keeps the indicator's layout space; the fetch listener receives the indicator
        // together with the other views.
        progressIndicator.setVisibility(View.INVISIBLE);
        // The request needs the user's id, so it is issued only from inside this asynchronous
        // user-load callback.
        SignedInUser.loadSignedInUser(this, new ProjectDetailsUserLoadListener(this) {
            @Override
            public final void onUserLoaded(SignedInUser signedInUser) {
                // Fills in the views once the Project's weight list has been loaded.
                ProjectDetailsFetchListener callback = new ProjectDetailsFetchListener(this, headerText,
                        subHeaderText, entry1Text, entry2Text, entry3Text, detailGroup, original1Text, original2Text,
                        balance1Text, balance2Text, payment1Text, lineTransactionContainer, lineProjectContainer,
                        lineRemainingBalanceContainer, remainingText, totalText, paymentGroup, toPayGroup, groupTotal,
                        progressIndicator);
                long userId = signedInUser.getUserId();
                ErrorActionListener errorActionListener = new ErrorActionListener(ProjectDetailsActivity.this, 0);
                // A GET to "cargo_item/weight_list" with no parameters; the project and user ids
                // travel in the response handler. The expired-client and error listeners are given
                // both to the handler and to the request itself.
                connection.requestWithParams(ProjectDetailsActivity.this, "cargo_item/weight_list", "GET", null,
                        new CargoWeightListResponseHandler(projectId, userId, ProjectDetailsActivity.this, callback,
                                errorActionListener, expiredClientListener, connection, true),
                        expiredClientListener, errorActionListener, null, true);
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_project_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.itemList) {
            // Until project is set, the locations list cannot open; a short snackbar explains
            // this, and false reports the item as unhandled.
            if (project == null) {
                Snackbar.make(rootView, "No Project data available yet.",
                        Snackbar.LENGTH_SHORT)
                        .i();
                return false;
            }
            startActivity(ProjectLocationsActivity.createIntent(this, project.locations,
                    0, (String)getActionBarTitle(), false));
            return true;
        } else if (itemId == R.id.itemAssistance) {
            ProjectUtils.initSupportChat(getClass(), project);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the id that onCreate reads back as its fallback when the activity is recreated
        // without the extra.
        outState.putLong("extra.PROJECT_ID", projectId);
        super.onSaveInstanceState(outState);
    }

    /** Labelled amount kept in an {@link ArrayMap} and shown as one row. */
    public static class Line {
        public final String label;
        public double amount;

        public Line(String label, double amount) {
            this.label = label;
            this.amount = amount;
        }
    }
}
