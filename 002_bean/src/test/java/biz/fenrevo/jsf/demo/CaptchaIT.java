/*
 * Integration tests for the reCaptcha and simple captcha components on the demo pages, each test
 * with its own Browser and so its own session. A local verify server from VerifyServer is started
 * once for the class, on port it.verify.port (default 18089), and stopped after all tests. The
 * simple captcha test reads the expected text from test.xhtml in the same session and then answers
 * on index.xhtml.
 */
package biz.fenrevo.jsf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.recaptcha.VerifyServer;

/** reCaptcha through the verify server's stand-in, and simpleCaptcha. */
public class CaptchaIT {

    private static HttpServer verifyServer;
    private final Browser browser = new Browser();

    @BeforeClass
    public static void startVerifyServer() throws Exception {
        verifyServer = VerifyServer.start(Integer.getInteger("it.verify.port", 18089));
    }

    @AfterClass
    public static void stopVerifyServer() {
        verifyServer.stop(0);
    }

    private String reCaptcha(String challenge, String response) throws Exception {
        // Posting the check button's name with its value makes that button the submitting command.
        return browser.postback("reCaptchaForm", "recaptcha_challenge_field", challenge,
                "recaptcha_response_field", response, "reCaptchaForm:check", "Check");
    }

    @Test
    public void reCaptchaShowsTheErrorMessageForAWrongAnswer() throws Exception {
        String page = browser.get("/index.xhtml");
        assertTrue(page.contains("src=\"http://api.recaptcha.net/challenge?k=demo-public-key\""));
        assertFalse(reCaptcha("Blue Sky", "blue sky").contains("The reCAPTCHA answer is wrong."));
        assertTrue(reCaptcha("Blue Sky", "grey sky").contains("The reCAPTCHA answer is wrong."));

        browser.get("/test.xhtml");
        // The response field's name is left last, so each postback appends its own answer. A wrong
        // answer gives a response without a title element, while a right one gives a full page.
        String[] back = {"recaptcha_challenge_field", "Blue Sky", "rc:back", "Back", "recaptcha_response_field"};
        assertFalse(browser.postback("rc", Browser.concat(back, new String[] {"grey sky"})).contains("<title>"));
        assertTrue(browser.postback("rc", Browser.concat(back, new String[] {"blue sky"})).contains("<title>"));
    }

    private String simpleCaptcha(String answer) throws Exception {
        return browser.postback("captchaForm", "answer", answer, "captchaForm:captcha:check", "captcha",
                "captchaForm:check", "Check");
    }

    @Test
    public void simpleCaptchaPassesOnlyTheTextOfTheImage() throws Exception {
        assertTrue(browser.get("/index.xhtml").contains("<img src=\"/rest/captcha\" alt=\"captcha\" />"));
        // substring(1, 4) skips the first byte of the PNG signature, so the next three bytes read
        // as "PNG".
        assertEquals("PNG", browser.get("/rest/captcha").substring(1, 4));
        assertEquals("image/png", browser.contentType);
        assertTrue(simpleCaptcha("wrong").contains("The captcha answer is wrong."));

        String test = browser.get("/test.xhtml");
        // Pulls the six word characters inside the span captchaText. The session cookie is kept,
        // so this is the text the answer is checked against.
        String text = test.replaceAll("(?s).*<span id=\"captchaText\">(\\w{6})</span>.*", "$1");
        // index.xhtml is fetched again so that the postback goes to its view and carries its view
        // state.
        browser.get("/index.xhtml");
        // The lower-cased text still passes, so the check ignores case.
        assertFalse(simpleCaptcha(text.toLowerCase()).contains("The captcha answer is wrong."));
        assertEquals(200, browser.status);
    }
}
