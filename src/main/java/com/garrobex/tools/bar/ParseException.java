package com.garrobex.tools.bar;

/**
 * A {@link ParseException} is thrown when a manifest or an archive cannot be parsed.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with a message.
	 * 
	 * @param message
	 *               What could not be parsed, and where.
	 */
	public ParseException(final String message) {
		super(message);
	}

} // ParseException
