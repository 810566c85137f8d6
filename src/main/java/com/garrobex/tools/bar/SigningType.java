package com.garrobex.tools.bar;

/**
 * An enumeration of the signing types of a BlackBerry .bar file, one of the keys of a rule set.
 */
public enum SigningType {

	/** Unsigned BAR. */
	UNSIGNED {
		/** @return String representation of this signing type. */
		@Override
		public String toString() {
			return "unsigned";
		}
	},

	/** Signed BAR. */
	SIGNED {
		/** @return String representation of this signing type. */
		@Override
		public String toString() {
			return "signed";
		}
	};

}
