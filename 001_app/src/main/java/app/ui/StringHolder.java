/*
 * Immutable pair of a text and a version, which this constructor always sets to 1.
 */
package app.ui;

public final class StringHolder {
    public final int version;
    public final String text;
    
    public StringHolder(String text) {
        version = 1;
        this.text = text;
    }
}
