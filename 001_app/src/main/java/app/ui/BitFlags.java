/*
 * Tests whether every bit of flag is set in flags, so 6 and 2 give true.
 */
package app.ui;

public final class BitFlags {

	static boolean hasFlag(int flags, int flag) {
		return (flags & flag) == flag;
	}
}
