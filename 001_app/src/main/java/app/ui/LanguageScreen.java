package app.ui;

/**
 * Dialog that lets the player select the application's display language.
 *
 * <p>Commands 7 (OK) and 8 (Cancel) are resolved through
 * {@link #onChildEvent(int, View, View)}; {@link #handleCommand(int)} applies the focused
 * language as well.
 */
public final class LanguageScreen extends BaseWindow {

    /**
     * Convenience constructor; equivalent to calling {@code this(false)}.
     */
    public LanguageScreen() {
        // Builds the screen in the standard layout with the -21 bar slot and a permanent close.
        this(false);
    }

    /**
     * Constructs the language-selection screen.
     *
     * <p>The list of available language names is obtained from
     * {@link ResourceLoader#getLanguageNames()}. The current default index is determined by
     * matching {@link Strings#getCurrentLocale()} against each name (case-insensitive).
     *
     * @param dynamicClose selects the alternative bar slot (-17) and layout for the list;
     *                     {@code false} uses the standard slot (-21)
     */
    public LanguageScreen(boolean dynamicClose) {
        int cacheSlot;
        boolean permanentClose;
        String[] languageNames = ResourceLoader.getLanguageNames();
        ContentPanel langList = ScreenFactory.createTextRows(languageNames, false);
        // Every name is compared, so if the locale matches several names the last match becomes
        // the default item.
        for (int i = 0; i < languageNames.length; i++) {
            if (Strings.getCurrentLocale().equalsIgnoreCase(languageNames[i])) {
                // The index found here is later used by applyLanguage as an index into
                // getLanguageCodes, so names and codes must stay in the same order.
                defaultItemId = i;
            }
        }
        if (dynamicClose) {
            cacheSlot = -17;
            langList.setValue(AppConfig.getBaseHeight());
            permanentClose = false;
        } else {
            cacheSlot = -21;
            permanentClose = true;
        }
        // The bar slot is fetched before initializeWithText, which is given the same slot.
        ScreenFactory.getCachedBar(cacheSlot);
        setPadding(1, AppConfig.BUFFER_LIMIT, 1, AppConfig.BUFFER_LIMIT);
        initializeWithText(langList, "_seleclang", 310, cacheSlot, permanentClose);
        show();
    }

    /**
     * Applies the currently focused language selection.
     *
     * <p>Maps the focused item index to the corresponding locale code, calls
     * {@link ResourceLoader#selectLocale(String)}, marks the locale as chosen in
     * {@link AppSettings}, then closes the screen with result code 1.
     */
    private void applyLanguage() {
        // Throws if the focused index is outside the codes array, for example when the names and
        // codes arrays differ in length.
        ResourceLoader.selectLocale(
                ResourceLoader.getLanguageCodes()[getFocusedItemId()]);
        AppSettings.markLocaleSelected();
        // The locale is marked as chosen before closing, so result code 1 always means a language
        // was applied.
        close2(1);
    }

    @Override
    public final void onChildEvent(int event, View source, View target) {
        switch (event) {
            case 7: // OK -- apply selection and close
                applyLanguage();
                break;
            case 8: // Cancel -- close without applying
                close2(0);
                break;
        }
    }

    @Override
    protected final void handleCommand(int cmd) {
        // Every command, whatever its id, applies the focused language.
        applyLanguage();
    }
}
