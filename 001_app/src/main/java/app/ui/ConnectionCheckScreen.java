/*
 * Shows a connection check. The constructor starts a PingThread that sends up to ten numbered
 * requests. Each status callback adds a line marking the reply lost or giving its round-trip time,
 * and updates the min, max, total and lost counts. A timed reply also wakes the thread, and a
 * summary follows the tenth line. The screen and thread share the counters, pingStart, lastPing
 * and lock; closing sets stopped and wakes the thread so it ends.
 */
package app.ui;

public final class ConnectionCheckScreen extends BaseWindow implements ConnectionStateListener {
	int pingsSent;
	long minPing;
	long maxPing;
	long totalPing;
	byte lostPings;
	long pingStart;
	long lastPing;
	Object lock;
	boolean stopped;
	/**
	 * Static, so request ids keep rising across screens; the thread sends the current value and
	 * then increments it.
	 */
	static int maxPings = 0;
	private ContentPanel content;

	public ConnectionCheckScreen() {
		lastPing = 0;
		lock = new Object();
		content = new ContentPanel();
		content.setPadding(10, Defaults.getIndent(), 5, 0);
		ScreenFactory.getCachedBar(-14);
		initializeWithText(content, "_checkcon",
				335, -14, true);
		rebuildItems();
		NetworkManager.setStatusListener(this);
		new PingThread(this).start();
	}

	@Override
	public final void onChildEvent(int code, View source, View actionedItem) {
		AppShell.getLogger().debug(
				new StringBuffer("onAction(").append(code).append(")")
						.toString());
		switch (code) {
		case 8: {
			close2(0);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected final void handleCommand(int commandId) {

	}

	@Override
	protected final void onClose() {
		stopped = true;
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception exception) {
		}
		NetworkManager.clearStatusListener();
	}

	@Override
	public final void onServiceStatus(int code) {
		lastPing = System.currentTimeMillis() - pingStart;
		String text;
		// A code below maxPings - 1 is older than the last request sent, so it counts as lost; for
		// example, after id 4 is sent maxPings is 5, and code 3 is lost.
		if (code < maxPings - 1) {
			text = new StringBuffer("_ping #").append(pingsSent).append(
					": _lost").toString();
			pingsSent++;
			lostPings++;
		} else {
			text = new StringBuffer("_ping #").append(pingsSent).append(": ")
					.append(lastPing).append("_ms").toString();
			pingsSent++;
			totalPing += lastPing;
			if (lastPing < minPing) {
				minPing = lastPing;
			}
			if (lastPing > maxPing) {
				maxPing = lastPing;
			}
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		if (!stopped) {
			synchronized (FrameMgr.getLock()) {
				content.addChild(new TextLabel(text));
				// pingsSent starts at 1 and was just incremented, so this holds right after the
				// tenth reply line; the average divides by the non-lost count, at least 1.
				if (pingsSent - 1 == 10) {
					content.addChild(new TextLabel("---------------"));
					content.addChild(new TextLabel(new StringBuffer(
							"_pingmin: ").append(minPing).append("_ms")
							.toString()));
					content.addChild(new TextLabel(new StringBuffer(
							"_pingmax: ").append(maxPing).append("_ms")
							.toString()));
					content.addChild(new TextLabel(new StringBuffer(
							"_pingaver: ").append(
							totalPing / Math.max(1, 10 - lostPings)).append("_ms")
							.toString()));
					content.addChild(new TextLabel(new StringBuffer(
							"_pinglost: ").append(lostPings).toString()));
				}
				View lastItem = content.getChild(content.childCount() - 1);
				lastItem.invalidateBounds();
			}
		}
	}
}
