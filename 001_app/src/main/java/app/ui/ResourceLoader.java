/*
 * Loads the language table and the boot resources at startup and serves sprites, fonts and
 * language lists from static arrays. loadResources reads entry 0 of /res/boot.irf as one stream in
 * a fixed order: a sprite count and the sprites, then the fonts, then a sound count whose data
 * goes to DeviceState.init. Meanwhile loadProgress climbs from 0 through 10, 60 and 80 to 100.
 * Language data comes from /res/lang.irf, which is opened once on demand and shared by locale
 * loading and the language lists. getSprite returns null, and getFont throws NullPointerException,
 * until loadResources has filled the arrays.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ResourceLoader {

    private static ResourceFile langResources = null;

    private static ResourceFile fallbackResources = null;

    private static String[] languageNames = null;

    private static String[] languageCodes = null;

    private static FontStyle[] fonts;

    private static SpriteSheet[] sprites;

    /**
     * Percentage of startup loading done, 0 to 100, exposed through getLoadProgress.
     */
    private static int loadProgress = 0;

    private static int progressStep = 0;

    static int getLoadProgress() {
        return loadProgress;
    }

    /**
     * Reads an int length, then that many encoded image bytes. Any failure prints the stack trace
     * and returns null, so the caller gets a null frame instead of an exception.
     */
    private static Image readImage(DataInputStream is) {
        Image img = null;
        try {
            byte[] bytes = readBytes(is, is.readInt());
            img = Image.createImage(bytes, 0, bytes.length);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Hands out copy() of the stored sheet rather than the stored sheet itself. It returns null
     * before loading, or for a slot whose sprite failed to read. An index outside the array
     * throws.
     */
    public static SpriteSheet getSprite(final int res) {
        return (null != sprites && null != sprites[res])
                ? sprites[res].copy()
                : null;
    }

    /**
     * Loads the strings, records the locale in ProfileState and releases FrameMgr's frames. Only
     * then does it queue the locale name for saving.
     */
    public static final void selectLocale(final String localeName) {
        ResourceLoader.applyLanguage(localeName);
        ProfileState.setLocale(localeName);
        FrameMgr.releaseAll();
        AppSettings.setLocaleName(localeName);
    }

    /**
     * English strings are loaded whenever the saved locale isn't "en", before selectLocale applies
     * the saved one. Each reader continues the stream where the previous one stopped, so sprites,
     * fonts and the sound count must be read in this order. Sprite progress spans 10 to 60: with 5
     * sprites the first sets 10 + 1*50/5 = 20 and the last sets 60. A failure in the sound block
     * is only printed, and progress still ends at 100.
     */
    static void loadResources(final MIDlet midlet) {
        ResourceLoader.loadProgress = 0;
        ResourceLoader.ensureLanguageFile();
        Strings.setSupportedLocales(ResourceLoader.langResources.names);
        final String localeName = AppSettings.getLocaleName();
        if (!"en".equals(localeName)) {
            ResourceLoader.applyLanguage("en");
        }
        ResourceLoader.selectLocale(localeName);
        ResourceLoader.loadProgress = 10;
        final ResourceFile f = new ResourceFile("/res/boot.irf");
        final DataInputStream is = f.openEntry(0);
        int cnt = 0;
        try {
            cnt = is.readInt();
        } catch (final IOException e) {
            throw new RuntimeException("Can't read images count from \"sprites.res\"");
        }
        ResourceLoader.sprites = new SpriteSheet[cnt];
        for (int i = 0; i < ResourceLoader.sprites.length; ++i) {
            ResourceLoader.sprites[i] = ResourceLoader.readSprite(is);
            ResourceLoader.loadProgress = 10 + (i + 1) * 50 / cnt;
        }
        ResourceLoader.loadProgress = 60;
        Defaults.loadSkins();
        ResourceLoader.loadFonts(is);
        ResourceLoader.loadProgress = 80;
        final Display display = Display.getDisplay(midlet);

        try {
            final int soundCount = is.readInt();
            AppSettings.getMaxProgress();
            BacklightController.setEnabled(AppSettings.isLightTheme());

            DeviceState.init(display, AppConfig.platformName, AppConfig.screenSize, is, soundCount, AppConfig.LOGGING_ENABLED, 100);
            SoundPlayer.setVolumeForAll(AppSettings.getMaxProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResourceLoader.loadProgress = 100;
    }

    /**
     * Loops because read may return fewer bytes than requested. It stops when the array is full,
     * when read returns -1 at end of stream, or on an exception, and any unfilled bytes stay zero.
     */
    private static byte[] readBytes(final DataInputStream is, final int count) {
        final byte[] bytes = new byte[count];
        int pos = 0;
        while (true) {
            try {
                final int progress = is.read(bytes, pos, bytes.length - pos);
                pos += progress;
                if (!(progress >= 0 && pos < bytes.length)) {
                    break;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return bytes;
    }

    /**
     * Record layout is a width byte, a height byte and a frame-count short, followed by that many
     * length-prefixed images. A count of 1 uses the single-image constructor, and any other count
     * uses an Image array. Any exception, including one from a negative count, is printed and
     * yields null.
     */
    private static SpriteSheet readSprite(final DataInputStream is) {
        SpriteSheet spr = null;
        try {
            final byte w = is.readByte();
            final byte h = is.readByte();
            final short frameCount = is.readShort();
            if (frameCount == 1) {
                final Image img = readImage(is);
                spr = new SpriteSheet(img, w, h);
            } else {
                final Image[] frames = new Image[frameCount];
                for (int i = 0; i < frameCount; ++i) {
                    frames[i] = readImage(is);
                }
                spr = new SpriteSheet(frames, w, h);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return spr;
    }

    /**
     * Has no bounds or null check, and fonts stays null until loadFonts runs.
     */
    public static FontStyle getFont(final int index) {
        return ResourceLoader.fonts[index];
    }

    private final static void applyLanguage(final String localeName) {
        Strings.load(ResourceLoader.openLanguageStream(localeName), localeName);
    }

    /**
     * Reads count signed bytes, each in -128..127. On an exception it stops and leaves the
     * remaining entries at 0.
     */
    private static int[] readByteValues(final DataInputStream is,
                                        int count) {
        final int[] results = new int[count];
        int i = 0;
        while (count-- > 0) {
            try {
                results[i++] = is.readByte();
            } catch (final Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return results;
    }

    public final static String[] getLanguageNames() {
        if (null == ResourceLoader.languageNames) {
            ResourceLoader.loadLanguageNames();
        }
        return ResourceLoader.languageNames;
    }

    /**
     * If opening the entry for localeName throws, the "en" entry is opened instead.
     */
    private final static DataInputStream openLanguageStream(
            final String localeName) {
        ResourceLoader.ensureLanguageFile();
        DataInputStream is = null;
        try {
            is = ResourceLoader.langResources.openEntryByName(localeName);
        } catch (final Exception e) {
            is = ResourceLoader.langResources.openEntryByName("en");
        }
        return is;
    }

    public final static String[] getLanguageCodes() {
        if (null == ResourceLoader.languageCodes) {
            ResourceLoader.loadLanguageNames();
        }
        return ResourceLoader.languageCodes;
    }

    /**
     * Layout is a short count and that many images, then per charset two chars, a width and a
     * height. One byte follows, shared by all charsets as backBufferEnabled, then width*height
     * signed byte values per charset; a 16 by 6 charset takes 96 bytes. On an exception it returns
     * the array built so far, possibly with null slots, or null.
     */
    private static ImageFont[] readFontCharsets(final DataInputStream is) {
        ImageFont[] charsets = null;
        try {
            int charsetCount = is.readShort();
            charsets = new ImageFont[charsetCount];
            final Image[] images = new Image[charsetCount];
            for (int i = 0; i < charsetCount; ++i) {
                images[i] = readImage(is);
            }
            int[] ranges0 = new int[charsetCount];
            int[] ranges1 = new int[charsetCount];
            int[] widths = new int[charsetCount];
            int[] heights = new int[charsetCount];
            int[] offsets = new int[charsetCount];
            for (int i = 0; i < charsetCount; ++i) {
                ranges0[i] = is.readChar();
                ranges1[i] = is.readChar();
                widths[i] = is.readShort();
                heights[i] = is.readShort();
                offsets[i] = widths[i] * heights[i];
            }
            final boolean backBufferEnabled = 0 != is.readByte();
            for (int i = 0; i < charsetCount; ++i) {
                final int[] widthInfo = readByteValues(is, offsets[i]);
                charsets[i] = new ImageFont(images[i], widthInfo, ranges0[i],
                        ranges1[i], widths[i], heights[i], backBufferEnabled);
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return charsets;
    }

    private final static void ensureLanguageFile() {
        if (null == ResourceLoader.langResources) {
            ResourceLoader.langResources = new ResourceFile("/res/lang.irf");
        }
    }

    /**
     * For each font it reads the charsets first, then a mode byte. A nonzero mode wraps the
     * medium-bold FontStyle's font, attaches the first charset as glyphs when useGlyphs is set,
     * and throws IllegalArgumentException on missing charsets. Mode 0 builds the font from all the
     * charsets. Progress spans 60 to 80, so with 4 fonts the first one sets 65.
     */
    private static void loadFonts(final DataInputStream is) {
        int cnt = 0;
        try {
            cnt = is.readInt();
        } catch (final IOException e) {
            throw new RuntimeException("Can't read fonts amount from \"fonts.res\"");
        }
        ResourceLoader.fonts = new FontStyle[cnt];
        for (int i = 0; i < ResourceLoader.fonts.length; ++i) {
            final ImageFont[] charsets = readFontCharsets(is);

            try {
                final byte mixMode = is.readByte();

                if (mixMode != 0) {
                    ResourceLoader.fonts[i] = new FontStyle(FontStyle.getMediumBold().font);

                    final FontStyle combinedFont = ResourceLoader.fonts[i];
                    if (null == charsets || charsets.length <= 0) {
                        throw new IllegalArgumentException(
                                new StringBuffer()
                                        .append("Cant create mixed CombinedFont, charsets=")
                                        .append(charsets)
                                        .toString());
                    }
                    final ImageFont secondary = charsets[0];
                    if (combinedFont.useGlyphs) {
                        combinedFont.glyphs = secondary;
                    }
                } else {
                    ResourceLoader.fonts[i] = new FontStyle(charsets);
                }
            } catch (final IOException e) {
                // An IOException is logged and rethrown as a RuntimeException, which ends
                // loadResources.
                final String message = new StringBuffer()
                        .append("Error during loading font: ")
                        .append(e)
                        .toString();
                AppShell.getLogger().error(message);
                throw new RuntimeException(message);
            }
            ResourceLoader.loadProgress = 60 + (i + 1) * 20 / cnt;
        }
    }

    /**
     * Codes are the language file's entry names, and each display name is read from its entry: a
     * UTF marker "lang" followed by the name. An entry without the marker, or one that can't be
     * read, keeps "ULANG". Both arrays are filled together, so calling either getter fills both.
     */
    private final static void loadLanguageNames() {
        ResourceLoader.ensureLanguageFile();
        ResourceLoader.languageCodes = ResourceLoader.langResources.names;
        final int count = ResourceLoader.languageCodes.length;
        ResourceLoader.languageNames = new String[count];
        for (int i = 0; i < count; ++i) {
            final DataInputStream is =
                    ResourceLoader.langResources.openEntry(i);
            String languageName = "ULANG";
            try {
                if (is.readUTF().equals("lang")) {
                    languageName = is.readUTF();
                }
            } catch (final IOException e) {
            }
            ResourceLoader.languageNames[i] = languageName;
        }
    }

}
