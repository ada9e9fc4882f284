/*
 * Checks the script that script-driven components write into index.xhtml and test.xhtml, and their
 * Ajax answers. Covered are the autocomplete sources, lists of ids split in script, and a timer
 * that sends an empty Ajax request every 60000 ms. Also covered are the autocomplete refresh and
 * the popup's open listener, both backed by the session-scoped TestBean.
 */
package biz.fenrevo.jsf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** autoComplete, popupPanel, ping, formChecker and everitUtil. */
public class ScriptComponentsIT {

    private final Browser browser = new Browser();

    @Test
    public void demoPageWiresItsScripts() throws Exception {
        String page = browser.get("/index.xhtml");
        assertTrue(page.contains("$(jqEscapeAndAddHashmark('form:strings:inputId')).autocomplete("
                + "{source: [\"test - 1\", \"test - 2\", \"test - 3\"]});"));
        assertTrue(page.contains("{source: [\"1\", \"2\", \"3\", \"4\", \"5\"]}"));
        assertTrue(page.contains("'form:date1 form:date2 form:date3 form:date4'.split(' ')"));
        assertTrue(page.contains("<span id=\"outOfForm\">false</span>"));
        assertTrue(page.contains("<span id=\"form:inForm\">true</span>"));
        assertTrue(page.contains("jsf.ajax.request(document.getElementById('form'), null,\n"
                + "          {execute: '@none', render: '@none'});\n    }, 60000);"));
        assertTrue(browser.ajax("form", "form").startsWith("<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<partial-response id=\"j_id1\"><changes><update id=\"messages\">"));
    }

    @Test
    public void refreshAnswersTheNewItemsOnlyWhenTheInputIsExecuted() throws Exception {
        assertTrue(browser.get("/test.xhtml").contains("'t:name missing'.split(' ')"));
        // An Ajax request whose execute list names t:ac rather than the input's own id gets only
        // the view state update and no eval.
        String notExecuted = browser.ajax("t", "t:ac", "javax.faces.partial.execute", "t:ac");
        assertTrue(notExecuted, notExecuted.contains("<update id=\"j_id1:javax.faces.ViewState:0\">"));
        assertFalse(notExecuted.contains("<eval>"));

        // Executing t:ac:inputId calls TestBean.refresh, which gives a"b and c\d. They are written
        // with the quote and backslash escaped into an eval that replaces the autocomplete source.
        assertEquals("<partial-response id=\"j_id1\"><changes>"
                + "<eval><![CDATA[$(jqEscapeAndAddHashmark('t:ac:inputId')).autocomplete('option', 'source', "
                + "[\"a\\\"b\", \"c\\\\d\"] );]]></eval></changes></partial-response>",
                browser.click("t:ac:inputId", "t:ac:inputId", "a"));
        assertTrue(browser.contentType.startsWith("text/xml"));
        // A second click refreshes again and must send a different source list.
        assertTrue(browser.click("t:ac:inputId").contains("'source', [\" \", \" \"] );"));
    }

    @Test
    public void openingRequestCallsTheOpenListenerOnce() throws Exception {
        browser.get("/test.xhtml");
        // The open click calls TestBean.open once, so the rendered count is 1.
        assertTrue(browser.click("t:popup:open").contains("opened 1"));
        // A later request that renders the popup content without clicking open must leave the
        // count at 1.
        String other = browser.ajax("t", "t:name", "javax.faces.partial.execute", "t:name",
                "javax.faces.partial.render", "t:popup:content");
        assertTrue(other, other.contains("opened 1"));
    }
}
