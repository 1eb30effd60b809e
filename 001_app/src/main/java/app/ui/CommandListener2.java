/*
 * Callbacks that CommandDecoder fires, one per decoded command kind.
 */
package app.ui;

public interface CommandListener2 {
    void onName(String name);
    void onIndices(int[] indices);
    void onVolume(int value);
    void onMode(int mode);
    void onSeek(int offset);
    void onFinish();
}
