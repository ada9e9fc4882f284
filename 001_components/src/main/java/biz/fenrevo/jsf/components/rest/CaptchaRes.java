package biz.fenrevo.jsf.components.rest;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.ws.rs.Path;

@Path("/captcha")
public class CaptchaRes {

  private static final String PHOTO_MIME = "png";

  private Map<String, Object> getSessionMap() {

    return FacesContext.getCurrentInstance()
        .getExternalContext()
        .getSessionMap();
  }

}
