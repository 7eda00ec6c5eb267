/*
 * Checks the file-backed request queue under Robolectric: save appends its request, if any, and
 * returns the current head, while buffer puts a request at the head, so one that is buffered later
 * goes out first.
 */
package com.dorberen.platform.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZZJsonServiceTest {

    private final ZZJsonService service = new ZZJsonService(RuntimeEnvironment.getApplication());

    /**
     * Renders a request as "path json", or null, so one string comparison covers both fields.
     */
    private String next(ZZWebRequest request) {
        ZZWebRequest result = service.save(request);
        return result == null ? null : result.getPath() + " " + result.getJson();
    }

    @Test
    public void aMissingFileIsAnEmptyQueue() {
        assertNull(next(null));
        assertEquals("a {}", next(new ZZWebRequest("a", "{}")));
        assertNull(next(null));
    }

    @Test
    public void saveAppendsAndTakesTheHeadWhileBufferPutsAtTheHead() {
        // Takes one request off the head, if any, before the queue is built up.
        service.save(null);
        service.buffer(new ZZWebRequest("a", "{\"n\":1}"));
        service.buffer(new ZZWebRequest("b", "{\"n\":2}"));
        // b was buffered last, so it is the head; c joins the tail behind a.
        assertEquals("b {\"n\":2}", next(new ZZWebRequest("c", "{\"n\":3}")));
        assertEquals("a {\"n\":1}", next(null));
        assertEquals("c {\"n\":3}", next(null));
        assertNull(next(null));
    }
}
