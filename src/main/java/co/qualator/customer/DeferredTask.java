package co.qualator.customer;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object owner;

    public DeferredTask(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    /**
     * Kind 0 opens the review of the cargo that the Delivery Pro changed (or reloads the status when
     * nothing awaits review). Other kinds reload the offer project, passing true only when no
     * project has loaded yet.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                new ProjectStatusClickListener(((ProjectStatusUserLoadListener) obj).activity, 1).onClick(null);
                return;
            default:
                OfferProjectActivity offerProjectActivity = (OfferProjectActivity) obj;
                offerProjectActivity.loadProject(offerProjectActivity.projectId, offerProjectActivity.project == null);
                return;
        }
    }
}
