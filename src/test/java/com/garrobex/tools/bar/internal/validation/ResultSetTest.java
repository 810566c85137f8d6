/*
 * Checks ResultSet: warnings keep a result valid while any error makes it invalid, messages keep
 * their insertion order with a [WARN] or [ERROR] prefix, and addMessages appends another set's
 * messages along with their manifest names.
 */
package com.garrobex.tools.bar.internal.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.IResultMessage;

import org.junit.Test;

public class ResultSetTest {

    @Test
    public void anErrorMakesItInvalidAWarningDoesNot() {
        final ResultSet result = new ResultSet();
        assertTrue(result.isValid());
        result.addWarning("Validation cannot continue.");
        assertTrue(result.isValid());
        result.addError("Bar does not contain a manifest.");
        assertFalse(result.isValid());
        // Messages without a manifest name print as the status tag and the text only.
        assertEquals("[[WARN] Validation cannot continue., [ERROR] Bar does not contain a manifest.]", result.getMessages().toString());
    }

    @Test
    public void addMessagesCarriesMessagesWithTheirManifestNames() {
        final ResultSet localized = new ResultSet();
        localized.addError("MANIFEST_fr.bbr", "Invalid manifest name.");
        final ResultSet result = new ResultSet();
        result.addWarning("first");
        result.addMessages(localized);

        assertFalse(result.isValid());
        // Index 1 because the warning stays first; added messages go after existing ones.
        final IResultMessage message = result.getMessages().get(1);
        assertTrue(message.isError());
        assertEquals(IResultMessage.Status.ERROR, message.getStatus());
        assertEquals("MANIFEST_fr.bbr", message.getManifestName());
        assertEquals("Invalid manifest name.", message.getMessageString());
        assertEquals("[ERROR] MANIFEST_fr.bbr: Invalid manifest name.", message.toString());
    }
}
