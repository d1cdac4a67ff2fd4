/*
 * Activity whose whole content is a full-screen ObservableWebView built in code. It loads the
 * address passed as an intent extra and closes at once when the extra is absent.
 */
package co.qualator.shared_resources;

import android.os.Bundle;
import android.view.ViewGroup;

import co.qualator.shared_resources.views.ObservableWebView;

/**
 * Shows the terms page whose address comes in extra.TERMS_OF_SERVICE.
 */
public class TermsAndConditionsActivity extends BaseActivity {

    public ObservableWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is created and set as content before the extra is checked, so the screen has a
        // view even when it finishes at once.
        webView = new ObservableWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);

        final String url = getIntent().getStringExtra("extra.TERMS_OF_SERVICE");
        // Without an address there is nothing to show.
        if (url == null) {
            // Runs any shared-element exit transition before finishing. The return keeps loadUrl
            // from running with no address.
            supportFinishAfterTransition();
            return;
        }
        webView.loadUrl(url);
    }
}
