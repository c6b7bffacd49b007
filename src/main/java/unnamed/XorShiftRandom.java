/*
 * A java.util.Random subclass whose 64-bit xorshift state feeds every output; next, nextInt,
 * nextDouble and nextFloat all draw from nextLong.
 */
package unnamed;

import java.util.Random;

public final class XorShiftRandom extends Random {

	private long state;

	public XorShiftRandom() {
		setSeed(System.currentTimeMillis());
	}

	/**
	 * Keeps the low i bits of one nextLong, e.g. i = 24 gives 0 to 16777215.
	 */
	protected final int next(int i) {
		if (i <= 0)
			throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");

		long l = nextLong();
		long l1 = l & (1L << i) - 1L;
		return (int) l1;
	}

	public final int nextInt() {
		return (int) nextLong();
	}

	// xorshift step (21, 35, 4)
	public final long nextLong() {
		long l = (state) ^ (state) << 21;
		l ^= l >>> 35;
		l ^= l << 4;
		state = l;
		return l;
	}

	public final void setSeed(long l) {
		state = l;
	}

	public final int nextInt(int i) {
		int j = nextInt();
		return Math.abs(j % i);
	}

	/**
	 * Joins 26 and 27 random bits into a 53-bit integer and divides by 2^53, giving a value in [0,
	 * 1).
	 */
	public final double nextDouble() {
		int i = next(26);
		int j = next(27);
		long l = ((long) i << 27) + (long) j;
		return (double) l / (double) 0x20000000000000L;
	}

	/**
	 * 24 random bits divided by 2^24 give a value in [0, 1).
	 */
	public final float nextFloat() {
		int i = next(24);
		return (float) i / 16777216F;
	}
}
