/*
 * Creates an SMS helper item through reflection by class name. It sets the title, then the number,
 * as labels under layouts 1 and 2, then calls notifyStateChanged. If loading fails, the error is
 * printed and it returns silently.
 */
package app.ui;

import javax.microedition.lcdui.Item;

public final class SmsNotifier {

	public static void showSmsNotice(String smsTitle, String smsNumber)
	{
		Item smsItem = null;
		try {
			Class classSmsHelper = Class.forName("com.valvoro.client.j2me.sms.SmsHelper");
			if (classSmsHelper != null) {
				smsItem = (Item)classSmsHelper.newInstance();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (smsItem == null) return;

		smsItem.setLayout(1);
		smsItem.setLabel(smsTitle);

		smsItem.setLayout(2);
		smsItem.setLabel(smsNumber);
		smsItem.notifyStateChanged();
	}

}
