/*
 * Builds a label for text, as a ChipSeatLabel holding the seat when one is given, and applies the
 * standard font either way.
 */
package app.ui;

public abstract class ChipSeatLabelFactory {
    static TextLabel createSeatLabel(String text, MatchMembers seat) {
        TextLabel label;
        if (seat == null) {
            label = new TextLabel(text);
        } else {
            label = new ChipSeatLabel(seat);
            label.setText(text);
        }
        label.setOutlineProvider(ResourceLoader.getFont(Colors.standard));
        return label;
    }
}
