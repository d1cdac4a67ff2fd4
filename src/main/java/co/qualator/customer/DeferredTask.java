package co.qualator.customer;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object owner;

    public DeferredTask(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 0 opens the review of the cargo that the Delivery Pro changed (or reloads the status when
     * nothing awaits review). Other kinds reload the offer project, passing true only when no
     * project has loaded yet.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                new ProjectStatusClickListener(((ProjectStatusUserLoadListener) owner).activity, 1).onClick(null);
                return;
            default:
                OfferProjectActivity offerProjectActivity = (OfferProjectActivity) owner;
                offerProjectActivity.loadProject(offerProjectActivity.projectId, offerProjectActivity.project == null);
                return;
        }
    }
}
