/*
 * One queued statistics request: the target place, the value passed to setLastUpdate, and the
 * request kind.
 */
package app.ui;

public final class StatisticsRequest {
    Place place;
    long time;
    int kind;

    public StatisticsRequest(Place place, long time, int kind) {
        this.place = place;
        this.time = time;
        this.kind = kind;
    }
}
