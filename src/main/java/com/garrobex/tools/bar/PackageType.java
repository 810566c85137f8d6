package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.util.SpecificationDependent;

/**
 * An enumeration of possible package types for a BlackBerry .bar file.
 */
@SpecificationDependent
public enum PackageType {

	/** Application type. */
	APPLICATION {
		/** @return String representation of this package type. */
		@Override
		public String toString() {
			// These strings are written as the Package-Type value by
			// BarLibrary.generateManifestTemplate and are read back by parsePackageType. Changing
			// one breaks that round trip.
			return "application";
		}
	},

	/** System type. */
	SYSTEM {
		/** @return String representation of this package type. */
		@Override
		public String toString() {
			return "system";
		}
	},

	/** Debug token type. */
	DEBUG_TOKEN {
		/** @return String representation of this package type. */
		@Override
		public String toString() {
			return "debug-token";
		}
	},

	/** Patch type. */
	PATCH {
		/** @return String representation of this package type. */
		@Override
		public String toString() {
			return "patch";
		}
	},

	/** Device configuration type. */
	DEVICE_CONFIG {
		/** @return String representation of this package type. */
		@Override
		public String toString() {
			return "device-configuration";
		}
	},

	/** System data type. */
	SYSTEM_DATA {
		/** @return String representation of this package type. */
		@Override
		public String toString() {
			return "system-data";
		}
	};

	/**
	 * Converts the string to the corresponding PackageType value. The {@code typeString} must be one of these exact values: application, system, debug-token, patch, device-configuration, system-data.
	 * 
	 * @param typeString
	 *           The string to convert to a package type.
	 * @return The package type of the string.
	 * @throws IllegalArgumentException
	 *             If {@code typeString} is not set to one of the allowed values.
	 */
	public static PackageType parsePackageType(final String typeString) throws IllegalArgumentException {
		// Matching is exact and case-sensitive against each toString value. A null typeString
		// matches nothing and reaches the exception. A new constant needs its own branch here.
		if (APPLICATION.toString().equals(typeString)) {
			return APPLICATION;
		} else if (SYSTEM.toString().equals(typeString)) {
			return SYSTEM;
		} else if (DEBUG_TOKEN.toString().equals(typeString)) {
			return DEBUG_TOKEN;
		} else if (PATCH.toString().equals(typeString)) {
			return PATCH;
		} else if (DEVICE_CONFIG.toString().equals(typeString)) {
			return DEVICE_CONFIG;
		} else if (SYSTEM_DATA.toString().equals(typeString)) {
			return SYSTEM_DATA;
		} else {
			throw new IllegalArgumentException("[ERROR] Invalid PackageType: " + typeString);
		}
	} // parsePackageType(String)

}
