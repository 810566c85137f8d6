package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IResultMessage;

/**
 * See {@link IResultMessage}.
 */
public class ResultMessage implements IResultMessage {

    private final Status status;
    private final String manifestName;
    private final String messageString;

    /**
     * Creates a message.
     *
     * @param status whether the message is an error or a warning
     * @param manifestName the name of the manifest it is about, or {@code null}
     * @param messageString the text of the message
     */
    public ResultMessage(Status status, String manifestName, String messageString) {
        this.status = status;
        this.manifestName = manifestName;
        this.messageString = messageString;
    }

    @Override
    public boolean isWarning() {
        return status == Status.WARNING;
    }

    @Override
    public boolean isError() {
        return status == Status.ERROR;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getMessageString() {
        return messageString;
    }

    @Override
    public String getManifestName() {
        return manifestName;
    }

    @Override
    public String toString() {
        return status + (manifestName == null ? "" : " " + manifestName + ":") + " " + messageString;
    }
}
