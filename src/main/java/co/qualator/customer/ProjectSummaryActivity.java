/*
 * Shows a project's summary screen, where the user rates each sub-project's assigned worker and
 * sets a tip for them. onCreate takes the project id from the intent, or from saved state as a
 * fallback, and stops with a dialog when the id is zero. Otherwise it connects a horizontal row of
 * sub-projects (the summary adapter) to a ViewPager2 of rating pages (the rating adapter). It then
 * sets the rating adapter's listener fields and loads the signed-in user. The summary row
 * highlights whichever page the pager shows. Each rating page binds the review state, tip buttons
 * capped at a share of projectSubtotal, and a custom-tip dialog.
 */
package co.qualator.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.CargoWeightListResponseHandler;
import co.qualator.customer.models.ErrorActionListener;
import co.qualator.customer.models.Project;
import co.qualator.customer.models.Review;
import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.FragmentContainerActivity;
import co.qualator.shared_resources.ProjectLocationsActivity;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ProjectUtils;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.blackcat.currencyedittext.CurrencyEditText;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class ProjectSummaryActivity extends BaseActivity {

  public TextView titleView;
  public TextView subtitleView;
  public DeliveryProSummaryRecyclerAdapter summaryAdapter;
  public DeliveryProRatingPagerAdapter ratingAdapter;
  public CommonHttpConnection connection;
  public DefaultExpiredClientListener expiredClientListener;
  public NumberFormat currencyFormat;

  /**
   * A value of 0 means no project; onCreate aborts on it, and onSaveInstanceState writes it back
   * under the intent's key.
   */
  public long projectId;
  /**
   * Null until set; the edit-locations menu item shows a snackbar and returns false while it is
   * null.
   */
  public Project currentProject;
  public double tipAmount;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_rating);

    // The intent extra wins, and the saved bundle only supplies its default. For example, an
    // intent without the extra plus a saved id of 42 yields 42; with neither, the result is 0 and
    // the abort path below runs.
    projectId = getIntent().getLongExtra("extra.PROJECT_ID",
        savedInstanceState != null ? savedInstanceState.getLong("extra.PROJECT_ID", 0L) : 0L);

    // The exception is logged but not thrown, and the early return leaves connection, the views
    // and both adapters null for the rest of this activity's life.
    if (projectId == 0L) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      AlertController.AlertParams params = builder.a;
      params.g = "Select a Project first.";
      builder.k(R.string.okay, null);
      params.n = new ProjectSummaryDismissListener(this, 0);
      builder.q();

      IllegalArgumentException exception = new IllegalArgumentException(getClass().getSimpleName()
          .concat(" needs extra.PROJECT_ID passed through intent's extra to work."));
      CrashReportHandler.Companion.logException(getClass(), exception);
      return;
    }

    // One connection object is shared with the expired-client listener built on the next line.
    connection = new CommonHttpConnection(this);
    expiredClientListener = new DefaultExpiredClientListener(this, connection);
    // Formats in US dollars regardless of the device locale, matching the rating adapter's own US
    // currency format.
    currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    SharedPreferences preferences = getSharedPreferences(
        PreferenceManager.a(this), Context.MODE_PRIVATE);
    // Passing true makes the fade and the slide share one interpolator; the combined set goes only
    // to the tip listener below.
    AnimationSet animation = new AnimationSet(true);
    animation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    animation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));

    titleView = findViewById(R.id.title);
    subtitleView = findViewById(R.id.delivery_time);
    RecyclerView summaryRecycler = findViewById(R.id.previews_recycler);
    ViewPager2 ratingPager = findViewById(R.id.collapsable_rating_pager);
    // The summary adapter receives the pager so it can read and follow the selected page; the
    // pager must already be found before this line runs.
    summaryRecycler.setAdapter(summaryAdapter = new DeliveryProSummaryRecyclerAdapter(this, ratingPager));
    ratingPager.setAdapter(ratingAdapter = new DeliveryProRatingPagerAdapter(this));

    // The title string is formatted with the numeric project id.
    setActionBarTitle(getString(R.string.project_summary_title, projectId));

    // These fields must be set before any page binds. onBindViewHolder copies tipListener and
    // submitListener into click handlers at bind time, so a page bound earlier keeps whatever
    // values existed then.
    ratingAdapter.tipListener = new UserDetailsResponseHandler(0, this, animation);
    ratingAdapter.submitListener = new UserDetailsResponseHandler(1, this, preferences);
    ratingAdapter.finishListener = new ProjectActivityCallbacks(this, 6);
    // The user load runs last, after every view and listener is in place, and receives the project
    // id.
    SignedInUser.loadSignedInUser(this, new ProjectSummaryUserLoadListener(this, this, projectId));
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_rating, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // Each handled item returns true at the end; ids not listed fall through to the superclass's
    // result.
    if (id == R.id.action_rating_project_details) {
      Intent intent = new Intent(this, ProjectDetailsActivity.class);
      intent.putExtra("extra.PROJECT_ID", projectId);
      startActivity(intent);
    } else if (id == R.id.action_rating_edit_locations) {
      // Opening the locations screen needs the project's location data, so it is refused until
      // currentProject exists.
      if (currentProject == null) {
        Snackbar.h(rootView, "No Project data available yet.", Snackbar.LENGTH_SHORT).i();
        return false;
      }

      startActivity(ProjectLocationsActivity.createIntent(this,
          currentProject.locations, 0, (String) getActionBarTitle(), false));
    } else if (id == R.id.action_rating_add_tip)
      startActivity(FragmentContainerActivity.newIntent(this, InviteFriendsFragment.class, null,
          R.string.invite_friends));
    else if (id == R.id.action_rating_chat)
      ProjectUtils.initSupportChat(getClass(), currentProject);
    else
      return super.onOptionsItemSelected(item);

    return true;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Stored under the same key as the intent extra, so the getLong fallback in onCreate can read
    // it back after recreation.
    outState.putLong("extra.PROJECT_ID", projectId);
    super.onSaveInstanceState(outState);
  }

  /**
   * Binds one row per sub-project, showing its worker's avatar, first name and minutes. The row at
   * the pager's current page is drawn in the primary text color with its indicator visible.
   */
  public static class DeliveryProSummaryRecyclerAdapter extends
      RecyclerView.Adapter<DeliveryProSummaryRecyclerAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

      public final CircleImageView avatarView;
      public final TextView nameView;
      public final TextView amountView;
      public final View selectedIndicator;

      /**
       * Both colors come from the adapter's theme lookup: primary for the selected row and
       * secondary for the others.
       */
      public final int selectedColor;
      public final int unselectedColor;

      public ViewHolder(View itemView, int selectedColor, int unselectedColor) {
        super(itemView);

        avatarView = (CircleImageView) itemView.findViewById(R.id.profile_avatar);
        nameView = (TextView) itemView.findViewById(R.id.auxiliary_title);
        amountView = (TextView) itemView.findViewById(R.id.auxiliary_label);
        selectedIndicator = itemView.findViewById(R.id.selected_view);

        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
      }
    }

    public final Context context;
    public final LayoutInflater inflater;
    public List<SubProject> items;

    @ColorInt
    public final int textColorPrimary;
    @ColorInt
    public final int textColorSecondary;

    /**
     * currentPage mirrors the last page handled by the callback. When skipNextPageChange is true,
     * the next selection callback only clears it and returns, leaving currentPage unchanged.
     */
    public int currentPage;
    public boolean skipNextPageChange;
    public final ViewPager2 pager;

    public DeliveryProSummaryRecyclerAdapter(@NonNull Context context, @NonNull ViewPager2 pager) {
      this.context = context;
      inflater = LayoutInflater.from(context);
      // Seeded from the pager at construction, so the first real page change has a baseline to
      // compare against.
      currentPage = pager.getCurrentItem();
      skipNextPageChange = false;
      this.pager = pager;
      pager.c(new ViewPager2.OnPageChangeCallback() {
        private final DeliveryProSummaryRecyclerAdapter adapter = DeliveryProSummaryRecyclerAdapter.this;

        @Override
        public void b(float positionOffset, int position, int positionOffsetPixels) {}

        // Called with the newly selected page
        @Override
        public void c(int position) {
          // A one-shot skip: it is cleared on the first callback it suppresses.
          if (adapter.skipNextPageChange) {
            adapter.skipNextPageChange = false;
            return;
          }

          // Reselecting the page already recorded causes no rebinding.
          if (adapter.currentPage == position)
            return;

          adapter.notifyDataSetChanged();
          // previousPage is read before currentPage is overwritten, so the range covers both the
          // old and the new row when they are adjacent. For example, moving from 3 to 4 refreshes
          // rows 3 and 4. notifyDataSetChanged above already rebinds every row, so a jump from 1
          // to 4 is also redrawn.
          int previousPage = adapter.currentPage;
          adapter.currentPage = position;
          adapter.notifyItemRangeChanged(Math.min(position, previousPage), 2);
        }
      });
      // Reads both colors from the Body2 text appearance, falling back to white when an attribute
      // is absent. The TypedArray must be recycled once the values are read.
      TypedArray attributesTypedArray = context.obtainStyledAttributes(
          R.style.TextAppearance_AppCompat_Body2,
          new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
      textColorPrimary = attributesTypedArray.getColor(0, Color.WHITE);
      textColorSecondary = attributesTypedArray.getColor(1, Color.WHITE);
      attributesTypedArray.recycle();
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.item_auxiliary, parent, false);
      return new ViewHolder(view, textColorPrimary, textColorSecondary);
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      // With a null list or a null entry, nothing is bound, and a recycled holder keeps its
      // previous contents.
      SubProject item = items != null ? items.get(position) : null;

      if (item != null) {
        User deliveryPro = item.user;
        if (deliveryPro != null) {
          String profilePicUrl = deliveryPro.getPhotoUrl();
          // A photo URL is loaded through Glide with the shared center-crop options; otherwise the
          // launcher background drawable stands in as the avatar.
          if (profilePicUrl != null)
            Glide.b(context).b(context).l(profilePicUrl).B(ViewsUtils.getCenterCropOptions())
                .E(holder.avatarView);
          else
            holder.avatarView.setImageResource(R.drawable.ic_launcher_background);

          holder.nameView.setText(deliveryPro.getFirstName());
        } else {
          holder.avatarView.setImageResource(R.drawable.ic_launcher_background);
          holder.nameView.setText("Unnamed");
        }

        // A value of -1 or below hides the label; 0 still shows "0 min".
        int estimatedMinutes = item.finalTime;
        holder.amountView.setText(estimatedMinutes + " min");
        holder.amountView.setVisibility(estimatedMinutes > -1 ? View.VISIBLE : View.GONE);

        // Selection is read from the pager's current item rather than from currentPage, so a row
        // is correct even when the callback skipped an update.
        boolean selected = position == pager.getCurrentItem();
        if (selected) {
          holder.nameView.setTextColor(holder.selectedColor);
          holder.amountView.setTextColor(holder.selectedColor);
          holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
          holder.nameView.setTextColor(holder.unselectedColor);
          holder.amountView.setTextColor(holder.unselectedColor);
          holder.selectedIndicator.setVisibility(View.INVISIBLE);
        }

        // The listener is rebuilt on every bind with this adapter and holder, so it never refers
        // to an earlier binding.
        holder.itemView.setOnClickListener(new ActionClickListener(7, this, holder));
      }
    }

    @Override
    public final int getItemCount() {
      return items != null ? items.size() : 0;
    }
  }

  /**
   * Binds one rating page per sub-project. A page shows the worker's name, a rating bar, feedback
   * text, tip choices capped at 51% of projectSubtotal, and a dialog for custom tips.
   */
  public static class DeliveryProRatingPagerAdapter extends
      RecyclerView.Adapter<DeliveryProRatingPagerAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
      public final TextView descriptionView;
      public final RatingBar ratingBar;
      public final TextInputLayout feedbackLayout;
      public final EditText feedbackEdit;
      public final RadioButton noTipButton;
      public final RadioButton tip5Button;
      public final RadioButton tip10Button;
      public final RadioButton tip20Button;
      public final RadioButton customTipButton;
      public final ViewSwitcher feedbackSwitcher;
      public final Button submitButton;
      public final ViewGroup tipContainer;
      public final TextView referralText;

      public final Context context;
      public final ForegroundColorSpan highlightSpan;

      /**
       * boundProject is replaced on each bind. checkedButton is reset to the no-tip button on bind
       * and then moved by selectTip.
       */
      public SubProject boundProject;
      public RadioButton checkedButton;

      public ViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        feedbackLayout = (TextInputLayout) itemView.findViewById(R.id.feedback_layout);
        feedbackEdit = (EditText) itemView.findViewById(R.id.feedback_edit);
        noTipButton = (RadioButton) itemView.findViewById(R.id.zero_tip_button);
        tip5Button = (RadioButton) itemView.findViewById(R.id.five_tip_button);
        tip10Button = (RadioButton) itemView.findViewById(R.id.ten_tip_button);
        tip20Button = (RadioButton) itemView.findViewById(R.id.twenty_tip_button);
        customTipButton = (RadioButton) itemView.findViewById(R.id.custom_tip_button);
        feedbackSwitcher = (ViewSwitcher) itemView.findViewById(R.id.rating_display);
        submitButton = (Button) itemView.findViewById(R.id.submit_rating_button);
        tipContainer = (ViewGroup) itemView.findViewById(R.id.tip_container);
        referralText = (TextView) itemView.findViewById(R.id.hint_text);
        highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(
            context, android.R.color.primary_text_light));
        tipContainer.setOnClickListener(new SelectionClickListener(context, 0));
      }

      /**
       * Returns without notifying when the stored tip already equals the new one (an exact double
       * comparison), so repeated picks are silent. Otherwise it writes the tip into the
       * sub-project object itself, then notifies the listener with the whole list rather than the
       * single item.
       */
      public final void selectTip(RadioButton button, double tip, SubProject subProject,
                                  List<SubProject> subprojectList, OnTipAmountChangedListener listener) {
        if (subProject.tipAmount == tip)
          return;

        subProject.tipAmount = tip;
        checkedButton = button;

        if (listener != null)
          listener.onTipAmountChanged(subprojectList);
      }
    }

    public final Context context;
    public final LayoutInflater inflater;
    public List<SubProject> items;
    /**
     * The base for the tip cap and for the percentages shown in the custom-tip dialog; it is
     * copied into each page at bind time.
     */
    public double projectSubtotal;

    /**
     * Read during binding to decide whether switching a page to its feedback view slides or
     * happens instantly.
     */
    public boolean animate;
    public OnTipAmountChangedListener tipListener;
    public OnSubmitFeedbackClickListener submitListener;
    public OnFinishRatingListener finishListener;

    public DeliveryProRatingPagerAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(context, inflater.inflate(R.layout.item_delivery_pro_rating, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
      final SubProject item = items != null ? items.get(position) : null;

      if (item != null) {
        boolean hasFeedback = item.review != null, animateOnBind = animate;
        holder.boundProject = item;
        User deliveryPro = item.user;
        String deliveryProName = deliveryPro != null ? deliveryPro.getFullName() : "Unnamed";

        // The prefix is appended before highlightStart is taken, so the span covers only the name.
        // With no review the prefix is 26 characters, so a 7-character name spans 26 to 33.
        SpannableStringBuilder description = new SpannableStringBuilder();
        description.append(hasFeedback ? "Your rated experience with " : "Rate your experience with ");
        int highlightStart = description.length();
        description.append(deliveryProName);
        description.setSpan(holder.highlightSpan, highlightStart,
            description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.descriptionView.setText(description);
        ViewAnimator adapterView = holder.feedbackSwitcher;
        Button addFeedbackButton = holder.submitButton;
        RatingBar ratingBar = holder.ratingBar;

        if (hasFeedback) {
          Review review = item.review;
          float ratingValue = review.rating;
          ratingBar.setRating(ratingValue);

          holder.feedbackLayout.setHint("Additional feedback");
          String feedback = review.comment;
          // Set silently, so a blank or missing comment shows a placeholder instead of empty text.
          TextViewUtils.setTextSilently(holder.feedbackLayout,
              feedback == null || feedback.isEmpty() ? "No additional feedback" : feedback);

          // The switcher is flipped only while it still shows the submit button, so a recycled
          // holder already showing feedback is not toggled back.
          if (adapterView.getCurrentView() == addFeedbackButton) {
            if (animateOnBind) {
              adapterView.setInAnimation(holder.context, android.R.anim.slide_in_left);
              adapterView.setOutAnimation(holder.context, android.R.anim.slide_out_right);
            } else {
              adapterView.setInAnimation(null);
              adapterView.setOutAnimation(null);
            }

            adapterView.showNext();
          }

          // A rating of 3 or more shows the referral text, with the tip container as its click
          // target; lower ratings get a neutral note.
          if (ratingValue >= 3f)
            TextViewUtils.setTextWithClickAction(holder.referralText,
                "Get $10 off your next delivery when you refer a friend", holder.tipContainer);
          else
            holder.referralText.setText("This info is used to improve your experience");
        } else {
          ratingBar.setRating(0f);
        }

        // In indicator mode the bar only displays the rating. This, together with the disabled
        // edit field and button below, freezes a reviewed page.
        ratingBar.setIsIndicator(hasFeedback);
        boolean feedbackEditable = !hasFeedback;
        holder.feedbackEdit.setClickable(feedbackEditable);
        holder.feedbackEdit.setFocusable(feedbackEditable);
        holder.feedbackEdit.setCursorVisible(feedbackEditable);
        addFeedbackButton.setEnabled(feedbackEditable);

        // These final copies are captured by the anonymous listeners, so later changes to the
        // adapter's items, subtotal or tipListener reach a page only when it is rebound.
        final SubProject currentDeliveryPro = item;
        final List<SubProject> subprojectList = items;
        final double projectSubtotal = this.projectSubtotal;
        final OnTipAmountChangedListener tipListener = this.tipListener;

        Locale locale = Locale.US;
        final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
        // Uses the default locale with up to two fraction digits, so 0.1534 prints as 15.34%.
        final NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);

        final double tipAmount = currentDeliveryPro.tipAmount;
        final double fiveDollarTip = 5.0;
        final double tenDollarTip = 10.0;
        final double twentyDollarTip = 20.0;
        // The cap is 51% of the subtotal, floored to whole cents. For example, a subtotal of 25.00
        // gives 12.75, so the $5 and $10 buttons show and $20 is hidden; a subtotal of 0 hides all
        // three.
        final double maxTip = Math.floor(projectSubtotal * .51 * 100) / 100;

        holder.tip5Button.setVisibility(fiveDollarTip > maxTip ? View.GONE : View.VISIBLE);
        holder.tip10Button.setVisibility(tenDollarTip > maxTip ? View.GONE : View.VISIBLE);
        holder.tip20Button.setVisibility(twentyDollarTip > maxTip ? View.GONE : View.VISIBLE);

        // A fixed button is checked only when it is visible and matches the stored tip exactly.
        // Anything else falls to custom: a stored 10.0 with the $10 button hidden, or 7.5, checks
        // the custom button.
        if (tipAmount == 0)
          holder.noTipButton.setChecked(true);
        else if (holder.tip5Button.getVisibility() == View.VISIBLE && tipAmount == fiveDollarTip)
          holder.tip5Button.setChecked(true);
        else if (holder.tip10Button.getVisibility() == View.VISIBLE && tipAmount == tenDollarTip)
          holder.tip10Button.setChecked(true);
        else if (holder.tip20Button.getVisibility() == View.VISIBLE && tipAmount == twentyDollarTip)
          holder.tip20Button.setChecked(true);
        else
          holder.customTipButton.setChecked(true);

        // Tip buttons are locked when a review exists, when number is not "PP", or when a nonzero
        // tip is already stored, and unlocked otherwise, as a recycled holder may be locked.
        final boolean tipsEnabled = !(item.review != null || (!item.code.equals("PP") || tipAmount != 0));
        holder.noTipButton.setEnabled(tipsEnabled);
        holder.tip5Button.setEnabled(tipsEnabled);
        holder.tip10Button.setEnabled(tipsEnabled);
        holder.tip20Button.setEnabled(tipsEnabled);
        holder.customTipButton.setEnabled(tipsEnabled);

        holder.checkedButton = holder.noTipButton;
        // A fresh dialog is built on every bind but not shown here; it is handed to the custom tip
        // button's listener below.
        AlertDialog.Builder customTipDialogBuilder = new AlertDialog.Builder(holder.context);
        AlertController.AlertParams dialogParams = customTipDialogBuilder.a;
        @SuppressLint("InflateParams")
        View customTipDialogView = LayoutInflater.from(dialogParams.a)
            .inflate(R.layout.dialog_amount_picker, null);
        final TextInputLayout helperLayout = customTipDialogView.findViewById(R.id.text_layout);
        final CurrencyEditText amountEdit = customTipDialogView.findViewById(R.id.amount_edit);

        TypedArray typedArray = holder.context.obtainStyledAttributes(
            new int[] {android.R.attr.textColorSecondary, R.attr.colorError});
        // Falls back to the framework secondary text color and the app's error color when the
        // theme lacks these attributes.
        final int normalColor = typedArray.getColor(typedArray.getIndex(0),
            ContextCompat.getColor(holder.context,
                android.R.color.secondary_text_light));
        final int errorColor = typedArray.getColor(typedArray.getIndex(1),
            ContextCompat.getColor(holder.context, R.color.colorError));
        typedArray.recycle();
        // Apply the locale and its currency's fraction digits to the amount field
        amountEdit.p = locale;
        amountEdit.v = amountEdit.a(locale).getDefaultFractionDigits();
        amountEdit.b();

        amountEdit.addTextChangedListener(new TextWatcher() {

          // Set just before the clamp rewrites the text. The rewrite fires this watcher again, and
          // that nested call takes the reset path instead of clamping a second time.
          private boolean edited;

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {
            // Runs the clamp only for non-empty text starting with '$' that was not just
            // rewritten; every other case clears edited. For example, with a 25.00 subtotal,
            // typing $15.00 is replaced by $12.75 with the message "Max tip allowed is 51% of
            // total cost".
            if (!(s.length() == 0 || s.charAt(0) != '$' || edited)) {
              try {
                Number tipAmount = currencyFormat.parse(amountEdit.getText().toString());
                double tipValue = tipAmount != null ? tipAmount.doubleValue() : 0;
                double tipPercentage = tipValue / projectSubtotal;

                // Equality also takes this branch, rewriting the same text and showing the limit
                // message. With projectSubtotal at 0, maxTip is 0, so any non-negative entry lands
                // here.
                if (tipValue >= maxTip) {
                  edited = true;
                  s.replace(0, s.length(), currencyFormat.format(maxTip));
                  helperLayout.setHelperTextColor(ColorStateList.valueOf(errorColor));
                  helperLayout.setHelperText("Max tip allowed is "
                      + percentFormat.format(maxTip / projectSubtotal) + " of total cost");
                } else {
                  helperLayout.setHelperTextColor(ColorStateList.valueOf(normalColor));
                  helperLayout.setHelperText(percentFormat.format(tipPercentage) + " of total cost");
                }
              } catch (ParseException e) {
                // A parse failure hides the helper text and logs the error, leaving the typed text
                // as it is.
                helperLayout.setHelperTextEnabled(false);
                CrashReportHandler.Companion.logException(getClass(), e);
              }

              return;
            }

            edited = false;
          }
        });
        // Seeds the field silently with the stored tip, for example 7.5 as $7.50.
        TextViewUtils.setTextSilently(helperLayout, currencyFormat.format(tipAmount));
        dialogParams.g = "Set tip amount for " + deliveryProName + ".";
        dialogParams.s = customTipDialogView;
        customTipDialogBuilder.l("Confirm",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Empty or unparseable input counts as 0 and clicks the no-tip button. The fixed
                // amounts go through performClick, so their regular tip listeners run; any other
                // amount goes straight to selectTip under the custom button.
                String amount = amountEdit.getText().toString().trim();
                double parsedAmount = 0;

                if (!amount.isEmpty()) {
                  try {
                    Number tipAmount = currencyFormat.parse(amount);
                    parsedAmount = tipAmount != null ? tipAmount.doubleValue() : 0;
                  } catch (ParseException e) {
                    CrashReportHandler.Companion.logException(getClass(), e);
                  }
                }

                if (parsedAmount == 0)
                  holder.noTipButton.performClick();
                else if (parsedAmount == fiveDollarTip)
                  holder.tip5Button.performClick();
                else if (parsedAmount == tenDollarTip)
                  holder.tip10Button.performClick();
                else if (parsedAmount == twentyDollarTip)
                  holder.tip20Button.performClick();
                else
                  holder.selectTip(holder.customTipButton, parsedAmount,
                      currentDeliveryPro, subprojectList, tipListener);
              }
            });
        customTipDialogBuilder.h("Cancel", new DialogCancelClickListener(0));
        dialogParams.m = new CancelCallbackListener(holder, 0);
        Dialog customTipDialog = customTipDialogBuilder.a();
        // getWindow can return null, hence the check. When a window exists, the keyboard is asked
        // to appear along with the dialog.
        Window dialogWindow = customTipDialog.getWindow();

        if (dialogWindow != null)
          dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The indexes 0 to 3 follow the button order: none, $5, $10, $20.
        holder.noTipButton.setOnClickListener(new RatingTipClickListener(holder, currentDeliveryPro,
            subprojectList, tipListener, 0));
        holder.tip5Button.setOnClickListener(new RatingTipClickListener(
            holder, currentDeliveryPro, subprojectList, tipListener, 1));
        holder.tip10Button.setOnClickListener(new RatingTipClickListener(
            holder, currentDeliveryPro, subprojectList, tipListener, 2));
        holder.tip20Button.setOnClickListener(new RatingTipClickListener(
            holder, currentDeliveryPro, subprojectList, tipListener, 3));
        holder.customTipButton.setOnClickListener(new SelectionClickListener(customTipDialog, 1));
        // The submit button gets the holder and the submitListener value current at this bind.
        addFeedbackButton.setOnClickListener(new ActionClickListener(6, holder, submitListener));
      }
    }

    @Override
    public final int getItemCount() {
      return items != null ? items.size() : 0;
    }

    /**
     * Receives the sub-project whose page was submitted.
     */
    public interface OnSubmitFeedbackClickListener {
      void onSubmitFeedbackClick(SubProject subProject);
    }

    /**
     * Takes a single float rating value.
     */
    public interface OnFinishRatingListener {
      void onFinishRating(float baseProjectRatingValue);
    }

    /**
     * Called with the full sub-project list after a tip changes.
     */
    public interface OnTipAmountChangedListener {
      void onTipAmountChanged(List<SubProject> items);
    }
  }
}
