/*
 * Handles the user cash reply to the request sent in CashManager.onComplete. When the token code
 * is 1, each setting with code 1 updates the Jm balances and each with code 2 updates the chips
 * balances in ProfileState. Then, whatever the token code, it sends message 3 with the rewarded
 * video app id through the owner's MessageDecoder.
 */
package app.ui;

final class UserCashHandler implements PlayerListListener2 {
	private final CashManager owner;

	UserCashHandler(final CashManager owner) {
		this.owner = owner;
	}

	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
		AppShell.getLogger().error("UserCashRequest - reject");
	}

	@Override
	public final void onPlayerList(final Token token, final Settings[] array) {
		if (token.code == 1) {
			for (int i = 0; i < array.length; ++i) {
				final Settings setting = array[i];
				final long timestamp = setting.timestamp;
				final Long startTime = setting.startTime;
				switch (setting.code) {
				case 1:
					if (startTime != null) {
						// Same cast rule as CashManager.onSettings: only the low 32 bits are kept.
						// The blocked value is left unchanged when startTime is null.
						ProfileState.setBlockedJm((int) startTime.longValue());
					}
					ProfileState.setTotalJm((int) timestamp);
					break;
				case 2: {
					if (startTime != null) {
						ProfileState.setBlockedChips((int) startTime.longValue());
					}
					ProfileState.setTotalChips((int) timestamp);
					break;
				}
				default:
					break;
				}
			}
		}
		// This uses the owner's sender directly, with no registerOperation step, so no handler is
		// registered for a reply here.
		final MessageDecoder messageDecoder = (MessageDecoder) this.owner.sender;
		final long rewardedVideoAppId = ProfileState.getRewardedVideoAppId();
		final ProtoWriter instance = ProtoWriter.newInstance();
		instance.writeInt64(1, rewardedVideoAppId);
		messageDecoder.send(3, instance.toByteArray());
	}
}
