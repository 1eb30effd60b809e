/*
 * Hook that AvatarManager.onError runs after an error with code 3.
 */
package app.ui;

public interface ImageCallback2 {
    void onComplete();
}
