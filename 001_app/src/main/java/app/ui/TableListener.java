/*
 * Marker type for table handlers. It adds nothing to OperationHandler.
 */
package app.ui;

public interface TableListener extends OperationHandler
{
}
