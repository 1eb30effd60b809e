/*
 * Starts an SmsSendThread when canSendSms allows it. That requires AppConfig.MOBILE_JC_CLIENT,
 * then CLIENT_MIDLET_JM7 and a loadable MessageConnection class. Otherwise sendSms reports false
 * synchronously, so the callback must be non-null.
 */
package app.ui;

public final class SmsSender {

	public synchronized static void sendSms(String content, String number, SmsCallback callback)
	{
		if (canSendSms()) {
			SmsSendThread t = new SmsSendThread(number, content, callback);
			t.start();
		} else {
			callback.onResult(false);
		}
	}

	public static boolean canSendSms()
	{
		boolean canSendSMS = AppConfig.MOBILE_JC_CLIENT;

		if (canSendSMS) {
			canSendSMS = hasSmsSupport();
		}
		return canSendSMS;
	}

	private static boolean hasSmsSupport()
	{
		boolean hasSupport = false;

		if (AppConfig.CLIENT_MIDLET_JM7){
			try {
				hasSupport = Class.forName("javax.wireless.messaging.MessageConnection") != null;
			} catch (Throwable e) {
				hasSupport = false;
			}
		}
		return hasSupport;
	}
}
