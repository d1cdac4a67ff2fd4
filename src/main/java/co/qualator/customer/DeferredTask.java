package co.qualator.customer;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object owner;

    public DeferredTask(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    /**
     * Kind 0 forces a status refresh. Other kinds reload the offer project, passing true only when
     * no project has loaded yet.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                ((ProjectStatusActivity$2) obj).activity.loadProject(((ProjectStatusActivity$2) obj).activity.projectId, true);
                return;
            default:
                OfferProjectActivity offerProjectActivity = (OfferProjectActivity) obj;
                offerProjectActivity.loadProject(offerProjectActivity.projectId, offerProjectActivity.project == null);
                return;
        }
    }
}
