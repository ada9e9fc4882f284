/*
 * Drives the demo's file upload over raw HTTP. upload finds the POST URL that the page's script
 * opens and sends a hand-built multipart body there. url pulls a download or delete link from the
 * JSON that the upload answers and appends the current view state. files reloads index.xhtml and
 * cuts out the file table. The second test posts multipart fields straight to test.xhtml and
 * checks how they are decoded.
 */
package biz.fenrevo.jsf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Upload, download and delete through the demo's fileUpload, as the composite's script sends them. */
public class FileUploadIT {

    private final Browser browser = new Browser();

    private String upload(String... fieldsAndFiles) throws IOException {
        Matcher url = Pattern.compile("request.open\\('POST', '([^']+)'\\)").matcher(browser.page);
        assertTrue(url.find());
        // The URL sits HTML-escaped in the page's script, so &amp; is turned back into & before it
        // is requested.
        return multipart(url.group(1).replace("&amp;", "&"), fieldsAndFiles);
    }

    private String multipart(String url, String... fieldsAndFiles) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fieldsAndFiles.length; i += 2) {
            // A name starting with "file " becomes a file part of the upload input, the rest being
            // the file name. For example, "file a.txt" gives name="uploadForm:upload:file";
            // filename="a.txt". Other names become plain fields, and every part is sent as
            // text/plain.
            String name = fieldsAndFiles[i].startsWith("file ")
                    ? "uploadForm:upload:file\"; filename=\"" + fieldsAndFiles[i].substring(5) : fieldsAndFiles[i];
            body.append("--b0undary\r\nContent-Disposition: form-data; name=\"").append(name)
                    .append("\"\r\nContent-Type: text/plain\r\n\r\n").append(fieldsAndFiles[i + 1]).append("\r\n");
        }
        // The body ends with the boundary followed by two dashes, the closing delimiter of
        // multipart/form-data.
        body.append("--b0undary--\r\n");
        return browser.send(url, "multipart/form-data; boundary=b0undary",
                body.toString().getBytes("UTF-8"), false);
    }

    private String url(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]+)\"").matcher(json);
        assertTrue(m.find());
        // The colon in the view state is percent-encoded as %3A because the value goes into a URL
        // query.
        return m.group(1) + "&javax.faces.ViewState=" + browser.viewState.replace(":", "%3A");
    }

    private String files() throws IOException {
        String page = browser.get("/index.xhtml");
        // Returns everything from the file table onward, so the checks ignore the rest of the
        // page.
        return page.substring(page.indexOf("<table id=\"uploadForm:files\">"));
    }

    @Test
    public void uploadsDownloadsAndDeletesFiles() throws Exception {
        browser.get("/index.xhtml");
        // The second name holds a backslash and a quote to test JSON and HTML escaping. The
        // contents are 9 and 6 bytes long, the sizes expected in the JSON.
        String[] files = {"file a.txt", "hello one", "file q\\\"b.txt", "second"};
        // Without a view state field the upload is not answered with a JSON array.
        assertFalse(upload(Browser.concat(new String[] {"uploadForm", "uploadForm"}, files)).startsWith("["));
        String json = upload(Browser.concat(new String[] {"uploadForm", "uploadForm",
            "javax.faces.ViewState", browser.viewState}, files));
        assertTrue(json, json.startsWith("[{\"name\":\"a.txt\",\"size\":\"9\",\"url\":\"/index.xhtml?"));
        // In the JSON, both the backslash and the quote of q\"b.txt appear escaped.
        assertTrue(json.contains("\"delete_type\":\"DELETE\"},{\"name\":\"q\\\\\\\"b.txt\",\"size\":\"6\","));
        assertTrue(json.endsWith("\"delete_type\":\"DELETE\"}]"));
        assertTrue(files().contains("<td>a.txt</td>\n<td>9 bytes</td>\n<td>text/plain</td>"));
        assertTrue(files().contains("<td>q\\\"b.txt</td>"));

        String download = url(json, "url") + "&uploadForm=uploadForm";
        assertEquals("hello one", browser.get(download));
        assertEquals("text/plain", browser.contentType);
        // Replacing the download id with 1 must not return this file's contents.
        assertFalse(browser.get(download.replaceAll("downloadId=\\d+", "downloadId=1")).contains("hello one"));

        String delete = url(json, "delete_url");
        // A delete with id 1 leaves a.txt listed. The real delete answers with its own id as the
        // body and removes only a.txt.
        browser.get(delete.replaceAll("deleteId=\\d+", "deleteId=1"));
        assertTrue(files().contains("<td>a.txt</td>"));
        assertEquals(delete.replaceAll(".*deleteId=(\\d+).*", "$1"), browser.get(delete));
        assertFalse(files().contains("<td>a.txt</td>"));
        assertTrue(files().contains("<td>q\\\"b.txt</td>"));
    }

    @Test
    public void multipartFieldsKeepEveryValueInThePageEncoding() throws Exception {
        browser.get("/test.xhtml");
        String page = multipart("/test.xhtml", "t", "t", "javax.faces.ViewState", browser.viewState,
                "text", "Grüße", "pick", "a", "pick", "b");
        // The body is sent as UTF-8, and "Grüße" must come back intact. Both values of the
        // repeated field pick must appear in order.
        assertTrue(page, page.contains("<span id=\"echo\">Grüße a b</span>"));
    }
}
