package app.ui;

/**
 * Receives a result string together with a service descriptor.
 */
public interface ResultListener4 {
    /**
     * Called with the result string together with its service descriptor.
     */
    void onResult(String result, ServiceDescriptor descriptor);
}
