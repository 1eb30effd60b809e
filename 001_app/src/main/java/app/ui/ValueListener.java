package app.ui;

/**
 * Callback that receives one Integer result.
 */
public interface ValueListener extends OperationHandler {
    void onValue(Integer value);
}
