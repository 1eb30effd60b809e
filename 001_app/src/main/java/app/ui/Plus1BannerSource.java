/*
 * Fetches a banner from an HTTP ad endpoint whose URL comes from the session. Fields are pulled
 * out of the response by plain substring search for tags, and the banner is rendered into an image
 * sized to fit. loadBanner passes null to the listener when the response has a fixed no-ad marker
 * or equals the banner AdsService holds, and passes the new banner otherwise. A parse or render
 * failure is only logged, and the listener is not called.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class Plus1BannerSource implements BannerSource {

    private Plus1Session session;

    public Plus1BannerSource(Plus1Session session) {
        this.session = session;
        AdsService.registerBanner(this, "plus1");
    }

    /**
     * Performs a blocking GET. On 200 the body is decoded as UTF-8; any other status returns a
     * text naming the code. Any failure returns "", except that a SecurityException calls
     * AdsService.checkSecurity and keeps the response as set so far.
     */
    private String fetchResponse() {
        String url = session.toString();
        String response = "";

        try {
            InputStream is = null;
            HttpConnection c = (HttpConnection) Connector.open(url);
            c.setRequestMethod(HttpConnection.GET);

            c.setRequestProperty("User-Agent", Plus1Session.getUserAgent());
            int responseCode = c.getResponseCode();
            if (responseCode == HttpConnection.HTTP_OK) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                is = c.openDataInputStream();
                int r;
                // The body is read one byte at a time into memory.
                while ((r = is.read()) != -1) {
                    byteArrayOutputStream.write(r);
                }
                response = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            } else {
                response = "Alarm: response code is: " + responseCode;
            }

            if (is != null) {
                is.close();
            }
            c.close();
        } catch (SecurityException se) {
            AdsService.checkSecurity();
        } catch (Throwable t) {
            response = "";
        }
        return response;
    }

    @Override
    public final void loadBanner(BannerListener listener) {
        String response = fetchResponse();
        if (response.indexOf("<!-- i4jgij4pfd4ssd -->") != -1) {
            listener.onNewBanner(null);
        } else {
            try {
                Banner2 newBanner = new Banner2();
                String[] bannerParams = {"id", "title", "content", "link", "pictureUrlPng"};
                // A non-200 status text lacks the XML declaration, so it takes the exception path
                // and is only logged.
                if (response.indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") != -1) {
                    String parsedContent = response.substring(
                            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>".length());
                    for (int i = 0; i < bannerParams.length; i++) {
                        String openTag = "<" + bannerParams[i] + ">",
                        closeTag = "</" + bannerParams[i] + ">";
                        // For each tag, the text between the first open tag and the first close
                        // tag is used, so "<title>Hi</title>" gives setField("title", "Hi"). A
                        // missing tag leaves its field null.
                        if (parsedContent.indexOf(openTag) != -1 && parsedContent.indexOf(closeTag) != -1) {
                            newBanner.setField(bannerParams[i], parsedContent.substring(
                                    parsedContent.indexOf(openTag) + openTag.length(),
                                    parsedContent.indexOf(closeTag)));
                        }
                    }
                } else {
                    throw new RuntimeException("Plus1BannerException()");
                }
                // A banner equal to the one already held counts as unchanged and is reported as
                // null.
                boolean equalBanner = newBanner.equals(AdsService.getBanner());

                if (equalBanner) {
                    listener.onNewBanner(null);
                } else {
                    if (newBanner.image == null && !newBanner.loaded) {
                        newBanner.loaded = true;
                        Image img = null;
                        if (newBanner.pictureUrl != null) {
                            img = newBanner.loadImage();
                        }

                        // width1 repeats render's text-column formula, so the lines measured here
                        // match the lines drawn there. The getFont call also loads the sprite that
                        // render reads directly.
                        int width = FrameMgr.getWidth() - 6;
                        FontStyle font = ResourceLoader.getFont(Colors.defaultFont);
                        FontStyle header = ResourceLoader.getFont(Colors.defaultFont);
                        int height = 0;
                        int width1 = width - (AppConfig.LEVEL_A * 2 + 1 + newBanner.getFont().getWidth() + AppConfig.LEVEL_B + AppConfig.LEVEL_D);

                        // A response without a title or content tag leaves the field null, so
                        // length() throws and the catch below only logs it.
                        if (newBanner.title.length() > 0) {
                            ObjectList titleTextPosition = TextUtil.wrapText(newBanner.title, header, width1);
                            height += header.getLineHeight() * titleTextPosition.size();
                        }
                        if (newBanner.content.length() > 0) {
                            int fontHeight = font.getLineHeight();
                            ObjectList textPosition = TextUtil.wrapText(newBanner.content, font, width1);
                            height += fontHeight * textPosition.size();
                        }

                        if (img != null) {
                            height += img.getHeight();
                        }

                        // Adds top padding, raises the result to at least the sprite height, adds
                        // the LEVEL_A margins and applies the configured minimum. For example, 60
                        // pixels of lines and picture, 6 pixels of padding and a 40-pixel sprite
                        // give max(66, 40) = 66 before margins.
                        height = height + (AppConfig.LEVEL_C + 2 + AppConfig.LEVEL_E);
                        height = UiUtils.max(height, newBanner.getFont().getHeight2()) + AppConfig.LEVEL_A * 2;
                        height = UiUtils.max(AdsService.getConfigValue(), height);

                        Image resImage = newBanner.render(width, height, img);

                        newBanner.image = resImage;
                    }

                    listener.onNewBanner(newBanner);
                }
            } catch (Throwable t) {
                AppShell.getLogger().error(t.toString());
            }
        }
    }
}
