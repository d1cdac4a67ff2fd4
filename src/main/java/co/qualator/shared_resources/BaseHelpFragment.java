/*
 * Help fragment that lists Help entries in a RecyclerView, each row showing an icon, a title, a
 * count badge and a click action. onCreateView sets up the activity reference, an HTTP connection
 * and the adapter. setHelps and updateHelpCount both change the adapter's list, so they must run
 * only after the view exists; before that, adapter is still null. startActivityWithTransition
 * builds an options bundle from a given view's width and height and starts the intent with it.
 */
package co.qualator.shared_resources;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHelpFragment extends BaseFragment {

    public static final int INITIAL_STATE = 0;

    public BaseActivity activity;

    public CommonHttpConnection connection;

    public HelpRecyclerAdapter adapter;

    /**
     * The count always goes to fixed position 2, so the list must hold at least three entries. The
     * Help is sent as a payload, so only that row rebinds. With no list set yet, the call does
     * nothing.
     */
    public final void updateHelpCount(final int count) {
        final List<Help> helps = adapter.helps;
        if (helps != null) {
            final Help help = helps.get(2);
            help.count = count;
            adapter.notifyItemChanged(2, help);
        }
    }

    /**
     * The adapter keeps the caller's list object itself. Later edits to that list show only after
     * another notify call.
     */
    public final void setHelps(final ArrayList<Help> helps) {
        adapter.helps = helps;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_help, container, false);
        // getActivity() is cast to BaseActivity, so the host must be one or this throws
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        connection = new CommonHttpConnection(activity);

        final RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        adapter = new HelpRecyclerAdapter(activity);

        // The divider is added only when the drawable resolves; otherwise rows show without
        // separators.
        final Drawable divider = ContextCompat.getDrawable(activity, R.drawable.recyclerview_divider);
        if (divider != null) {
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity);
            dividerItemDecoration.a = divider;
            recyclerView.i(dividerItemDecoration);
        }

        // Declares that the RecyclerView's own size does not depend on adapter contents, so it can
        // skip relaying itself out when items change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);

        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The title is set on every resume, so it comes back when this fragment returns after
        // another screen changed it.
        activity.setTitle(R.string.action_help);
    }

    public final void startActivityWithTransition(final Intent intent, final View view) {
        // The view's current size goes into the options, so the view should already be laid out;
        // an unmeasured view gives 0 by 0.
        final int width = view.getWidth();
        final int height = view.getHeight();
        final Bundle bundle = ActivityOptionsCompat.b(view, width, height).d();
        ContextCompat.startActivity(activity, intent, bundle);
    }

    /**
     * One list row: an icon resource, a title, a mutable count that updateHelpCount rewrites in
     * place, and the row's click listener.
     */
    public static class Help {

        public final int iconResId;

        public final String title;

        public int count;

        public final View.OnClickListener clickListener;

        public Help(final int iconResId, final String title, final int count, final View.OnClickListener clickListener) {
            this.iconResId = iconResId;
            this.title = title;
            this.count = count;
            this.clickListener = clickListener;
        }
    }

    public static class HelpRecyclerAdapter extends RecyclerView.Adapter<HelpRecyclerAdapter.ViewHolder> {

        public final LayoutInflater inflater;

        /**
         * Null until setHelps runs. Until then getItemCount reports 0, so no binding happens.
         */
        public List<Help> helps;

        public HelpRecyclerAdapter(final BaseActivity activity) {
            inflater = LayoutInflater.from(activity);
        }

        @NonNull
        @Override
        public final ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_help, parent, false));
        }

        @Override
        public final void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
            // Fails with a clear message if binding is ever reached without a list. getItemCount
            // returning 0 for null normally keeps this from being called.
            if (helps == null) {
                throw new NullPointerException("helps is null");
            }
            final Help help = helps.get(position);

            final TextView titleView = viewHolder.titleView;
            final ImageView iconView = viewHolder.iconView;
            final TextView countView = viewHolder.countView;

            // A null entry inside the list gets placeholder text, no icon (resource 0) and a
            // hidden badge. Its row listener is cleared below.
            if (help == null) {
                iconView.setImageResource(0);
                titleView.setText("Unnamed");
                countView.setText("0");
                countView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(help.iconResId);
                titleView.setText(help.title);
                countView.setText(String.valueOf(help.count));
                // The badge shows only for a positive count. For example, count 3 shows "3", while
                // count 0 or a negative count hides the badge.
                countView.setVisibility(help.count > 0 ? View.VISIBLE : View.GONE);
            }
            // The listener is reset on every bind; otherwise a recycled holder would keep the
            // previous row's action.
            viewHolder.itemView.setOnClickListener(help != null ? help.clickListener : null);
        }

        @Override
        public final int getItemCount() {
            return helps != null ? helps.size() : 0;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public final ImageView iconView;

            public final TextView titleView;

            public final TextView countView;

            public ViewHolder(@NonNull final View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iconImageView);
                titleView = itemView.findViewById(R.id.titleTextView);
                countView = itemView.findViewById(R.id.countTextView);
            }
        }
    }

}
