package app.ui;

// loaded by name through Class.forName("m.oo")
public interface oo extends OperationHandler {

    /**
     * Receives a bonus purchase reply after its operation is removed.
     */
    public void onBonusPurchase(StatusInfo result, NamedRecord info);
}
