/*
 * Runs the ping loop for ConnectionCheckScreen. It resets the shared counters, then up to ten
 * times stamps the start, sends the next request id, waits up to 30 s on the shared lock for a
 * reply, and waits out the rest of one second.
 */
package app.ui;

final class PingThread extends Thread {
	private final ConnectionCheckScreen screen;

	PingThread(ConnectionCheckScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		int pingIndex = 0;
		try {
			screen.pingsSent = 1;
			screen.minPing = 30000L;
			screen.maxPing = 0L;
			screen.totalPing = 0L;
			screen.lostPings = 0;
			screen.stopped = false;
			for (; pingIndex < 10 && !screen.stopped; pingIndex++) {
				screen.pingStart = System.currentTimeMillis();
				NetworkManager.sendRequest(ConnectionCheckScreen.maxPings++);
				synchronized (screen.lock) {
					try {
						screen.lock.wait(30000L);
					} catch (InterruptedException ex) {
					}
				}
				// For example, a 300 ms reply leaves a 700 ms pause, and a reply of 1000 ms or
				// more skips the pause.
				long sleepTime = 1000L - screen.lastPing;
				if (sleepTime > 0L) {
					synchronized (screen.lock) {
						try {
							screen.lock.wait(sleepTime);
						} catch (InterruptedException e) {
						}
					}
				}
				screen.lastPing = 0L;
			}

		} catch (Throwable e) {
			AppShell.getLogger().error(
					new StringBuffer("Error ping server: ").append(
							e.toString()).toString());
		}
	}
}
