/*
 * OperationHandler subtype that adds no methods, usable only as a type tag.
 */
package app.ui;

public abstract interface MarkerListener extends OperationHandler {
}
