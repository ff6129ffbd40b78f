package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The JSON reader that GiftUtil parses the message service's replies with.
 */
public class JsonObjectTest {

    @Test
    public void quotedValuesHaveTheirEscapesDecoded() {
        JsonObject json = new JsonObject("{\"text\":\"line one\\nsaid \\\"hi\\\" \\\\ done\"}");

        assertEquals("line one\nsaid \"hi\" \\ done", json.getString("text"));
    }
}
