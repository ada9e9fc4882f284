/*
 * Generates a six-character random code per GET to /captcha, keeps it in the JSF session under
 * CAPTCHA_TEXT and returns it drawn as a PNG. Each request replaces the stored code, so
 * SimpleCaptchaValidator only accepts the latest image's text.
 */
package biz.fenrevo.jsf.components.rest;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.imageio.ImageIO;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/captcha")
public class CaptchaRes {

  private static final String PHOTO_MIME = "png";

  /** Session key of the text of the last image. */
  public static final String CAPTCHA_TEXT = CaptchaRes.class.getName();

  /**
   * 32 symbols, with I, O, 0 and 1 absent.
   */
  private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  private static final SecureRandom RANDOM = new SecureRandom();

  private Map<String, Object> getSessionMap() {

    return FacesContext.getCurrentInstance()
        .getExternalContext()
        .getSessionMap();
  }

  /**
   * Makes a random text, keeps it in the session and answers it drawn as an image.
   */
  @GET
  @Produces("image/" + PHOTO_MIME)
  public byte[] getCaptcha() throws IOException {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 6; i++) {
      text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
    }
    // Replaces any earlier code in this session.
    getSessionMap().put(CAPTCHA_TEXT, text.toString());

    BufferedImage image = new BufferedImage(180, 50, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
    for (int i = 0; i < text.length(); i++) {
      // Each channel stays below 120, keeping every glyph dark against the white fill.
      graphics.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
      // Glyphs step 27 px from x=12, so the sixth starts at 147 within the 180 px width; the
      // baseline varies between 32 and 41.
      graphics.drawString(String.valueOf(text.charAt(i)), 12 + i * 27, 32 + RANDOM.nextInt(10));
    }
    graphics.dispose();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PHOTO_MIME serves as both the ImageIO format name and the response MIME subtype.
    ImageIO.write(image, PHOTO_MIME, out);
    return out.toByteArray();
  }
}
