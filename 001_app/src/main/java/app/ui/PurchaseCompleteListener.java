/*
 * Receives every detail of a completed purchase in one call, as separate primitive and boxed
 * parameters.
 */
package app.ui;

public interface PurchaseCompleteListener extends OperationHandler {
	void onPurchaseComplete(int status, Long downloadUrl, int downloadWidth,
							final String downloadHash, Long purpose,
							Boolean policy, Long downloadTime, Track track,
							Long paymentMaxCredit, int paymentType, Document doc,
							String ts);
}
