/*
 * Callback receiving a captcha image and caption; RequestManager keys captcha requests on this
 * interface.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public interface cz extends OperationHandler {
   void onCaptchaImage(Image image, String caption);
}
