package com.dordano.immersiveenchanting.upgrade;

/**
 * The current upgrade rules — one copy for the server and one for the client.
 *
 * <p>Both default to {@link UpgradeRules#NONE}.
 */
public final class UpgradeList {
	/**
	 * These fields are volatile, so a new rules object set on one thread is seen by readers on
	 * others. The object is replaced whole, never mutated.
	 */
	private static volatile UpgradeRules server = UpgradeRules.NONE;
	private static volatile UpgradeRules client = UpgradeRules.NONE;

	private UpgradeList() {}

	/** The server's current rules. */
	public static UpgradeRules server() {
		return server;
	}

	public static void setServer(UpgradeRules rules) {
		server = rules;
	}

	/** The client's current rules. */
	public static UpgradeRules client() {
		return client;
	}

	public static void setClient(UpgradeRules rules) {
		client = rules;
	}
}
