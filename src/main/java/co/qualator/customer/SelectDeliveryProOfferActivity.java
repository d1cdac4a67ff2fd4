/*
 * Lists the delivery pro offers for one sub-project offer so the customer can pick one. onCreate
 * takes the OfferSubProject from the intent or saved state, sets up the recycler adapter and
 * starts the first load. loadOffers hides the empty view and GETs the offers for the
 * subProjectOfferId, passing the response to UserDetailsResponseHandler. A broadcast receiver,
 * registered in onResumed and removed in onPause, refetches when its sub-project id matches and
 * closes the screen with RESULT_CANCELED on any cancellation. The nested adapter turns each
 * DeliveryProOffer into a row with avatar, name, rating, vehicle and price, and sends row clicks
 * to its itemClickListener.
 */
package co.qualator.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.DeliveryProOffer;
import co.qualator.customer.models.OfferSubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.adapters.ProjectBroadcastReceiver;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SelectDeliveryProOfferActivity extends BaseActivity {
  public static final int DEFAULT_CODE = 0;
  /**
   * Restored from the intent extra or saved state under "extra.OFFER_SUB_PROJECT"; its
   * subProjectOfferId builds the request path and its subProjectId filters update broadcasts.
   */
  public OfferSubProject offerSubProject;
  public CommonHttpConnection httpConnection;
  public DefaultExpiredClientListener expiredClientListener;
  public NumberFormat currencyFormat;
  public View emptyView;
  public TextView titleView;
  public TextView subtitleView;
  public DeliveryProOffersRecyclerAdapter offersAdapter;
  /**
   * Created last in onCreate, so a null value marks a setup that stopped at the missing-extra
   * dialog; onResumed and onPause check it.
   */
  public ProjectBroadcastReceiver projectReceiver;

  @Override
  public final void onPause() {
    super.onPause();

    if (projectReceiver != null) {
      LocalBroadcastManager.getInstance(this)
              .unregisterReceiver(projectReceiver);
    }
  }

  @Override
  public final void onResumed(boolean reload) {
    // onCreate returned early for a missing sub-project offer, so there is nothing to load.
    if (projectReceiver == null)
      return;
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(projectReceiver, projectReceiver.getFilter());

    // Registration happens on every resume, but offers are refetched only when reload is true.
    if (!reload)
      return;

    loadOffers(offerSubProject);
  }

  public final void loadOffers(OfferSubProject offerSubProject) {
    // The offers content is hidden before every fetch and shown again when open offers arrive.
    emptyView.setVisibility(View.INVISIBLE);
    // The path puts the offer id between fixed segments, e.g. id 42 gives
    // "offer/sub-projects/sub-project-offers/42/delivery-pro-offers"; the response handler gets
    // this activity and the sub-project offer.
    httpConnection.requestWithParams(this,
                    "offer/sub-projects/sub-project-offers/" + offerSubProject.subProjectOfferId
                            + "/delivery-pro-offers",
                    "GET",
                    null,
            new UserDetailsResponseHandler(9, this, offerSubProject),
                    expiredClientListener,
                    new ClientErrorRedirectListener(this, 4),
                    null, true
    );
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_delivery_pro_offer);
    offerSubProject = (OfferSubProject) getIntent().getParcelableExtra("extra.OFFER_SUB_PROJECT");
    if (offerSubProject == null) {
      offerSubProject = savedInstanceState != null
              ? (OfferSubProject) savedInstanceState.getParcelable("extra.OFFER_SUB_PROJECT") : null;
    }
    // Without the extra the screen shows a dialog and logs an IllegalArgumentException without
    // throwing it, then returns before any view or the receiver is set up.
    if (offerSubProject == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      AlertController.AlertParams params = builder.a;
      params.g = "Select a Delivery Pro role first.";
      builder.k(R.string.ok, null);
      params.n = new OfferDismissListener(this, 0);
      builder.q();
      IllegalArgumentException exception = new IllegalArgumentException(getClass().getSimpleName()
              + " needs extra.OFFER_SUB_PROJECT passed through intent's extra to work.");
      CrashReportHandler.Companion.logException(getClass(), exception);
      return;
    }
    httpConnection = new CommonHttpConnection(this);
    expiredClientListener = new DefaultExpiredClientListener(this, httpConnection);

    // US locale; the same formatter is handed to the adapter, so offer prices use dollar
    // formatting as well.
    currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

    emptyView = findViewById(R.id.offers_empty_view);
    titleView = findViewById(R.id.offers_title_text);
    subtitleView = findViewById(R.id.offers_subtitle_text);
    RecyclerView recyclerView = findViewById(R.id.offers_recycler);
    // The adapter starts with a null offers list, so it shows no rows until offers is assigned.
    offersAdapter = new DeliveryProOffersRecyclerAdapter(this, currencyFormat);
    recyclerView.i(new DividerItemDecoration(this));
    recyclerView.setAdapter(offersAdapter);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.x(R.drawable.ic_up_indicator);
    }

    // The first fetch starts here; onResumed may start another one when the base class passes
    // reload as true.
    loadOffers(offerSubProject);

    // onBindViewHolder reads this field each time it binds a row, so rows bound after this
    // assignment carry the listener.
    offersAdapter.itemClickListener = new ProjectActivityCallbacks(this, 9);

    projectReceiver = new ProjectBroadcastReceiver(new ProjectBroadcastReceiver.OnProjectListener() {
      @Override
      public void onProjectUpdated(long updatedProjectId, long updatedSubProjectId) {
        // Only a broadcast whose second value, the sub-project id, is this offer's sub-project
        // triggers a refetch.
        if (offerSubProject.subProjectId == updatedSubProjectId) {
          loadOffers(offerSubProject);
        }
      }

      @Override
      public void onProjectCancelled(long updatedProjectId) {
        // Any cancellation broadcast closes the screen, whatever project id it carries, and
        // reports RESULT_CANCELED with no data to the caller.
        setResult(RESULT_CANCELED, null);
        supportFinishAfterTransition();
      }
    });
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Stored under the key onCreate reads, so a recreated activity can take the offer from the
    // saved state.
    outState.putParcelable("extra.OFFER_SUB_PROJECT", offerSubProject);
    super.onSaveInstanceState(outState);
  }

  /**
   * Binds a list of DeliveryProOffer to rows; the caller replaces offers and itemClickListener
   * through the public fields, and each row is filled from the shared context and currency
   * formatter.
   */
  public static class DeliveryProOffersRecyclerAdapter extends RecyclerView.Adapter<DeliveryProOffersRecyclerAdapter.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public final NumberFormat currencyFormat;
    public List<DeliveryProOffer> offers;
    public OnItemClickListener itemClickListener;

    public DeliveryProOffersRecyclerAdapter(Context context, NumberFormat currencyFormat) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.currencyFormat = currencyFormat;
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty, so the recycler can draw before the first response arrives.
      return offers != null ? offers.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
      final DeliveryProOffer offer = offers.get(position);
      holder.bind(context, offer, itemClickListener, currencyFormat);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
      View view = inflater.inflate(R.layout.item_delivery_pro_offer, parent, false);
      return new ViewHolder(view);
    }

    public interface OnItemClickListener {
      void onItemClick(DeliveryProOffer offer);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
      public final CircleImageView avatarView;
      public final TextView nameView;
      public final TextView subtitleView;
      public final RatingBar ratingBar;
      public final TextView vehicleView;
      public final TextView priceView;

      public ViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.offer_avatar);
        nameView = itemView.findViewById(R.id.offer_name_text);
        subtitleView = itemView.findViewById(R.id.offer_subtitle_text);
        ratingBar = itemView.findViewById(R.id.offer_rating_bar);
        vehicleView = itemView.findViewById(R.id.offer_vehicle_text);
        priceView = itemView.findViewById(R.id.offer_price_text);
      }

      /**
       * Passed as the code argument to each row's OptionClickListener.
       */
      public static final int DEFAULT_CODE = 0;

      private void bind(Context context,
                        DeliveryProOffer offer,
                        final OnItemClickListener itemClickListener,
                        NumberFormat currencyFormat) {
        DeliveryProOffer.DeliveryProUser deliveryPro = offer.deliveryPro;

        String avatarUrl = deliveryPro.getPhotoUrl();
        // A recycled holder may still show the previous offer's image, so the placeholder is set
        // explicitly when there is no photo URL.
        if (avatarUrl != null) {
          Glide.b(context)
                  .b(context)
                  .l(avatarUrl)
                  .B(ViewsUtils.getCenterCropOptions())
                  .E(avatarView);
        } else {
          avatarView.setImageResource(R.drawable.avatar_offer_placeholder);
        }
        nameView.setText(deliveryPro.getFullName());
        // Cleared on every bind so a recycled row shows no leftover subtitle text.
        subtitleView.setText(null);
        ratingBar.setRating(deliveryPro.getRating());
        vehicleView.setText(deliveryPro.vehicleType);
        // The row shows the offer's sub-project price, e.g. 80 is shown as "$80.00".
        priceView.setText(currencyFormat.format(offer.subProjectPrice));

        // A new listener is made on every bind so the click carries this row's offer, not one from
        // an earlier use of the holder.
        itemView.setOnClickListener(new OptionClickListener(DEFAULT_CODE, this, itemClickListener, offer));
      }
    }

  }
}
