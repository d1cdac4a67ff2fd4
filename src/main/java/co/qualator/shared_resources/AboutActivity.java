/*
 * Shows an about screen with the app's icon, label and version name, plus buttons for social pages
 * opened through DefaultCustomTabsIntent. The five addresses other than Facebook are wrapped one
 * per Bundle into a list that goes, together with the Facebook address, to bindCustomTabsService.
 * Each button gets a ShareLinkClickListener holding the same intent object and its own index.
 */
package co.qualator.shared_resources;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.DefaultCustomTabsIntent;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity {

    public static final Uri
            FACEBOOK_URL = Uri.parse("https://facebook.com/movingapp"),
            INSTAGRAM_URL = Uri.parse("https://instagram.com/movingapp"),
            TWITTER_URL = Uri.parse("https://twitter.com/movingapp"),
            YOUTUBE_URL = Uri.parse("https://youtube.com/channel/CHANNEL_ID_PLACEHOLDER?guided_help_flow=3"),
            TUMBLR_URL = Uri.parse("http://blog.movingapp.example/"),
            LINKEDIN_URL = Uri.parse("https://linkedin.com/company/movingapp");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        ArrayList<Bundle> bundleList = new ArrayList<>();
        {
            // Each Bundle carries one Uri under the key Custom Tabs uses for further likely URLs.
            // The list order, Twitter, YouTube, Tumblr, LinkedIn, Instagram, matches the button
            // indices 1 to 5 below.
            Bundle bundle = new Bundle();
            bundle.putParcelable("android.support.customtabs.otherurls.URL", TWITTER_URL);
            bundleList.add(bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("android.support.customtabs.otherurls.URL", YOUTUBE_URL);
            bundleList.add(bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("android.support.customtabs.otherurls.URL", TUMBLR_URL);
            bundleList.add(bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("android.support.customtabs.otherurls.URL", LINKEDIN_URL);
            bundleList.add(bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("android.support.customtabs.otherurls.URL", INSTAGRAM_URL);
            bundleList.add(bundle);
        }

        // A single intent object is created here and shared by all six click listeners.
        final DefaultCustomTabsIntent customTabsIntent = new DefaultCustomTabsIntent(this);
        customTabsIntent.bindCustomTabsService(FACEBOOK_URL, bundleList);

        final ImageView logo = findViewById(R.id.logo);
        final TextView name = findViewById(R.id.name);
        final TextView version = findViewById(R.id.version);

        final PackageManager packageManager = getPackageManager();
        final ApplicationInfo applicationInfo = getApplicationInfo();

        int applicationLabelId = applicationInfo.labelRes;

        String packageName = getPackageName();
        try {
            logo.setImageDrawable(packageManager.getApplicationIcon(packageName));
            // A labelRes of 0 means the label was given as a plain string rather than a resource,
            // so nonLocalizedLabel is used instead of getString.
            name.setText(applicationLabelId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(applicationLabelId));
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReportHandler.Companion.logException(getClass(), e);
        }

        findViewById(R.id.facebook).setOnClickListener(new ShareLinkClickListener(customTabsIntent, 0));
        findViewById(R.id.twitter).setOnClickListener(new ShareLinkClickListener(customTabsIntent, 1));
        findViewById(R.id.youtube).setOnClickListener(new ShareLinkClickListener(customTabsIntent, 2));
        findViewById(R.id.tumblr).setOnClickListener(new ShareLinkClickListener(customTabsIntent, 3));
        findViewById(R.id.linkedIn).setOnClickListener(new ShareLinkClickListener(customTabsIntent, 4));
        findViewById(R.id.instagram).setOnClickListener(new ShareLinkClickListener(customTabsIntent, 5));
    }

}
