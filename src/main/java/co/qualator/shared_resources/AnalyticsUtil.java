package co.qualator.shared_resources;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtil {

    /**
     * Invite-friends shares only write a logcat line and send no analytics event.
     */
    public static void logShareEvent(Context context, boolean inviteFriendsCampaign, long id, String fromName, String share_method, String itemName) {
        if (inviteFriendsCampaign) {
            Log.d("AnalyticsUtil", "logInviteFriendsCampaignEvent");
            return;
        }

        Bundle param = new Bundle();
        // The numeric id is sent as a string.
        param.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName + " " + fromName);
        param.putString("method", share_method);

        FirebaseAnalytics.getInstance(context).a(param, "share");
    }

    /**
     * Splits a string into parts of at most 100 characters and puts them into the bundle
     * as "project_0", "project_1", ..., together with the number of parts.
     *
     * @param bundle   Bundle receiving the parts
     * @param inputStr String to be split
     */
    public static void putChunkedString(Bundle bundle, String inputStr) {
        // inputStr must not be null.
        int length = inputStr.length();
        // 250 characters give 3 parts: 0–99, 100–199 and 200–249. An empty string gives 0 parts,
        // so only the count is written.
        int splitCount = (int) Math.ceil(length / 100f);

        bundle.putInt("project_packages_length", splitCount);

        for (int i = 0; i < splitCount; i++) {
            bundle.putString("project_" + i,
                    inputStr.substring(i * 100, Math.min((i + 1) * 100, length)));
        }
    }

    /**
     * Puts the promo code under "coupon"; a booking without one puts null.
     */
    public static void putPromoCode(Bundle bundle, String promoCode) {
        bundle.putString("coupon", promoCode);
    }

}
