/*
 * Checks that the demo page is served. A postback with the view state "1:2", which this new
 * session was never given, must fail with ViewExpiredException at status 500. It must instead
 * render a fresh page when the parameter biz.fenrevo.faces.lazyRestoreView is true.
 */
package biz.fenrevo.jsf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoIT {

    private final Browser browser = new Browser();

    @Test
    public void servesTheDemoPageFromTheClasspath() throws Exception {
        String page = browser.get("/index.xhtml");
        assertEquals(200, browser.status);
        assertTrue(page, page.contains("<title>Component demo</title>"));
    }

    @Test
    public void unknownViewStateExpiresUnlessRestoredLazily() throws Exception {
        browser.get("/index.xhtml");
        browser.viewState = "1:2";
        String expired = browser.postback("form");
        assertEquals(500, browser.status);
        assertTrue(expired.contains("ViewExpiredException"));

        String fresh = browser.postback("form", "biz.fenrevo.faces.lazyRestoreView", "true");
        assertEquals(200, browser.status);
        assertTrue(fresh.contains("<title>Component demo</title>"));
    }
}
