/*
 * Holds one endpoint's host, owner, aliases, weight and timeout, filled either by the full
 * constructor or by decoding a tagged message whose field 1 is required.
 */
package app.ui;

import java.util.Vector;

public final class EndpointInfo {
	public String host;
	public String owner;
	public String[] aliases;
	public int weight;
	public int timeout;

	public EndpointInfo() {
	}

	public EndpointInfo(final String hostname, String owner, String[] aliases, int weight, int timeout) {
		this.host = hostname;
		this.owner = owner;
		this.aliases = aliases;
		this.weight = weight;
		this.timeout = timeout;
	}

	public final void parseFrom(final byte[] body) throws ProtoException {
		final ProtoReader r = ProtoReader.wrap(body);

		int field = r.readTag();
		boolean has_host = false;
		// Collects each field 3 occurrence in arrival order, since a repeated field may appear any
		// number of times.
		Vector v1 = new Vector();
		while (field != 0) {
			final int number = field >>> 3;
			if (number == 1) {
				this.host = r.readString();
				has_host = true;
			} else if (number == 2) {
				this.owner = r.readString();
			} else if (number == 3) {
				v1.addElement(r.readString());
			} else if (number == 4) {
				this.weight = r.readEnum();
			} else if (number == 5) {
				this.timeout = r.readEnum();
			} else {
				r.skipField(field);
			}

			field = r.readTag();
		}

		// Checked only after the whole message is read, so a host anywhere in the input satisfies
		// it.
		if (!has_host) {
			throw ProtoException.missingRequiredField();
		}

		this.aliases = new String[v1.size()];
		for (int i = 0; i < v1.size(); i++) {
			this.aliases[i] = (String) v1.elementAt(i);
		}
	}
}
