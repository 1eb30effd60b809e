/*
 * Holds one text-and-picture ad that a banner source has parsed. setField fills the fields, and
 * loadImage fetches the picture over HTTP. render draws the title, the content and the picture
 * into an off-screen image, which the caller stores in image for getImage. The sprite that getFont
 * loads lazily is used both by render's side panel and by the caller's height calculation. equals
 * compares two banners while ignoring the rsId link parameter, so a copy of the same ad with a new
 * rsId counts as unchanged.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Banner2 implements Banner {

    private String link;
    private int id;
    String title,
            content,
            pictureUrl;
    /**
     * Set by the caller to the result of render; it stays null until then.
     */
    Image image = null;
    /**
     * Loaded on the first getFont call. render reads it directly, so getFont must have been called
     * before render.
     */
    private SpriteSheet textStyle = null;
    /**
     * The caller sets this before fetching and rendering, so the banner is marked as processed
     * even when the picture fails to load.
     */
    boolean loaded = false;

    /**
     * Removes the first match of param together with one "&" joining it, either the one before
     * it or the one after. Example: "a=1&rsId=5&b=2" with "rsId" gives "a=1&b=2". str
     * must not be null.
     */
    private static String removeParameter(String str, String param) {
        int paramIndex = str.indexOf(param), delIndex;
        boolean before = false;

        if (paramIndex != -1) {
            // If the match is preceded by "&", the start moves back over that separator, and the
            // search for the end begins just after it.
            if ((paramIndex >= "&".length()) && (str.substring(paramIndex - "&".length(), paramIndex).equalsIgnoreCase("&"))) {
                paramIndex -= "&".length();
                before = true;
            }
            // Trace for "a=1&rsId=5&b=2": paramIndex 4 moves back to 3 and before is true.
            // delIndex is indexOf("&", 4) = 10, and the result is "a=1" + "&b=2".
            delIndex = str.indexOf("&", before ? paramIndex + "&".length() : paramIndex);

            // With no later "&", everything from the match to the end of the string is cut.
            if (delIndex == -1) {
                delIndex = str.length();
            } else if (!before) {
                delIndex += "&".length();
            }
            str = new StringBuffer().append(str.substring(0, paramIndex)).append(str.substring(delIndex)).toString();
        }

        return str;
    }

    @Override
    public final Image getImage() {
        return image;
    }

    /**
     * Builds a new width by height image from the bottom up: a translucent fill, an outlined panel
     * inset by LEVEL_A, the sprite at the panel's top-left with the column below it filled, then
     * the wrapped title, the wrapped content and the picture. img may be null.
     */
    final Image render(int width, int height, Image img) {
        Image buffer = Image.createImage(width, height);
        Graphics bufferG = buffer.getGraphics();

        UiUtils.fillTranslucentRect(bufferG, 0, 0, buffer.getWidth(),
                buffer.getHeight(), AppConfig.INVALID_ID);
        FontStyle font = ResourceLoader.getFont(Colors.defaultFont);
        FontStyle header = ResourceLoader.getFont(Colors.defaultFont);

        int backgroundHeight = height - AppConfig.LEVEL_A * 2;

        UiUtils.drawOutlineRect(bufferG, AppConfig.LEVEL_A, AppConfig.LEVEL_A,
                width - AppConfig.LEVEL_A * 2,
                backgroundHeight,
                AppConfig.darkBlue);

        // Reads the sprite's bottom-left pixel so that the filled column under the sprite
        // continues its colour.
        int pix[] = new int[1];
        textStyle.image.getRGB(pix, 0, 1, 0, textStyle.image.getHeight() - 1, 1, 1);

        // Only the part of the panel taller than the sprite is filled. If the sprite is at least
        // as tall as the panel, nothing is filled.
        int transparentHeight = backgroundHeight - getFont().getHeight2();
        if (transparentHeight > 0) {
            UiUtils.fillTranslucentRect(bufferG,
                    AppConfig.LEVEL_A,
                    AppConfig.LEVEL_A + backgroundHeight - transparentHeight,
                    getFont().getWidth(),
                    transparentHeight,
                    pix[0]);
        }
        textStyle.draw(bufferG, AppConfig.LEVEL_A, AppConfig.LEVEL_A);

        // The text column starts right of the sprite plus the LEVEL_B gap. width1 is the wrap
        // width for both texts and for the picture clip, and Plus1BannerSource repeats this
        // formula to measure the height.
        int x = textStyle.getWidth() + AppConfig.LEVEL_B + AppConfig.LEVEL_A,
                y = AppConfig.LEVEL_A + 1 + AppConfig.LEVEL_C,
                width1 = width - x - AppConfig.LEVEL_D - AppConfig.LEVEL_A - 1;

        // title and content must be non-null. Each wrapped line moves y down by one line height,
        // even when its range is null.
        if (title.length() > 0) {
            ObjectList textPosition = TextUtil.wrapText(title, header, width1);
            for (int i = 0; i < textPosition.size(); i++) {
                TextRange range = (TextRange) textPosition.elementAt(i);
                if (range != null) {
                    bufferG.setColor(AppConfig.linkColor);
                    header.drawSubstring(bufferG, x, y, title, range.start, range.end);
                }
                y += header.getLineHeight();
            }
        }
        if (content.length() > 0) {
            ObjectList textPosition = TextUtil.wrapText(content, font, width1);
            for (int i = 0; i < textPosition.size(); i++) {
                TextRange range = (TextRange) textPosition.elementAt(i);
                if (range != null) {
                    bufferG.setColor(AppConfig.errorColor);
                    font.drawSubstring(bufferG, x, y, content, range.start, range.end);
                }
                y += font.getLineHeight();
            }
        }
        if (img != null) {
            // The picture is centred in the text column and clipped to it, so a picture wider than
            // width1 loses its edges.
            bufferG.setClip(x, y, width1, img.getHeight());
            bufferG.drawImage(img, x + (width1 - img.getWidth()) / 2, y, 0);
        }

        return buffer;
    }

    /**
     * Unknown names are ignored. A non-numeric "id" makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public final void setField(String name, String val) {
        if (name.equals("id")) {
            id = Integer.parseInt(val);

        } else if (name.equals("title")) {
            this.title = TextUtil.decodeEntities(val);

        } else if (name.equals("content")) {
            this.content = TextUtil.decodeEntities(val);

        } else if (name.equals("link")) {
            // Every "&amp;" is unescaped to "&", so the stored link holds no "&amp;" at all.
            while (val.indexOf("&amp;") != -1) {
                // Because the loop rescans after each pass, nested escapes collapse: "a&amp;amp;b"
                // becomes "a&amp;b", then "a&b".
                val = new StringBuffer().append(val.substring(0, val.indexOf("&amp;"))).append("&").toString()
                        + val.substring(val.indexOf("&amp;") + "&amp;".length());
            }

            this.link = val;
        } else if (name.equals("pictureUrlPng")) {
            this.pictureUrl = val;
        }
    }

    @Override
    public final String getLink() {
        return link;
    }

    /**
     * Loads the banner sprite once and caches it for every later call.
     */
    public final SpriteSheet getFont() {
        if (textStyle == null) {
            textStyle = ResourceLoader.getSprite(AppContext.bannerSprite);
        }
        return textStyle;
    }

    /**
     * Reads the whole response into memory in 1 KB chunks and decodes it as an image. Any
     * exception, from a bad URL, the network or undecodable bytes, gives null. The result is
     * returned and not stored in the image field. pictureUrl must be set.
     */
    final Image loadImage() {
        HttpConnection pictureConn = null;
        InputStream pictureIS = null;
        Image image = null;

        try {
            pictureConn = (HttpConnection) Connector.open(pictureUrl);
            pictureIS = pictureConn.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = pictureIS.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            image = Image.createImage(bytes, 0, bytes.length);
        } catch (Exception e) {
        } finally {
            if (pictureConn != null) {
                try {
                    pictureConn.close();
                } catch (IOException e) {
                }
            }
            if (pictureIS != null) {
                try {
                    pictureIS.close();
                } catch (IOException e) {
                }
            }
        }

        return image;
    }

    /**
     * Two banners are equal if they have the same id, title, content,
     * picture URL and link, ignoring the rsId parameter of the link.
     */
    @Override
    public final boolean equals(Object o) {
        // Anything that is not a Banner2 falls back to Object identity. Both links must be
        // non-null, because removeParameter reads them.
        boolean ret;

        if (o instanceof Banner2) {
            Banner2 b = (Banner2) o;
            ret = this.id == b.id
                    && TextUtil.equalsNullSafe((Object) title, (Object) b.title)
                    && TextUtil.equalsNullSafe((Object) content, (Object) b.content)
                    && TextUtil.equalsNullSafe((Object) pictureUrl, (Object) b.pictureUrl)
                    && TextUtil.equalsNullSafe((Object) removeParameter(this.link, "rsId"),
                            (Object) removeParameter(b.link, "rsId"));
        } else {
            ret = super.equals(o);
        }

        return ret;
    }

}
