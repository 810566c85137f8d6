/*
 * Collects validation messages in the order they are added and judges the outcome from them: a set
 * is valid exactly when none of its messages is an error, so warnings alone never make it invalid.
 */
package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IResultMessage;
import com.garrobex.tools.bar.IResultMessage.Status;
import com.garrobex.tools.bar.IResultSet;

import java.util.ArrayList;
import java.util.List;

/**
 * See {@link IResultSet}.
 */
public class ResultSet implements IResultSet {

    private final List<IResultMessage> messages = new ArrayList<IResultMessage>();

    @Override
    public void addError(String message) {
        addError(null, message);
    }

    @Override
    public void addError(String manifestName, String message) {
        messages.add(new ResultMessage(Status.ERROR, manifestName, message));
    }

    @Override
    public void addWarning(String message) {
        // Warnings are always stored without a manifest name.
        messages.add(new ResultMessage(Status.WARNING, null, message));
    }

    @Override
    public void addMessages(IResultSet resultSet) {
        messages.addAll(resultSet.getMessages());
    }

    @Override
    public List<IResultMessage> getMessages() {
        // Returns the backing list itself, not a copy, so callers that change the list change this
        // set.
        return messages;
    }

    @Override
    public boolean isValid() {
        for (IResultMessage message : messages) {
            if (message.isError()) {
                return false;
            }
        }
        return true;
    }
}
