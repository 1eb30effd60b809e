/*
 * Handles the first-buy bonus reply for PurchaseBonusScreen by writing the bonus flag and count
 * into the shared purchase result. Without a bonus image id it shows the screen at once. With an
 * id it loads that image at canvas size and leaves showing the screen to BonusImageCallback. A
 * rejected request only logs and shows the screen.
 */
package app.ui;

final class FirstBuyBonusCallback implements oj {
	private final PurchaseBonusScreen owner;
	private final PurchaseBonusScreen screen;
	
	FirstBuyBonusCallback(PurchaseBonusScreen owner, PurchaseBonusScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}
	
	static PurchaseBonusScreen getScreen(FirstBuyBonusCallback callback) {
		return callback.screen;
	}
	
	@Override
	public final void notifyOperationClass(Class klass, boolean retrying) {
	    AppShell.getLogger().error("first buy bonus request - reject");
	    WindowManager.showWindow(screen, true, WindowManager.animationOutFlag, true);    
	    WindowManager.refreshMainScreen();
	}

	@Override
	public final void onPurchaseResult(StatusInfo status, Integer qty, Long bonusImage) {
		AppShell.getLogger().debug("first buy bonus response: " + status.code + " " + status.message + " " + qty + " " + bonusImage);
		// Only status code 1 counts as a granted bonus; PurchaseBonusScreen reads this flag to
		// decide whether to draw the offer caption and bonus text.
		BillingService.purchaseResult.flag = status.code == 1;
		BillingService.purchaseResult.count = qty;
	    
	    if (bonusImage == null) {
	    	WindowManager.showWindow(screen, true, WindowManager.animationOutFlag, true);
	    	WindowManager.refreshMainScreen();
	    } else {
	    	BonusImageCallback bonusCb = new BonusImageCallback(this);
	    	int width = FrameMgr.getCanvasWidth();
	    	int height = FrameMgr.getAvailableHeight();	    	
		    ImageCache.loadImage(bonusCb, bonusImage, new Integer(width), new Integer(height));
		}
	}
	
	@Override
	public final void removeOperationClass(Class klass) {

	}
}
