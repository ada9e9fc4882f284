/*
 * Integration tests for layout components on index.xhtml, which is loaded before each test. They
 * cover the timeline's block layout, the data scroller's Ajax paging, tab selection kept across a
 * postback, a part added to every Ajax response, and a back button. JUnit gives each test a new
 * Browser, so each test runs in a new session.
 */
package biz.fenrevo.jsf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** visualTimeline, dataScroller, tabPanel, forceRender and goBack on the demo page. */
public class LayoutComponentsIT {

    private final Browser browser = new Browser();

    @Before
    public void open() throws Exception {
        browser.get("/index.xhtml");
    }

    @Test
    public void timelineLaysOutTheDemoItemsOverRowsOfTheWidth() throws Exception {
        // Cuts the markup from the timeline's id to the start of badTimeline, so the blocks of the
        // second timeline are not counted.
        String timeline = browser.page.substring(browser.page.indexOf("id=\"timeline\""),
                browser.page.indexOf("id=\"badTimeline\""));
        List<String> rows = new ArrayList<String>();
        // Each piece split at "white-space: nowrap" is one rendered row. Pieces without blocks,
        // such as the text before the first row, add nothing to the sum and are skipped.
        for (String row : timeline.split("white-space: nowrap")) {
            // For each block the regex captures tooltip, width in pixels, background colour and
            // type label. The summary lists them as tooltip, type, colour, width.
            Matcher block = Pattern.compile("title=\"(Tooltip \\d+)\".*?width: ([\\d.]+)px; "
                    + "background-color: (\\w+)\">(Type \\d)").matcher(row);
            StringBuilder blocks = new StringBuilder();
            double sum = 0;
            while (block.find()) {
                blocks.append(block.group(1)).append(' ').append(block.group(4)).append(' ')
                        .append(block.group(3)).append(' ').append(block.group(2)).append(", ");
                sum += Double.parseDouble(block.group(2));
            }
            if (sum > 0) {
                // Every row must fill exactly the 440px width: the first row is
                // 10+10+20+30+50+80+130+110 = 440 and the second 100+340 = 440.
                assertEquals(440, sum, 0);
                rows.add(blocks.toString());
            }
        }
        assertEquals(2, rows.size());
        // Tooltip 9 appears in both rows, 110px at the end of the first and 100px at the start of
        // the second, so an item that overflows a row goes on into the next.
        assertEquals("Tooltip 2 Type 2 green 10.0, Tooltip 3 Type 1 red 10.0, Tooltip 4 Type 2 green 20.0, "
                + "Tooltip 5 Type 1 red 30.0, Tooltip 6 Type 2 green 50.0, Tooltip 7 Type 1 red 80.0, "
                + "Tooltip 8 Type 2 green 130.0, Tooltip 9 Type 1 red 110.0, ", rows.get(0));
        assertEquals("Tooltip 9 Type 1 red 100.0, Tooltip 10 Type 2 green 340.0, ", rows.get(1));
        // A value of the wrong type renders an error text inside a div of the same width instead
        // of blocks.
        assertTrue(browser.page.contains("<div id=\"badTimeline\" style=\"width: 440px\">Invalid 'value' "
                + "attribute. The attribute must have a value of java.util.List&lt;"
                + "biz.fenrevo.jsf.components.VisualTimelineItem&gt;."));
        // The two items of TestBean.getSameTime share one value and so span no time, yet must
        // still render a 100px timeline.
        assertTrue(browser.get("/test.xhtml").contains("<div id=\"sameTime\" style=\"width: 100px\">"));
    }

    /**
     * Returns the first and last testData numbers found in a response, e.g. "10-19", or
     * "null-null" when there is none.
     */
    private String rows(String response) {
        Matcher m = Pattern.compile("testData-(\\d+)").matcher(response);
        String first = m.find() ? m.group(1) : null;
        String last = first;
        while (m.find()) {
            last = m.group(1);
        }
        return first + "-" + last;
    }

    @Test
    public void scrollerPagesTheTable() throws Exception {
        assertEquals("10-19", rows(browser.click("form:scroller:next")));
        // The table holds rows 0 to 36 at ten per page, so there are four pages and the last shows
        // 30-36.
        assertEquals("30-36", rows(browser.click("form:scroller:last")));
        // Next on the last page stays on page 4, as the page input shows.
        assertTrue(browser.click("form:scroller:next").contains("value=\"4\""));
        assertEquals("20-29", rows(browser.click("form:scroller:prev")));
        assertEquals("0-9", rows(browser.click("form:scroller:first")));
        String page2 = browser.click("form:scroller:page", "form:scroller:page", "2");
        assertEquals("10-19", rows(page2));
        assertTrue(page2.contains("value=\"2\" size=\"3\""));
        assertTrue(page2.contains("/ 4"));
        // Page 5 lies past the last page, so the table stays on page 2.
        assertEquals("10-19", rows(browser.click("form:scroller:page", "form:scroller:page", "5")));
        // A fresh GET in the same session still shows page 2, so the scroller position outlives
        // the view.
        assertEquals("10-19", rows(browser.get("/index.xhtml")));

        browser.get("/test.xhtml");
        // On test.xhtml one scroller pages a single row, and another pages no rows at all, yet its
        // last button still updates its pager.
        assertEquals("1-1", rows(browser.click("t:oneScroller:next")));
        assertTrue(browser.click("t:noneScroller:last").contains("<update id=\"t:noneScroller:pager\">"));
    }

    @Test
    public void postedTabStaysSelected() throws Exception {
        // Posts selected tab indices 2 and 3, and the tabs script written for each panel must
        // start with that tab active.
        String page = browser.postback("form", "form:tabs1:selected", "2", "form:tabs2:selected", "3");
        assertTrue(page.contains("<div id=\"form:tabs1:tabs\">\n      <ul>"));
        assertTrue(page.contains("form:tabs1:tabs')).tabs({\n        active: 2,"));
        assertTrue(page.contains("form:tabs2:tabs')).tabs({\n        active: 3,"));
    }

    @Test
    public void forceRenderPartIsInEveryAjaxResponse() throws Exception {
        // Executes and renders only form:date2, yet the response must also update messages, the
        // part that joins every Ajax response.
        String response = browser.ajax("form", "form:date2", "javax.faces.partial.execute", "form:date2",
                "javax.faces.partial.render", "form:date2");
        assertTrue(response, response.contains("<update id=\"messages\">"));
        assertTrue(response.contains("<update id=\"form:date2\">"));
    }

    @Test
    public void goBackLandsOnTheDemoPage() throws Exception {
        // Sends form:back as the submitting button.
        String page = browser.postback("form", "form:back", "Back");
        assertEquals(200, browser.status);
        assertTrue(page.contains("<title>Component demo</title>"));
    }
}
