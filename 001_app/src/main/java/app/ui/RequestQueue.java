/*
 * Sends queued statistics requests one at a time. enqueue appends a request and starts sending
 * only when idle, and processQueue sends the head without removing it. StatisticsCallback removes
 * the head and calls processQueue again, which clears busy once the queue is empty.
 */
package app.ui;

public final class RequestQueue {
    private static boolean busy = false;

    static ObjectList queue = new ObjectList();
    static TaskListener pendingListener = null;

    static void processQueue() {
        if (queue.size() > 0) {
            busy = true;
            StatisticsRequest request = (StatisticsRequest) queue.firstElement();
            RatingService.sendRating(
                new StatisticsCallback(request),
                request.time,
                AppConfig.protocolVersion,
                request.kind
            );
        } else {
            busy = false;
        }
    }

    public static synchronized void enqueue(Place place, long time, int type) {
        StatisticsRequest request = new StatisticsRequest(place, time, type);
        queue.addElement(request);
        if (!busy) {
            processQueue();
        }
    }
}
