package app.ui;

public interface ServiceCallbacks {

	/**
	 * Every callback carries a Status. Boxed parameters can be null; int ones always hold a
	 * number.
	 */
	void onNotice(int type, String text, String subtext, Status status);
	void onCredentials(int code, Bookmark[] bookmarks, Status status);
	void onItems(int code, EndpointInfo[] endpoints, Status status);
	void onPlacement(String serviceId, String remarks, String entryLabel, int kind,
			int proof, Status status, String digest, ServiceDescriptor descriptor);
	void onSettings(String label, String entity, String remarks, Integer routeId,
			Boolean busy, Boolean valid, Boolean offline, Boolean notify, Boolean ready,
			Status status);
	void onDetails(String serviceName, String remarks, String summary, String channelInfo,
			String remarkicker, int busy, Status status, NamedValue info,
			NodeInfo[] nodes, String state);
	void onFlags(String serviceId, String remarks, String entryLabel, String title, String summary,
			Boolean pref, int kind, Status status);
	void onName(String nodeLabel, String nodeEntity, Status status);
	void onToken(String token, Status status);
	void onStatus(Status status);
	void onSync(Status status, String[] added, String[] removed);
	/**
	 * Unlike the others, the Status comes after the data here.
	 */
	void onBatch(PermissionEntry[] rules, Status status);
}
