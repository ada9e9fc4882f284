/*
 * Minimal HTTP client for the integration tests against the running demo. Every request goes
 * through send, which reuses the cookie from the last Set-Cookie and records status and content
 * type. It also keeps the view state found in the response. postback, ajax and click build form
 * bodies carrying that view state and post them to the last .xhtml path fetched by get. The page
 * field holds only the body of the last get, and click searches it for f:ajax wiring.
 */
package biz.fenrevo.jsf.demo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Talks to the demo in Jetty over plain HTTP: keeps the session cookie and the view state. */
class Browser {

    /**
     * Overridable with the system property it.url.
     */
    static final String BASE = System.getProperty("it.url", "http://localhost:18080");
    /**
     * Matches the view state either in a hidden input's value attribute or inside the CDATA of a
     * partial-response update. The captured value stops at a quote or closing bracket.
     */
    private static final Pattern VIEW_STATE =
            Pattern.compile("ViewState:0\"(?: value=\"|><!\\[CDATA\\[)([^\"\\]]+)");
    /**
     * Captures the event name, the execute list and the render list from the mojarra.ab call that
     * f:ajax writes into an element's handler. A bare 0 in place of a quoted list leaves that
     * group null.
     */
    private static final Pattern AJAX =
            Pattern.compile("mojarra\\.ab\\(this,event,'(\\w+)',(?:'([^']*)'|0),(?:'([^']*)'|0)");

    private String cookie;
    String viewState;
    String view = "/index.xhtml";
    String page;
    String contentType;
    int status;

    String get(String path) throws IOException {
        // Only paths ending in .xhtml become the postback target, so fetching a REST resource or a
        // URL with a query keeps the previous view.
        view = path.endsWith(".xhtml") ? path : view;
        return page = send(path, null, null, false);
    }

    /** Submits the form with the last view state and the given names and values. */
    String postback(String form, String... nameValues) throws IOException {
        return send(view, "application/x-www-form-urlencoded",
                form(form, nameValues).getBytes("UTF-8"), false);
    }

    /** Sends the Ajax request that the page's f:ajax on the element with this id sends. */
    String click(String id, String... nameValues) throws IOException {
        Matcher m = Pattern.compile("id=\"" + Pattern.quote(id) + "\"[^>]*").matcher(page);
        if (!m.find() || !(m = AJAX.matcher(m.group())).find()) {
            throw new AssertionError("no f:ajax on " + id);
        }
        // Without an execute list the source itself is executed, and "@this" is replaced by the
        // id: for "form:scroller:next" it becomes "form:scroller:next".
        String execute = m.group(2) == null ? id : m.group(2).replace("@this", id);
        String[] ajax = {"javax.faces.behavior.event", m.group(1), "javax.faces.partial.execute", execute,
            "javax.faces.partial.render", m.group(3) == null ? "" : m.group(3)};
        // The form id is the part before the first colon, e.g. "form" for "form:scroller:next". An
        // id without a colon makes substring throw StringIndexOutOfBoundsException.
        return ajax(id.substring(0, id.indexOf(':')), id, concat(ajax, nameValues));
    }

    /** Sends an Ajax postback of the form from the given source. */
    String ajax(String form, String source, String... nameValues) throws IOException {
        String[] ajax = {"javax.faces.source", source, "javax.faces.partial.ajax", "true"};
        return send(view, "application/x-www-form-urlencoded",
                form(form, concat(ajax, nameValues)).getBytes("UTF-8"), true);
    }

    String send(String path, String type, byte[] body, boolean ajax) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (ajax) {
            c.setRequestProperty("Faces-Request", "partial/ajax");
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        status = c.getResponseCode();
        contentType = c.getContentType();
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Keeps only the name=value pair before the first semicolon, dropping attributes such
            // as Path. A response without Set-Cookie keeps the old cookie.
            cookie = setCookie.split(";")[0];
        }
        // Statuses of 400 and above are read from the error stream, so the body of a 500 page can
        // still be checked.
        String text = new String(bytes(status < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8");
        Matcher m = VIEW_STATE.matcher(text);
        // A response without a view state, such as an image or a JSON answer, leaves the previous
        // value in place.
        if (m.find()) {
            viewState = m.group(1);
        }
        return text;
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    String form(String form, String... nameValues) throws IOException {
        // The form id is sent as a parameter whose value is itself, marking which form was
        // submitted. viewState must have been set by an earlier response, since URLEncoder.encode
        // rejects null.
        StringBuilder s = new StringBuilder(form + "=" + form + "&javax.faces.ViewState=" + enc(viewState));
        // nameValues alternates names and values, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            s.append('&').append(enc(nameValues[i])).append('=').append(enc(nameValues[i + 1]));
        }
        return s.toString();
    }

    static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
