package com.dordano.immersiveenchanting.structure;

/**
 * Each library type and the constants that place it.
 */
public enum LibraryType {
	/**
	 * All three types share spacing 50 and separation 20, so only the id and the salt set them
	 * apart.
	 */
	DESERT("desert", 482739615, 50, 20),
	JUNGLE("jungle", 356890271, 50, 20),
	END("end", 917264038, 50, 20);

	private final String id;
	private final int salt;
	private final int spacing;
	private final int separation;

	LibraryType(String id, int salt, int spacing, int separation) {
		this.id = id;
		this.salt = salt;
		this.spacing = spacing;
		this.separation = separation;
	}

	/** Looks up a type by its id, or returns null if none matches. */
	public static LibraryType byId(String id) {
		// A linear scan over values(), matched exactly and case-sensitively; a null id matches
		// nothing and yields null.
		for (LibraryType type : values()) {
			if (type.id.equals(id)) {
				return type;
			}
		}
		return null;
	}

	/** The type's id. */
	public String id() {
		return id;
	}

	/** The salt used for this type's placement. */
	int salt() {
		// The placement accessors are package-private, so only this package reads them.
		return salt;
	}

	/** The placement spacing. */
	int spacing() {
		return spacing;
	}

	/** The placement separation. */
	int separation() {
		return separation;
	}
}
