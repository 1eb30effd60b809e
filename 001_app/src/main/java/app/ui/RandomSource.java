/*
 * Sizable implementation that answers with random numbers: getSize gives 0 or 1 and getSizeAt(pos)
 * gives a uniform value from 0 to pos, both drawing from one lazily created Random under its lock.
 */
package app.ui;

import java.util.Random;

public final class RandomSource implements Sizable {
    private Random random = null;

    private int nextBounded(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }
        // power of two: scale the 31 random bits directly
        if ((-n & n) == n) {
            return (int) ((long) n * (random.nextInt() & 0x7fffffff) >> 31);
        }
        // reject values from the incomplete last range to avoid modulo bias
        int bits;
        // For n = 3 the two largest values, 2147483646 and 2147483647, overflow the check and are
        // redrawn, leaving 0 to 2147483645, an exact multiple of 3 in count.
        do {
            bits = random.nextInt() & 0x7fffffff;
        } while (bits - (bits % n) + (n - 1) < 0);
        return bits % n;
    }

    @Override
    public final int getSize() {
        if (random == null) {
            random = new Random();
        }
        synchronized (random) {
            return random.nextInt() & 1;
        }
    }

    @Override
    public final int getSizeAt(int pos) {
        if (random == null) {
            random = new Random();
        }
        synchronized (random) {
            // A pos of -1 or less makes n non-positive and throws IllegalArgumentException.
            return Math.abs(nextBounded(pos + 1));
        }
    }
}
