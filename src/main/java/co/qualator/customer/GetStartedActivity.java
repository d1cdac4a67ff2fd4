/*
 * Runs a four-page introduction carousel with a dot indicator, a Skip button and a Next button.
 * The pager's adapter builds each page from a ViewPagerItem holding an icon, a title and one or
 * more description strings. A page-change callback switches Next to "Done" on the last page; it is
 * registered in onCreate and unregistered in onDestroy through the stored field. Back steps to the
 * previous page and leaves the activity only from the first page.
 */
package co.qualator.customer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import co.qualator.shared_resources.BaseActivity;

import me.relex.circleindicator.CircleIndicator3;

public class GetStartedActivity extends BaseActivity {

    public ViewPager2 pager;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    public final void onBackPressed() {
        // On page 0 this is -1, which falls through to the default Back behaviour.
        final int current = pager.getCurrentItem() - 1;
        if (current < 0) super.onBackPressed();
        else pager.setCurrentItem(current);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_started);

        pager = findViewById(R.id.pager);
        final CircleIndicator3 indicator = findViewById(R.id.indicator);
        final Button buttonSkip = findViewById(R.id.button_skip);
        final Button buttonNext = findViewById(R.id.button_next);

        final ViewPagerRecyclerViewAdapter adapter = new ViewPagerRecyclerViewAdapter(this, new ViewPagerItem[] {
                new ViewPagerItem(R.drawable.ic_computer_black_48dp, "What is Loadly?",
                        new String[] { "Loadly connects truck and van owners with people who need help moving, hauling or delivering large items " +
                                "on demand for as low as $39.99." }),

                new ViewPagerItem(R.drawable.ic_cellphone_black_48dp, "Why choose Loadly?",
                        new String[] { "Your Delivery Pro(s) will help you load and transport your items on demand or scheduled in advance. " +
                                "Expect world class customer service." }),

                new ViewPagerItem(R.drawable.ic_sofa_black_48dp, "Ways to use Loadly",
                        new String[] { "• Retail delivery\n• Small moves\n• Junk hauling\n• Last mile delivery", "• Appliance delivery" +
                                "\n• Furniture delivery\n• Labor only\n• Courier service" }),

                new ViewPagerItem(R.drawable.ic_truck_delivery_black_48dp, "Trust and safety",
                        new String[] { "All of our Delivery Pros are licensed, insured, and background checked. Track your delivery " +
                                "and pay securely in app." })
        });
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Registering the indicator's observer keeps the dots in step if the adapter's data
        // changes after setup.
        adapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void c(final int position) {
                // With four items, positions 0 to 2 show "Next" and position 3 shows "Done".
                buttonNext.setText(position < adapter.getItemCount() - 1 ? "Next" : "Done");
            }
        };
        // The callback is kept in a field so onDestroy can remove the same instance.
        pager.c(pageChangeCallback);

        buttonSkip.setOnClickListener(new SelectionClickListener(this, 5));
        buttonNext.setOnClickListener(new ActionClickListener(0, this, adapter));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        pager.f(pageChangeCallback);
    }

    /**
     * Page content: a drawable resource id, a title, and descriptions that each become one text
     * view in the page's container.
     */
    public static class ViewPagerItem {

        public final int iconResId;
        public final String title;
        public final String[] descriptions;

        public ViewPagerItem(final int iconResId, final String title, final String[] descriptions) {
            this.iconResId = iconResId;
            this.title = title;
            this.descriptions = descriptions;
        }
    }

    /**
     * Binds ViewPagerItem pages into recycled item_viewpager views, adjusting the number of
     * description text views to each page.
     */
    public static class ViewPagerRecyclerViewAdapter extends RecyclerView.Adapter<ViewPagerRecyclerViewAdapter.ViewHolder> {

        public final LayoutInflater inflater;
        public final ViewPagerItem[] items;

        public ViewPagerRecyclerViewAdapter(final Context context, final ViewPagerItem[] items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public final ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because the RecyclerView adds the view itself.
            return new ViewHolder(inflater.inflate(R.layout.item_viewpager, parent, false));
        }

        @Override
        public final int getItemCount() {
            return items.length;
        }

        @Override
        public final void onBindViewHolder(final ViewHolder holder, final int position) {
            final ViewPagerItem item = items[position];

            // A null item leaves the recycled holder's views as they were last bound.
            if (item != null) {
                holder.title.setText(item.title);
                holder.icon.setImageResource(item.iconResId);

                final LinearLayout container = holder.container;
                final Context context = container.getContext();
                final String[] descriptions = item.descriptions;

                // Text views are reused by index, and a new one is created only when the container
                // has fewer children. Children past descriptions.length are removed.
                for (int i = 0; i < descriptions.length; i++) {
                    final String description = descriptions[i];
                    TextView textView = (TextView) container.getChildAt(i);

                    if (textView == null) {
                        textView = new TextView(context);
                        // Zero width with weight 1 gives every description an equal share of the
                        // container when it lays out horizontally, as with the two-column page.
                        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                        // The single-argument setTextAppearance exists only from API 23, so older
                        // devices use the Context overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) textView.setTextAppearance(R.style.AppTheme_TextView_Body1_CenterAligned);
                        else {
                            //noinspection deprecation
                            textView.setTextAppearance(context, R.style.AppTheme_TextView_Body1_CenterAligned);
                        }

                        container.addView(textView);
                    }

                    textView.setText(description);
                }
                // A holder last bound to the two-description page and reused for a one-description
                // page keeps child 0 and removes one child.
                if (container.getChildCount() > descriptions.length) {
                    container.removeViews(descriptions.length, container.getChildCount() - descriptions.length);
                }
            }
        }

        /**
         * Looks up the icon, title and description container once per inflated page.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public final ImageView icon;
            public final TextView title;
            public final LinearLayout container;

            public ViewHolder(final View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.imageView_icon);
                title = itemView.findViewById(R.id.textView_title);
                container = itemView.findViewById(R.id.container);
            }
        }
    }
}
