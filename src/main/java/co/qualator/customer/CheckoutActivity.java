/*
 * Runs the checkout screen: it rebuilds a Booking, shows its estimated price and discount, records
 * a begin-checkout analytics event, and lets the user apply a promo code, accept the terms through
 * clickable text, and submit the booking. onCreate wires every view and listener and starts the
 * two server-driven flows. loadAccountDetails fetches the user's details and, if a payment method
 * exists, their card. evaluatePromoCode and submitBooking both check locations first, then build a
 * parameter map from the booking's JSON getters and post it through the shared httpConnection and
 * expiredClientListener. onActivityResult and onRequestPermissionsResult re-enter these flows
 * after sign-in screens or a permission prompt return.
 */
package co.qualator.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.BraintreeDataCollectorHandler;
import co.qualator.customer.views.CreditCardMaterialCardView;
import co.qualator.shared_resources.AnalyticsUtil;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.TermsAndConditionsActivity;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.PermissionEvaluator;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

/**
 * All fields are public and hold nothing until onCreate assigns them; the view fields are looked
 * up only after setContentView, so touching them earlier gives null.
 */
public class CheckoutActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public long lastRequestTime = 0;
    public Booking booking;
    /**
     * Null means no stored user; every branch that shows account UI checks this first, and
     * onActivityResult reloads it from preferences.
     */
    public SignedInUser signedInUser;
    public CommonHttpConnection httpConnection;
    public DefaultExpiredClientListener expiredClientListener;
    public BraintreeDataCollectorHandler dataCollectorHandler;

    public ImageView headerImage;
    public TextView priceTitleText;
    public TextView priceLabelText;
    public TextView priceNoteText;
    public CreditCardMaterialCardView creditCardView;
    public TextView priceText;
    public TextView discountText;
    public TextInputLayout promoCodeLayout;
    public EditText promoCodeEdit;
    public Button bookButton;
    public Group signedInGroup;
    public Group signedOutGroup;

    /**
     * The user must be non-null.
     */
    public final void loadAccountDetails(@NonNull SignedInUser user, @NonNull CheckoutVisibilityRunnable onLoadingDone) {
        // A stored payment method is the only thing that decides whether a second request, for
        // card information, is issued.
        boolean hasPaymentMethod = user.getPaymentMethod();

        // The counter starts at the number of requests this call issues, 2 with a card and 1
        // without, and both requests' CountdownFinallyListener instances share it together with
        // onLoadingDone.
        AtomicInteger counter = new AtomicInteger(hasPaymentMethod ? 2 : 1);

        Map<String, String> params = new ArrayMap<>();
        // The user id is sent as a string, and the same map is reused for the card request below.
        params.put("user_id", String.valueOf(user.getUserId()));
        httpConnection.requestWithParams(this, "user/details", "POST", params, new UserDetailsResponseHandler(5, this, user), expiredClientListener, null, new CountdownFinallyListener(counter, onLoadingDone, 0), true);

        if (hasPaymentMethod) {
            httpConnection.requestWithParams(this, "customer/get_customer_card_information", "POST", params, new CheckoutMenuListener(this), expiredClientListener, null, new CountdownFinallyListener(counter, onLoadingDone, 1), true);
        } else {
            // Without a payment method the card view is set to null, so a card shown for an
            // earlier user is not left on screen.
            creditCardView.setCreditCard(null);
        }
    }

    /**
     * A non-null promocode must be passed.
     */
    public final void evaluatePromoCode(@NonNull String promoCode, @NonNull Booking booking, @Nullable EstimateCallback stopRefreshingTask) {
        // A true result from validateLocations ends the call before any request is built.
        if (booking.validateLocations(this)) return;

        // Values are Object because the list entries are the booking's JSON payloads, not strings.
        Map<String, Object> params = new ArrayMap<>();

        try {
            params.put("promocode", promoCode);
            params.put("driver_helper_list", booking.getVehiclesJson());
            params.put("cargo_list", booking.getCargoItemsJson());
            params.put("project_address_list", booking.getLocationsJson());

        } catch (JSONException e) {
            // If any JSON getter throws, no estimate request is sent; the user sees a short
            // message and the exception is logged.
            Snackbar.h(rootView, "Unable to evaluate promo code. Try again later.", Snackbar.LENGTH_SHORT)
                    .i();
            CrashReportHandler.Companion.logException(getClass(), e);
            return;
        }

        // The handler receives the params, the code and the optional callback; onCreate passes
        // null for the callback when it re-checks a stored code.
        httpConnection.requestWithDefaults(this, "job/estimated_price", "POST", params, new RequestResponseHandler(this, booking, params, promoCode, stopRefreshingTask, 2), expiredClientListener);
    }

    public final void submitBooking(@NonNull Booking booking, @NonNull SignedInUser user, String deviceData) {
        // As in evaluatePromoCode, a true result from validateLocations ends submission at once.
        if (booking.validateLocations(this)) return;

        Date start = booking.getStartDateTime();
        Booking.EstimatedPrice estimatedPrice = booking.getEstimatedPrice();

        // Submitting needs a start time and an estimate that actually holds a price; otherwise a
        // dialog asks for a pickup time and the dismiss listener is built with mode 0.
        if (start == null || estimatedPrice == null || !estimatedPrice.hasEstimatedPrice()) {
            new AlertDialog.Builder(this)
                    .setMessage("Select pickup start date and time.")
                    .setPositiveButton(R.string.Ok, null)
                    .setOnDismissListener(new CheckoutDismissBookingListener(this, 0))
                    .show();

            return;
        }

        // The default start calendar gives the earliest time allowed; a start before it is
        // rejected with a dialog showing that time, using dismiss mode 1.
        Date earliestBookingTime = booking.getDefaultStartCalendar().getTime();

        // Don't submit booking yet if the booking date is too early.
        if (start.before(earliestBookingTime)) {
            new AlertDialog.Builder(this)
                    .setMessage("Earliest possible booking at " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(earliestBookingTime) + ". Update your pickup start date and time.")
                    .setPositiveButton(R.string.Ok, null)
                    .setOnDismissListener(new CheckoutDismissBookingListener(this, 1))
                    .show();

            return;
        }

        List<File> fileList;

        // The path list is read and copied to File objects while holding the booking's monitor; a
        // null or empty list leaves fileList null, so no files[] entry is sent.
        synchronized (booking) {
            List<String> files = booking.getFiles();

            if (files != null && !files.isEmpty()) {
                fileList = new ArrayList<>(files.size());

                for (String path : files) {
                    fileList.add(new File(path));
                }
            } else {
                fileList = null;
            }
        }

        Map<String, Object> params = new ArrayMap<>();
        String itemsAdditionalInfo = booking.getItemsAdditionalInfo();
        String promoCode = booking.getPromoCode();

        try {
            params.put("customer_id", user.getUserId());
            params.put("project_address_list", booking.getLocationsJson());
            params.put("driver_helper_list", booking.getVehiclesJson());
            // Both quote bounds are always sent; the upfront price and duration are added only
            // when the estimate has an upfront price.
            params.put("min_quote", estimatedPrice.getMinEstimatedPrice());
            params.put("max_quote", estimatedPrice.getMaxEstimatedPrice());

            if (estimatedPrice.hasUpfrontPrice()) {
                params.put("upfront_price", estimatedPrice.getUpfrontPrice());
                params.put("upfront_estimated_duration", estimatedPrice.getUpfrontEstimatedDurationJson());
            }

            // This sets the booking's shared DateFormat to the booking's time zone, and the change
            // stays on booking.dateFormat after this call, so booking_date is written in that zone
            // and not the device's.
            DateFormat dateFormat = booking.dateFormat;
            dateFormat.setTimeZone(TimeZone.getTimeZone(booking.getTimeZoneId()));
            params.put("booking_date", dateFormat.format(start));
            params.put("job_cargo_items", booking.getCargoItemsJson());
            params.put("request_origin", "ANDROID_APP");
            params.put("device_data", deviceData);

            // The additional info and the promo code are optional and are omitted when null, not
            // sent as empty values.
            if (itemsAdditionalInfo != null)
                params.put("item_additional_info", itemsAdditionalInfo);

            if (promoCode != null)
                params.put("promocode", promoCode);

            if (fileList != null && !fileList.isEmpty())
                params.put("files[]", fileList);
        } catch (JSONException e) {
            // A JSON failure here aborts the booking without a network call, as in
            // evaluatePromoCode.
            Snackbar.h(rootView, "Unable to book now. Try again later.", Snackbar.LENGTH_SHORT)
                    .i();
            CrashReportHandler.Companion.logException(getClass(), e);
            return;
        }

        httpConnection.requestWithDefaults(this, "job/book_truck", "POST", params, new BookingResponseHandler(4, this, estimatedPrice, booking), expiredClientListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout);

        // The booking is built from this context, so price, promo code and files shown below come
        // from whatever state Booking restores.
        booking = new Booking(this);
        signedInUser = SignedInUser.loadFromPreferences(this);

        httpConnection = new CommonHttpConnection(this);
        expiredClientListener = new DefaultExpiredClientListener(this, httpConnection);
        dataCollectorHandler = new BraintreeDataCollectorHandler(this, getString(R.string.braintreeAuth));

        headerImage = findViewById(R.id.headerImage);
        priceTitleText = findViewById(R.id.priceTitleText);
        priceLabelText = findViewById(R.id.priceLabelText);
        priceNoteText = findViewById(R.id.priceNoteText);
        creditCardView = findViewById(R.id.creditCardView);
        priceText = findViewById(R.id.priceText);
        discountText = findViewById(R.id.discountText);
        promoCodeLayout = findViewById(R.id.promoCodeLayout);
        promoCodeEdit = findViewById(R.id.promoCodeEdit);
        bookButton = findViewById(R.id.bookButton);
        signedInGroup = findViewById(R.id.signedInGroup);
        signedOutGroup = findViewById(R.id.signedOutGroup);
        CheckBox termsToggle = findViewById(R.id.termsCheckBox);
        TextView termsText = findViewById(R.id.termsText);
        Button continueButton = findViewById(R.id.continueButton);
        ImageButton optionsMenu = findViewById(R.id.optionsMenu);

        // Any error shown on the promo field clears as soon as its text changes.
        TextViewUtils.clearErrorOnTextChange(promoCodeLayout);

        // Both account groups start hidden; the signed-out check at the end of onCreate or the
        // loading-done runnable reveals one of them.
        signedInGroup.setVisibility(View.GONE);
        signedOutGroup.setVisibility(View.GONE);

        if (signedInUser != null) {
            loadAccountDetails(signedInUser, new CheckoutVisibilityRunnable(this, 0));
        }

        Booking.EstimatedPrice estimatedPrice = booking.getEstimatedPrice();
        String promoCodeStr = booking.getPromoCode();

        // The analytics events fire only when a priced estimate exists, once per onCreate.
        if (estimatedPrice != null && estimatedPrice.hasEstimatedPrice()) {
            float maxPrice;

            // The reported value is the upfront price when there is one, else the max estimate;
            // with min 80, max 120 and no upfront price it is 120.
            if (estimatedPrice.hasUpfrontPrice()) {
                maxPrice = estimatedPrice.getUpfrontPrice();
            } else {
                maxPrice = estimatedPrice.getMaxEstimatedPrice();
            }

            // The payment-info flag is "1" only for a signed-in user who has a payment method.
            boolean hasCreditCard = signedInUser != null && signedInUser.getPaymentMethod();
            // The booking's JSON is the content id, added to both event bundles through
            // AnalyticsUtil.putChunkedString.
            String contentId = booking.toJson();
            Bundle firAnalyticsParams = new Bundle();
            Bundle fbAnalyticsParams = new Bundle();

            AnalyticsUtil.putChunkedString(firAnalyticsParams, contentId);
            firAnalyticsParams.putDouble(FirebaseAnalytics.Param.VALUE, maxPrice);
            firAnalyticsParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

            AnalyticsUtil.putChunkedString(fbAnalyticsParams, contentId);
            fbAnalyticsParams.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            fbAnalyticsParams.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, hasCreditCard ? "1" : "0");
            fbAnalyticsParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");

            FirebaseAnalytics.getInstance(this).a(firAnalyticsParams, FirebaseAnalytics.Event.BEGIN_CHECKOUT);
            AppEventsLoggerImpl logger = AppEventsLogger.Companion.b(this).a;
            // Any Throwable from the app-events logging call is caught and passed to
            // CrashShieldHandler, so an analytics failure does not escape onCreate.
            if (!CrashShieldHandler.b(logger)) {
                try {
                    logger.f(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, (double) maxPrice, fbAnalyticsParams, false, ActivityLifecycleTracker.b());
                } catch (Throwable e) {
                    CrashShieldHandler.a(logger, e);
                }
            }

            // The main price text includes the discount, and the discount line holds the
            // struck-through original price.
            priceText.setText(estimatedPrice.getFormattedEstimatedPriceWithDiscount());
            discountText.setText(new DiscountTextSpannable(estimatedPrice));
        } else {
            priceText.setText("No estimate yet");
            discountText.setText(null);
        }

        // A promo code already on the booking is put in the field silently, then re-checked
        // against the server with no callback.
        if (promoCodeStr != null && !promoCodeStr.isEmpty()) {
            TextViewUtils.setTextSilently(promoCodeLayout, promoCodeStr);
            evaluatePromoCode(promoCodeStr, booking, null);
        }

        // The terms sentence is built in one builder while each boundary offset is recorded; with
        // a 20-char intro and a 10-char prices label, pricesStart is 20 and pricesEnd is 30.
        SpannableStringBuilder termsBuilder = new SpannableStringBuilder();
        termsBuilder.append(getString(R.string.terms_read_and_accept));
        int pricesStart = termsBuilder.length();
        termsBuilder.append(getString(R.string.our_prices));
        int pricesEnd = termsBuilder.length();
        termsBuilder.append(getString(R.string.terms_and));
        int termsStart = termsBuilder.length();
        termsBuilder.append(getString(R.string.terms_of_service));
        int termsEnd = termsBuilder.length();
        termsBuilder.append(getString(R.string.terms_separator));
        int policyStart = termsBuilder.length();
        termsBuilder.append(getString(R.string.our_cancellation_policy));

        // The plain-text ranges toggle the checkbox and drop the underline, so they read as normal
        // text; only the prices, terms and policy ranges look and act like links.
        termsBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                termsToggle.toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, pricesStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(CheckoutActivity.this, PriceBreakdownActivity.class));
            }
        }, pricesStart, pricesEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                termsToggle.toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, pricesEnd, termsStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(CheckoutActivity.this, TermsAndConditionsActivity.class).putExtra("extra.TERMS_OF_SERVICE", "https://vendor.example/full-screen-customer-terms-of-service/"));
            }
        }, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                termsToggle.toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, termsEnd, policyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(CheckoutActivity.this, CancellationPolicyActivity.class));
            }
        }, policyStart, termsBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsText.setText(termsBuilder);
        // LinkMovementMethod is needed for the ClickableSpan clicks to fire, and the transparent
        // highlight stops a tinted block from showing on tap.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setHighlightColor(Color.TRANSPARENT);

        PopupMenu popup = new PopupMenu(this, optionsMenu);
        // The menu resource is inflated for the popup, which the options button opens through
        // SelectionClickListener mode 2.
        new SupportMenuInflater(this).inflate(R.menu.optionswithaccount, popup.a);
        popup.c = new CheckoutMenuListener(this);
        optionsMenu.setOnClickListener(new SelectionClickListener(popup, 2));

        creditCardView.setOnEditClickListener(new CheckoutClickListener(this, 2));

        // The watcher trims the code, strips spaces and upper-cases it in the default locale as
        // the user types.
        promoCodeEdit.addTextChangedListener(new TextWatcher() {
            private boolean isUpdatingText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText below fires onTextChanged again; the flag makes that nested call
                // return at once and resets itself, which prevents endless recursion.
                if (isUpdatingText) {
                    isUpdatingText = false;
                    return;
                }
                String str = s.toString().trim().replace(" ", "").toUpperCase(Locale.getDefault());
                isUpdatingText = true;
                promoCodeEdit.setText(str);
                // The cursor is moved back by the number of characters removed; typing "c" at
                // index 3 of "ab c" gives 3 + 1 + 3 - 4 = 3, the end of "ABC".
                promoCodeEdit.setSelection(start + count + str.length() - s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Continue and Book share BookingClickListener with modes 0 and 1, and the guest and
        // sign-in buttons use CheckoutClickListener modes 0 and 1.
        continueButton.setOnClickListener(new BookingClickListener(this, booking, 0));

        termsToggle.setOnCheckedChangeListener(new ToggleCheckedListener(this, 1));

        bookButton.setOnClickListener(new BookingClickListener(this, booking, 1));

        findViewById(R.id.continueAsGuestButton).setOnClickListener(new CheckoutClickListener(this, 0));

        findViewById(R.id.signInButton).setOnClickListener(new CheckoutClickListener(this, 1));

        // A signed-out user sees the sign-in choices at once; a signed-in user's group is shown
        // later by the runnable given to loadAccountDetails.
        if (signedInUser == null) {
            signedInGroup.setVisibility(View.GONE);
            signedOutGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, and the user is re-read first because the returning
        // screen may have signed them in or out.
        if (resultCode == RESULT_OK) {
            SignedInUser signedInUser = SignedInUser.loadFromPreferences(this);
            this.signedInUser = signedInUser;

            if (signedInUser == null) {
                signedInGroup.setVisibility(View.GONE);
                signedOutGroup.setVisibility(View.VISIBLE);
                return;
            }

            // Request codes 100, 101, 103 and 104 reload account details with visibility mode 1;
            // any other code only refreshes signedInUser.
            switch (requestCode) {
                case 100:
                case 101:
                case 103:
                case 104:
                    loadAccountDetails(signedInUser, new CheckoutVisibilityRunnable(this, 1));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When permission request 300 is fully granted, the booking is retried by clicking the
        // book button again.
        if (requestCode == 300 && PermissionEvaluator.allGranted(grantResults)) {
            bookButton.performClick();
        }
    }

    /**
     * It builds "<price> w/ <discount> off", adding the percentage for percent discounts, with
     * only the original price struck through.
     */
    public static class DiscountTextSpannable extends SpannableStringBuilder {
        public final String discountText;

        public DiscountTextSpannable(@NonNull Booking.EstimatedPrice estimatedPrice) {
            String discountType = estimatedPrice.getDiscountType();
            float discount = estimatedPrice.getDiscount();

            // A null type or a zero discount appends nothing, so the text stays empty while the
            // field reads "no discount".
            if (discountType != null && discount != 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(estimatedPrice.getFormattedDiscount());
                builder.append(" off");

                if ("PERCENT".equals(discountType)) {
                    // %.0f rounds the percentage to a whole number, so a discount of 15.4 shows as
                    // "(15%)".
                    builder.append(" (")
                            .append(String.format(Locale.getDefault(), "%.0f%%", discount))
                            .append(")");
                }

                discountText = builder.toString();

                String estimatedPriceStr = estimatedPrice.getFormattedEstimatedPrice();
                StrikethroughSpan strikeout = new StrikethroughSpan();
                // The builder is empty here, so start is 0 and the strikethrough covers exactly
                // the estimated price text.
                int start = length();

                append(estimatedPriceStr);
                setSpan(strikeout, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                append(" w/ ");
                append(discountText);
            } else {
                discountText = "no discount";
            }
        }
    }
}
