/*
 * When a request reports a client or server error, asks the owner's review activity to open
 * project status for the item id given at construction.
 */
package co.qualator.customer;

import co.qualator.shared_resources.CommonHttpConnection;

public final class ReviewErrorListener
        implements CommonHttpConnection.OnClientOrServerErrorListener {

    public final ReviewCargoUserLoadListener owner;

    public final long itemId;

    public ReviewErrorListener(final ReviewCargoUserLoadListener owner, final long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onError() {
        owner.activity.openProjectStatus(itemId);

    }

}
