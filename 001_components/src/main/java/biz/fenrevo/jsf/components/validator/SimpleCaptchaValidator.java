/*
 * Fails JSF validation with an error message unless the request's answer parameter matches the
 * captcha text that CaptchaRes stored in the session.
 */
package biz.fenrevo.jsf.components.validator;

import biz.fenrevo.jsf.components.rest.CaptchaRes;

import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class SimpleCaptchaValidator implements Validator {

    @Override
    public void validate(FacesContext context, UIComponent component, Object value)
            throws ValidatorException {
        ExternalContext externalContext = context.getExternalContext();
        Map<String, String> params = externalContext.getRequestParameterMap();

        // Reads the raw answer parameter; the component's value argument is ignored.
        final String answer = params.get("answer");
        Object text = externalContext.getSessionMap().get(CaptchaRes.CAPTCHA_TEXT);
        // Fails when no image was fetched in this session or the answer is missing; case is
        // ignored, so abc234 matches ABC234.
        if (text == null || !text.toString().equalsIgnoreCase(answer)) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "The captcha answer is wrong.", null));
        }

    }
}
