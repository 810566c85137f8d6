package com.garrobex.tools.bar;

import java.util.List;

/**
 * An {@link IResultSet} holds the messages of a validation or of a write.
 */
public interface IResultSet {

	/**
	 * Adds an error.
	 * 
	 * @param message
	 *               The text of the error.
	 */
	public void addError(final String message);

	/**
	 * Adds an error about a manifest.
	 * 
	 * @param manifestName
	 *               The name of the manifest the error is about.
	 * @param message
	 *               The text of the error.
	 */
	public void addError(final String manifestName, final String message);

	/**
	 * Adds a warning.
	 * 
	 * @param message
	 *               The text of the warning.
	 */
	public void addWarning(final String message);

	/**
	 * Adds every message of another result set.
	 * 
	 * @param resultSet
	 *               The result set whose messages are added.
	 */
	public void addMessages(final IResultSet resultSet);

	/** @return The messages, in the order they were added. */
	public List<IResultMessage> getMessages();

	/** @return {@code true} if no message is an error, {@code false} otherwise. */
	public boolean isValid();

} // IResultSet
