/*
 * Callbacks a chat sends to its views: new messages, name changes, removal, being closed while
 * unread, and online or offline changes.
 */
package app.ui;

public interface ChatListener
{
	public abstract void onMessage(PrivateChat chat, ChatMessage message);

	public abstract void onStatus(String status);

	public abstract void onChatRemoved(PrivateChat chat);

	public abstract void onChatSwitched(PrivateChat chat);
	
	public abstract void onOffline();

	public abstract void onOnline();
}
