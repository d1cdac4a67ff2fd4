/*
 * Shows the signed-in customer's order history in a list. onCreateView builds the connection, the
 * expired-client listener and the adapter. Each onResume sets the title, waits for
 * SignedInUser.loadSignedInUser and then POSTs customer_id to customer/projects. It also passes
 * screen names to Firebase Analytics and to the Facebook app events logger. The nested adapter
 * binds one OrderItem per row and attaches an ActionClickListener carrying the adapter and that
 * item.
 */
package co.qualator.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.OrderItem;
import co.qualator.customer.views.PictureStackView;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class OrdersFragment extends BaseFragment
{
	public BaseActivity activity;
	public CommonHttpConnection httpConnection;
	public DefaultExpiredClientListener expiredClientListener;
	public OrdersRecyclerAdapter ordersAdapter;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(R.layout.layout_fragment_orders, container, false);

		// getActivity is cast to BaseActivity, so the fragment must be hosted by one; that same
		// activity backs the connection, the listener and the adapter.
		this.activity = (BaseActivity) getActivity();
		this.httpConnection = new CommonHttpConnection(this.activity);
		this.expiredClientListener = new DefaultExpiredClientListener(this.activity, this.httpConnection);

		final RecyclerView recyclerView = fragmentView.findViewById(R.id.content_view);
		this.ordersAdapter = new OrdersRecyclerAdapter(this.activity);
		// Tells RecyclerView that adapter content changes do not alter its own size, so item
		// changes need no relayout of the list itself.
		recyclerView.setHasFixedSize(true);
		recyclerView.i(new DividerItemDecoration(this.activity));
		recyclerView.setAdapter(this.ordersAdapter);
		this.ordersAdapter.itemClickListener = new ProjectActivityCallbacks(this, 3);
		return fragmentView;
	}

	/**
	 * Runs on every return to the fragment, so the order list is requested again each time it
	 * becomes visible.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		this.activity.setTitle(R.string.title_order_history);
		final BaseActivity currentActivity = this.activity;
		SignedInUser.loadSignedInUser(currentActivity, new OrdersUserLoadListener(currentActivity, this) {

			@Override
			public void onUserLoaded(final SignedInUser signedInUser) {
				final ArrayMap<String, Object> params = new ArrayMap<>();
				params.put("customer_id", signedInUser.getUserId());
				// The last argument is true only while the adapter has no rows yet, as on the
				// first load, and false on later refreshes; inside the listener, this is the
				// listener rather than the fragment.
				OrdersFragment.this.httpConnection.requestWithParams(OrdersFragment.this.activity, "customer/projects", "POST", params, new ProjectActivityCallbacks(this, 4), OrdersFragment.this.expiredClientListener, new ClientErrorRedirectListener(this, 1), null, OrdersFragment.this.ordersAdapter.getItemCount() == 0);
			}

		});

		// The string "orders_history" is passed to the Firebase Analytics instance for this
		// activity.
		final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.activity);
		analytics.a(null, "orders_history");

		// The Facebook logger call is skipped when CrashShieldHandler.b returns true for this
		// logger, and any Throwable it raises is handed to CrashShieldHandler.a instead of
		// escaping onResume.
		final AppEventsLoggerImpl loggerImpl = AppEventsLogger.Companion.b(this.activity).a;
		if (!CrashShieldHandler.b(loggerImpl)) {
			try {
				loggerImpl.e(null, "Order History");
			} catch (final Throwable e) {
				CrashShieldHandler.a(loggerImpl, e);
			}
		}
	}

	public static class OrdersRecyclerAdapter extends RecyclerView.Adapter<OrdersRecyclerAdapter.ViewHolder>
	{
		public final LayoutInflater inflater;

		/**
		 * Raw list of OrderItem that stays null until assigned; getItemCount reports zero rows
		 * meanwhile.
		 */
		public List orders;
		public OnItemClickListener itemClickListener;

		public OrdersRecyclerAdapter(final BaseActivity activity) {
			this.inflater = LayoutInflater.from(activity);
		}

		@Override
		public final OrdersRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			return new ViewHolder(this.inflater.inflate(R.layout.layout_item_order, parent, false));
		}

		@Override
		public final void onBindViewHolder(final OrdersRecyclerAdapter.ViewHolder holder, final int position) {
			// Guards the cast below with an explicit message should a bind happen while orders is
			// null.
			if (this.orders == null) {
				throw new NullPointerException("projects is null");
			}

			final OrderItem data = (OrderItem) this.orders.get(position);
			holder.bind(data, this);
		}

		@Override
		public final int getItemCount() {
			return this.orders != null ? this.orders.size() : 0;
		}

		public interface OnItemClickListener
		{
			void onItemClick(final View view, final OrderItem order);
		}

		public static class ViewHolder extends RecyclerView.ViewHolder
		{
			public final PictureStackView pictureStack;
			public final TextView namesView;
			public final TextView dateView;
			public final TextView statusView;
			public final TextView priceView;
			public final TextView projectIdView;

			public ViewHolder(final View itemView) {
				super(itemView);
				this.pictureStack = itemView.findViewById(R.id.picture_stack);
				this.namesView = itemView.findViewById(R.id.project_name_view);
				this.dateView = itemView.findViewById(R.id.date_view);
				this.statusView = itemView.findViewById(R.id.status_view);
				this.priceView = itemView.findViewById(R.id.price_view);
				this.projectIdView = itemView.findViewById(R.id.project_id_view);
			}

			/**
			 * Copies the prepared OrderItem fields into the row; every view is set on each bind,
			 * so a recycled row shows nothing of the previous order.
			 */
			public void bind(final OrderItem data, final OrdersRecyclerAdapter adapter) {
				final String[] deliveryProsPhotos = data.deliveryProsPhotosUrls;
				this.pictureStack.setImagesUrl(deliveryProsPhotos);

				final String deliveryProsNames = data.deliveryProsNames;
				this.namesView.setText(deliveryProsNames);

				final String formattedStartTime = data.formattedStartTime;
				this.dateView.setText(formattedStartTime);

				final String statusLabel = data.statusLabel;
				this.statusView.setText(statusLabel);

				final String formattedFinalPayment = data.formattedFinalPayment;
				this.priceView.setText(formattedFinalPayment);

				// E.g. projectId 4521 gives the label "Project 4521".
				final String projectIdLabel = "Project " + data.projectId;
				this.projectIdView.setText(projectIdLabel);

				// A finalPayment of 0.0 or less hides the price view, so an order with nothing
				// paid shows no amount.
				this.priceView.setVisibility(data.finalPayment > 0.0 ? View.VISIBLE : View.GONE);

				this.itemView.setOnClickListener(new ActionClickListener(4, adapter, data));
			}

		}

	}

}
