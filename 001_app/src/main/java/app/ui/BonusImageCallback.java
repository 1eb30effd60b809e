/*
 * Handles the reply to the bonus image load started by FirstBuyBonusCallback. On success it stores
 * the image bytes in the shared purchase result. On success or rejection it shows the bonus screen
 * again and refreshes the main screen.
 */
package app.ui;

final class BonusImageCallback implements ImageResponseListener {
	private final FirstBuyBonusCallback callback;
	
	@Override
	public final void removeOperationClass(Class klass) {
		
	}
	
	BonusImageCallback(FirstBuyBonusCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void notifyOperationClass(Class klass, boolean retrying) {
	    AppShell.getLogger().error("request first buy bonus image - reject");
	    WindowManager.showWindow(FirstBuyBonusCallback.getScreen(callback), true, WindowManager.animationOutFlag, true);
		WindowManager.refreshMainScreen();
	}	
	
	@Override
	public final void onImageResponse(ErrorDetail status, byte[] data) {
		// PurchaseBonusScreen.onActiveChanged decodes these bytes into an image when the screen is
		// shown again.
		BillingService.purchaseResult.payload = data;
		
		WindowManager.showWindow(FirstBuyBonusCallback.getScreen(callback), true, WindowManager.animationOutFlag, true);
		WindowManager.refreshMainScreen();
	}
	
}
