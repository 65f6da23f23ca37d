package com.zalvetec.library.utils;

import java.util.Random;

public class RandomUtils {

	private static final Random RANDOM = new Random();

	/** [0, max), max <= 0 时为0 */
	public static int getRandom(int max) {
		return getRandom(0, max);
	}

	/** [min, max), max <= min 时为min */
	public static int getRandom(int min, int max) {
		return max <= min ? min : min + RANDOM.nextInt(max - min);
	}
}
