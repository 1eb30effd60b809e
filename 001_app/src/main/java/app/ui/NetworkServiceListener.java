/*
 * Told by NetworkManager when a single service id appears or disappears, and when the full list of
 * available ids arrives.
 */
package app.ui;

public interface NetworkServiceListener {

    void onServiceAvailable(int service);

    void onAvailableServices(int[] services);

    void onServiceUnavailable(int service);
}
