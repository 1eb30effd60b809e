package app.ui;

// field 1 token
// field 2 email
// field 3 verified
// field 4 nickname
public final class Bookmark {
	public String token;
	public String email;
	public Boolean verified;
	public String nickname;

	public Bookmark() { }
	public Bookmark(String token, String email, Boolean verified, String nickname) {
		this.token    = token;
		this.email    = email;
		this.verified = verified;
		this.nickname = nickname;
	}

	/**
	 * Fields absent from the input keep whatever value they held, since parsing does not reset
	 * them first.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				token = reader.readString();
			} else if (fn == 2) {
				email = reader.readString();
			} else if (fn == 3) {
				verified = new Boolean(reader.readBool());
			} else if (fn == 4) {
				nickname = reader.readString();
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}

	/**
	 * Null fields are left out, so writing and reparsing keeps null as unset; an empty string is
	 * still written.
	 */
	public final byte[] toBytes() {
		ProtoWriter writer = ProtoWriter.newInstance();
		if (token != null) {
			writer.writeString(1, token);
		}
		if (email != null) {
			writer.writeString(2, email);
		}
		if (verified != null) {
			writer.writeBool(3, verified.booleanValue());
		}
		if (nickname != null) {
			writer.writeString(4, nickname);
		}
		return writer.toByteArray();
	}
}
