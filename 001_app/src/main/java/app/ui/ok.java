package app.ui;

// loaded by name through Class.forName("m.ok")
public interface ok extends OperationHandler {

    /**
     * Receives a purchase message reply after its operation is removed.
     */
    public void onPurchaseMessage(StatusInfo result, Integer price, String message);
}
