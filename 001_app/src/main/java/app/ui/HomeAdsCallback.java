/*
 * Receives the image requested in AdsService.onUpdate and passes it, with the stored reply fields,
 * to BannerManager.addBanner, then advances the owner's home-ads state. The constructor arguments
 * arrive as contentType, text, payload, showAds and errorCode, in that order.
 */
package app.ui;

final class HomeAdsCallback
  implements app.ui.ImageResponseListener
{
  private final app.ui.AdsService owner;
  private final String title;
  private final String subtitle;
  private final app.ui.KeyValue[] items;
  private final Boolean vipFlag;
  private final Integer stateCode;

  HomeAdsCallback(app.ui.AdsService owner, String title, String subtitle, app.ui.KeyValue[] items, Boolean vipFlag, Integer stateCode)
  {
    this.owner = owner; this.title = title; this.subtitle = subtitle; this.items = items; this.vipFlag = vipFlag; this.stateCode = stateCode;
  }

  @Override
  public final void removeOperationClass(Class iface)
  {
  }

  @Override
  public final void notifyOperationClass(Class iface, boolean timeout)
  {
    // Only logs; the owner's state is not advanced here.
    AdsService.logError("Image request - reject");
  }

  @Override
  public final void onImageResponse(ErrorDetail detail, byte[] imageData)
  {
    try {
      // The banner counts as a home ad when the owner is in state 1, the state whose request named
      // the home item.
      Boolean isHomeAd = owner.state == 1 ? new Boolean(true) : new Boolean(false);
      String itemName = owner.getHomeItemName();
      BannerManager.addBanner(title, imageData, subtitle, items, vipFlag, isHomeAd, stateCode, itemName);
    }
    catch (Throwable ex) {
      AdsService.logError("onHomeAdsReceived - error: " + ex.toString());
      ex.printStackTrace();
    }
    // Runs even after a failure in addBanner, so the next request is still sent.
    owner.updateState();
  }
}
