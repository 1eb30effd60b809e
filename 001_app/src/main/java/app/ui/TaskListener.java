/*
 * Empty interface that types RequestQueue.pendingListener, which StatisticsCallback checks against
 * null.
 */
package app.ui;

public interface TaskListener {
}
