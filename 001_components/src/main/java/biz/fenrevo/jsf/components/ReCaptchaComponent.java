/*
 * Checks a ReCaptcha answer when the form is decoded. The challenge and response request
 * parameters and the client address are sent to a ReCaptcha object that getReCaptcha keeps in the
 * session map, built from the publicKey and privateKey attributes. A wrong answer shows the
 * errorMessage attribute as an error and ends the request early. getReCaptchaScript renders the
 * widget HTML from that same session object.
 */
package biz.fenrevo.jsf.components;

import biz.fenrevo.util.lang.faces.MessageUtil;

import java.util.Map;

import javax.faces.component.UINamingContainer;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

import net.tanesha.recaptcha.ReCaptcha;
import net.tanesha.recaptcha.ReCaptchaFactory;
import net.tanesha.recaptcha.ReCaptchaResponse;

/**
 * Component with Google ReCaptcha.
 */
public class ReCaptchaComponent extends UINamingContainer {

  private static final String RECAPTCHA_CHALLENGE_FIELD = "recaptcha_challenge_field";

  private static final String RECAPTCHA_RESPONSE_FIELD = "recaptcha_response_field";

  protected static enum PropertyKeys {
    reCaptcha, reCaptchaScript, errorMessage, publicKey, privateKey,
  }

  @Override
  public void decode(FacesContext context) {
    super.decode(context);

    ExternalContext externalContext = context.getExternalContext();
    String challenge =
        externalContext.getRequestParameterMap().get(RECAPTCHA_CHALLENGE_FIELD);
    String userResponse =
        externalContext.getRequestParameterMap().get(RECAPTCHA_RESPONSE_FIELD);
    // Assumes a servlet request; any other request type fails this cast.
    String remoteAddr = ((ServletRequest) externalContext.getRequest()).getRemoteAddr();

    ReCaptcha reCaptcha = getReCaptcha();
    ReCaptchaResponse reCaptchaResponse = reCaptcha.checkAnswer(remoteAddr, challenge, userResponse);

    if (!reCaptchaResponse.isValid()) {
      MessageUtil.showErrorMessage(getErrorMessage());
      // A wrong answer fails the request like a failed validation: no model update, no action.
      context.validationFailed();
      // Skips the remaining phases and goes straight to rendering the page.
      context.renderResponse();
    }
  }

  private String getErrorMessage() {
    return (String) getAttributes().get(PropertyKeys.errorMessage.toString());
  }

  private String getPrivateKey() {
    return (String) getAttributes().get(PropertyKeys.privateKey.toString());
  }

  private String getPublicKey() {
    return (String) getAttributes().get(PropertyKeys.publicKey.toString());
  }

  /**
   * Returns the ReCaptcha object stored in the session, creating and storing it if missing.
   *
   * @return The ReCaptcha object.
   */
  private ReCaptcha getReCaptcha() {
    Map<String, Object> sessionMap = FacesContext.getCurrentInstance().getExternalContext()
        .getSessionMap();
    ReCaptcha reCaptcha = (ReCaptcha) sessionMap.get(PropertyKeys.reCaptcha.toString());

    // The object is created once per session under the key reCaptcha. Later changes to the key
    // attributes, and other instances of this component in the same session, reuse the keys of
    // whichever created it first.
    if (reCaptcha == null) {
      reCaptcha = ReCaptchaFactory.newReCaptcha(getPublicKey(), getPrivateKey(), false);
      sessionMap.put(PropertyKeys.reCaptcha.toString(), reCaptcha);
    }
    return reCaptcha;
  }

  public String getReCaptchaScript() {
    return getReCaptcha().createRecaptchaHtml(null, null);
  }
}
