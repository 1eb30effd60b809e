/*
 * Creates a text label set in the standard font.
 */
package app.ui;

public final class LabelFactory {
    static TextLabel createLabel(String text) {
        TextLabel label = new TextLabel(text);
        label.setOutlineProvider(ResourceLoader.getFont(Colors.standard));
        return label;
    }
}
