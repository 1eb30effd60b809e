package app.ui;

/**
 * Marker key whose pending operation PaymentService.onAccepted removes without calling it.
 */
public interface PaymentStatusListener extends OperationHandler {
}
