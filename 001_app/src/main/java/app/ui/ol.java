package app.ui;

// loaded by name through Class.forName("m.ol")
public interface ol extends OperationHandler {

    /**
     * Receives purchase data after its operation is removed.
     */
    public void onPurchaseData(StatusInfo result, OptionsMessage indices);
}
