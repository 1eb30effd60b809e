// Stand-in for the maker's Android billing bridge purchase record (not published). Only the fields
// app.ui.BillingHelper, OrderCheckCallback and ConsumeResultListener read.
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public class Purchase {
	public String contentName;
	public int priceId;
	public String mSku;
	public String mOriginalJson;
	public String mSignature;
}
