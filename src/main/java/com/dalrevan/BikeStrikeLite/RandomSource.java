/*
 * Holds no state; loading the class creates one java.util.Random in its static initializer.
 */
package com.dalrevan.BikeStrikeLite;

import java.util.Random;

final class RandomSource {
  RandomSource() {
  }

	static {
		new Random();
	}
}
