package app.ui;

/**
 * Marker key whose pending operation ChipsService.onComplete2 discards without calling it.
 */
public interface ChipsUpdateListener extends OperationHandler {
}
