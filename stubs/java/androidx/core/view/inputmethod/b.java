// Stand-in for an R8-merged predicate class placed under androidx.core.view.inputmethod: keeps the in-app campaigns that name the given campaign id.
package androidx.core.view.inputmethod;

import io.reactivex.functions.Predicate;

public final class b implements Predicate<Object> {
    private final String campaignId;

    public b(String campaignId, int kind) {
        this.campaignId = campaignId;
    }

    @Override
    public boolean test(Object campaign) {
        return campaignId == null || String.valueOf(campaign).contains(campaignId);
    }
}
