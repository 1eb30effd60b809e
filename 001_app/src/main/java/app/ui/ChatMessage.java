/*
 * Immutable record of one chat line, numbered from a static counter when created; toString prints
 * the sentAt time in brackets, then author:text.
 */
package app.ui;

public final class ChatMessage
{
	private static int counter = 0;

	final String author, text;

	final long sentAt, time;

	private final int id;

	public ChatMessage(String author, long time, String text, long sentAt)
	{
		this.author = author;
		this.time = time;
		this.text = text;
		this.sentAt = sentAt;
		this.id = counter++;
	}

	@Override
	public final String toString()
	{
		return new StringBuffer("[").append(BattleshipUtils.formatTime(sentAt))
				.append(']').append(author).append(':').append(text)
				.toString();
	}
}
