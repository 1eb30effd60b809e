/*
 * Marker for handlers whose removal or cancellation also closes window 31 when it is open.
 */
package app.ui;

public interface ProgressOperationHandler extends OperationHandler {
}
