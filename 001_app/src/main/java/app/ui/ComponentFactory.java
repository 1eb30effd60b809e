/*
 * Static builders for the login forms' buttons and text fields, plus checks on the stored login
 * and a random digit generator. Each field builder makes a TextFieldItem with its label, wraps it
 * in a ContainerGroup, appends the wrapper after the container's existing children and returns the
 * field so the caller can read or set its text. Buttons carry an action id as their tag, which the
 * owning window reads back to pick an action.
 */
package app.ui;

import java.security.SecureRandom;
import java.util.Random;

public final class ComponentFactory {
    /**
     * The tag is what a window gets from getTag() on a click, e.g. LoginScreen maps tag 7 to its
     * OK action.
     */
    public static Button createButton(String labelId, int actionId) {
        Button button = ScreenFactory.createItem(labelId, -2);
        button.setTag(actionId);
        button.setGravity(3);
        return button;
    }

    public static TextFieldItem createInputField(ChildContainer container,
                                                 String labelId,
                                                 String hintId) {
        WrappedText label = new WrappedText(labelId);
        TextFieldItem field = new TextFieldItem("");
        field.label = label;
        field.setGravity(3);
        field.setMaxSize(AppConfig.LIST_LIMIT);
        field.setFillParent(false);
        // Width padding is the field font's baseline multiplied by LIST_LIMIT, the same limit used
        // as the maximum size above.
        field.setWidthPadding(field.outlineProvider.getBaseline() * AppConfig.LIST_LIMIT);
        field.setAllowedModes(new int[]{1, 0, 5, 4});
        ViewGroup inner = new ContentPanel();
        // A hint, when given, is added before the label so it comes first; with null only the
        // label and field are added.
        if (hintId != null) {
            inner.addChild(new WrappedText(hintId));
        }
        inner.addChild(label);
        inner.addChild(field);
        View wrapper = new ContainerGroup(inner);
        wrapper.setPadding(1, 1, 1, 2);
        // Inserting at childCount() appends, so fields appear in the order the builder calls are
        // made.
        container.insertChild(wrapper, container.childCount());
        return field;
    }

    public static TextFieldItem createOptionField(ChildContainer container,
                                                  String labelId, FontStyle font,
                                                  int gravity) {
        ViewGroup row = new ContentPanel();
        WrappedText label = new WrappedText(labelId);
        if (font != null) {
            label.setOutlineProvider(font);
        }
        label.setGravity(gravity);
        ContentPanel panel = new ContentPanel();
        panel.setFlag(2, false);
        panel.setGravity(33);
        TextFieldItem field = new TextFieldItem("");
        field.setGravity(6);
        field.setMaxSize(AppConfig.maxAlpha);
        field.label = label;
        // The field takes four fifths of the frame width, e.g. 384 on a 480-wide frame.
        field.setWidth(FrameMgr.getWidth() * 4 / 5);
        field.setInputMode(1);
        field.setAllowedModes(new int[]{1, 4});
        panel.appendChild(field);
        row.appendChild(label).appendChild(panel);
        container.insertChild(new ContainerGroup(row), container.childCount());
        return field;
    }

    public static boolean hasEmailAddress() {
        // 64 is the code of '@', so any login containing that character counts as an e-mail
        // address.
        return AppSettings.getLogin().indexOf(64) != -1;
    }

    public static TextFieldItem createLabeledInput(ChildContainer container,
                                                   String labelId,
                                                   String placeholder) {
        ViewGroup row = new ContentPanel();
        TextLabel label = new TextLabel(labelId);
        label.setGravity(20);
        row.addChild(label);
        // The given text is passed straight to the field's constructor; LoginScreen passes a
        // stored password here.
        TextFieldItem field = new TextFieldItem(placeholder);
        field.setGravity(33);
        field.setWidth(FrameMgr.getWidth() * 4 / 5);
        field.setMaxSize(AppConfig.alphaFull);
        field.setInputMode(65536);
        field.setRows(5);
        field.label = label;
        row.addChild(field);
        container.insertChild(new ContainerGroup(row), container.childCount());
        return field;
    }

    /**
     * True only for a non-empty login with no '@' made wholly of ASCII digits: "12345" gives true,
     * while "" and "12a" give false.
     */
    public static boolean isNumericNick() {
        boolean numeric = false;
        if (!hasEmailAddress()) {
            String login = AppSettings.getLogin();
            if (login.length() > 0) {
                for (int i = 0; i < login.length(); i++) {
                    char c = login.charAt(i);
                    if (c < '0' || c > '9') {
                        return false;
                    }
                }
                numeric = true;
            }
        }
        return numeric;
    }

    public static String generateRandomDigits() {
        Random rand = new SecureRandom();
        StringBuffer buf = new StringBuffer();
        // Length is 5 to 8: nextInt(4) yields 0..3 and 5 is added; each digit is '0' plus
        // nextInt(10).
        int length = rand.nextInt(4) + 5;
        for (int i = 0; i < length; i++) {
            buf.append((char)('0' + rand.nextInt(10)));
        }
        return buf.toString();
    }
}
