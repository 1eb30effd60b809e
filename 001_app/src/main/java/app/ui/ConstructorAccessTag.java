/*
 * Empty TraceListener, created only through the byte constructor, which ignores its argument.
 */
package app.ui;

/**
 * Empty TraceListener implementation.
 */
final class ConstructorAccessTag implements TraceListener {

    private ConstructorAccessTag() {
    }

    ConstructorAccessTag(byte b) {
        this();
    }

}
