package app.ui;

/**
 * One banner kept by BannerManager: its dialog parts (header, image, text, buttons), the time from
 * which it may be shown and whether it opens by itself (autorun; cleared once shown).
 */
final class PriceRequest {
    final String header;
    final byte[] imageData;
    final String text;
    final KeyValue[] buttons;
    final long showTime;
    /**
     * This is the only field that is not final: autorun is cleared once the banner is shown. Being
     * a Boolean, it can also be null.
     */
    Boolean autorun;

    PriceRequest(String header, byte[] imageData, String text, KeyValue[] buttons, long showTime, Boolean autorun) {
        this.header = header;
        this.imageData = imageData;
        this.text = text;
        this.buttons = buttons;
        this.showTime = showTime;
        this.autorun = autorun;
    }
}
