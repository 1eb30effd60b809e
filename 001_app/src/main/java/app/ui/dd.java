/*
 * Callback receiving a nickname suggestion together with its result detail.
 */
package app.ui;

public interface dd extends OperationHandler {
   void onNicknameResult(ErrorDetail2 detail, String nickname);
}
