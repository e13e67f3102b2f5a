/*
 * Checks FootprintUtils' text round trip: serialize turns an object into single-line text that
 * openObjectStream reads back as an equal object, and openObjectStream gives null for text that
 * yields no object stream.
 */
package com.zenvitia.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.junit.Test;

public class FootprintUtilsTest {

    @Test
    public void serializedObjectReadsBackThroughBase64() throws Exception {
        ArrayList<String> draft = new ArrayList<String>();
        draft.add("\u968f\u624b\u8bb0");
        draft.add("/sd/photo.jpg");
        String text = FootprintUtils.serialize(draft);
        assertEquals(-1, text.indexOf('\n'));
        ObjectInputStream in = FootprintUtils.openObjectStream(text);
        assertEquals(draft, in.readObject());
    }

    @Test
    public void undecodableTextGivesNoStream() {
        assertNull(FootprintUtils.openObjectStream("bm90IGEgc3RyZWFt"));
    }
}
