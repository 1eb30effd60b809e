/*
 * Finishes one RequestQueue entry. A rating with key 1 stores the details as the place's profile,
 * then removes this request and lets processQueue send the next. A rejection also removes the
 * request and advances the queue. Any other key leaves the request at the head and the queue busy.
 */
package app.ui;

final class StatisticsCallback implements RatingListener {
    private final StatisticsRequest request;

    StatisticsCallback(StatisticsRequest request) {
        this.request = request;
    }

    @Override
    public final void removeOperationClass(Class operationClass) {
        // no-op
    }

    @Override
    public final void notifyOperationClass(Class request, boolean forced) {
        AppShell.getLogger().debug("player statistics reguest - reject");
        RequestQueue.queue.removeElement(this.request);
        RequestQueue.processQueue();
    }

    @Override
    public final void onRating(EntityRef key, MatchDetails details) {
        if (key.key == 1) {
            if (this.request.place != null) {
                this.request.place.profile = details;
            }
            if (RequestQueue.pendingListener != null) {
            }
            RequestQueue.queue.removeElement(this.request);
            RequestQueue.processQueue();
        }
    }
}
