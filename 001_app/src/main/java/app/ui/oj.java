package app.ui;

// loaded by name through Class.forName("m.oj")
public interface oj extends OperationHandler {

    /**
     * Receives a purchase reply after its operation is removed.
     */
    public void onPurchaseResult(StatusInfo result, Integer purchaseId, Long credits);
}
