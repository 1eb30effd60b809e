package app.ui;

/**
 * Source of banners for AdsService.
 */
public interface BannerSource {

    /**
     * Requests a banner from the ads provider and passes it, or null, to the listener.
     */
    void loadBanner(BannerListener listener);

}
