/*
 * Holds the single static ISecurity in use, starting as NonSecurity; register and setAlgorithm
 * both replace it.
 */
package com.rest.core.security;

public class Security {
	private static ISecurity algorithm = new NonSecurity();

	public static void register(ISecurity alg) {
		setAlgorithm(alg);
	}

	public static ISecurity getAlgorithm() {
		return algorithm;
	}

	public static void setAlgorithm(ISecurity algorithm) {
		Security.algorithm = algorithm;
	}
}
