package app.ui;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendThread extends Thread {
	private final String address;
	private final String text;
	private final SmsCallback callback;

	SmsSendThread(String number, String content, SmsCallback callback)
	{
		address = number;
		text = content;
		this.callback = callback;
	}

	final public void run()
	{
		// Success starts equal to the JM7 flag, so other builds report false even when no
		// exception occurs.
		boolean success = AppConfig.CLIENT_MIDLET_JM7;
		String connid = "sms://" + address;
		MessageConnection conn = null;
		try {
			conn = (MessageConnection)Connector.open(connid);
			TextMessage tmsg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
			tmsg.setAddress(connid);
			tmsg.setPayloadText(text);
			conn.send(tmsg);
		} catch (Throwable e) {
			e.printStackTrace();
			success = false;
		}
		// The connection is closed after both success and failure; close errors do not change the
		// result.
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The callback can be null; it runs on the sending thread.
		if (callback != null) {
			callback.onResult(success);
		}
	}
}
