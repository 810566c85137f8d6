package com.garrobex.tools.bar;

/**
 * {@link IResultMessage} contains details about a result.
 */
public interface IResultMessage {

	/**
	 * An enumeration of possible result status types.
	 */
	public enum Status {

		/** Result is a warning. */
		WARNING {
			/** @return String representation of this status. */
			@Override
			public String toString() {
				// This returns the bracketed tag the library also puts in front of its own
				// messages, such as "[ERROR] ...". Note that WARNING prints "[WARN]", not
				// "[WARNING]".
				return "[WARN]";
			}
		},

		/** Result is an error. */
		ERROR {
			/** @return String representation of this status. */
			@Override
			public String toString() {
				return "[ERROR]";
			}
		};
	}

	/** @return {@code true} if the result message is of type {@link Status#WARNING}, {@code false} otherwise. */
	public boolean isWarning();

	/** @return {@code true} if the result message is of type {@link Status#ERROR}, {@code false} otherwise. */
	public boolean isError();

	/** @return The {@link Status} of this result. */
	public Status getStatus();

	/** @return Additional details about this result message. */
	public String getMessageString();

	/** @return The name of the associated manifest (e.g., META-INF/MANIFEST.MF). */
	public String getManifestName();

	/** @return The object represented as a {@link String}. */
	@Override
	public String toString();

} // IResultMessage
