/*
 * Holds eight optional text fields and serializes them to tagged bytes. Only the non-null fields
 * are written, under field numbers 1 through 8 in ascending order.
 */
package app.ui;

public final class Envelope {
    public String title;
    public String url;
    public String author;
    public String summary;
    public String category;
    public String tags;
    public String language;
    public String source;

    /**
     * The constructor takes no tags argument and sets tags to null, so tags is written only if the
     * public field is assigned afterwards.
     */
    public Envelope(String title, String url, String author, String summary, String category, String language, String source) {
        this.title = title;
        this.url = url;
        this.author = author;
        this.summary = summary;
        this.category = category;
        this.tags = null;
        this.language = language;
        this.source = source;
    }

    public final byte[] toBytes() {
        ProtoWriter w = ProtoWriter.newInstance();
        // only fields that are set are written
        if (title != null) w.writeString(1, title);
        // An empty string is non-null, so it is still written.
        if (url != null) w.writeString(2, url);
        if (author != null) w.writeString(3, author);
        if (summary != null) w.writeString(4, summary);
        if (category != null) w.writeString(5, category);
        if (tags != null) w.writeString(6, tags);
        if (language != null) w.writeString(7, language);
        if (source != null) w.writeString(8, source);
        return w.toByteArray();
    }
}
