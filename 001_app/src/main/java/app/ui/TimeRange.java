/*
 * Decodes a time window of start, end and offset, requiring at least one of the three fields in
 * the input.
 */
package app.ui;

public final class TimeRange {
	public long startTime;
	public long endTime;
	public int windowOffset;

	public final void parseFrom(final byte[] data) throws ProtoException {
		final ProtoReader r = ProtoReader.wrap(data);

		int tag = r.readTag();
		boolean hasStart = false;
		boolean hasEnd = false;
		boolean hasWindowOffset = false;
		while (tag != 0) {
			final int fnum = tag >>> 3;
			if (fnum == 1) {
				startTime = r.readRawVarint64();
				hasStart = true;
			} else if (fnum == 2) {
				endTime = r.readRawVarint64();
				hasEnd = true;
			} else if (fnum == 3) {
				windowOffset = r.readRawVarint32();
				hasWindowOffset = true;
			} else {
				r.skipField(tag);
			}

			tag = r.readTag();
		}

		// An empty body reaches here with all three flags false and throws; any single field is
		// enough to pass.
		if (hasEnd == false && hasStart == false && hasWindowOffset == false) {
			throw ProtoException.missingRequiredField();
		}

	}
}
