package biz.fenrevo.jsf.components;

import javax.faces.component.UINamingContainer;
import javax.faces.context.FacesContext;

/** This component helps the prevention of spamming by confirming that the user is not a robot.
 *  Decoding does not validate anything.
 */
public class SimpleCaptchaComponent extends UINamingContainer {

	public SimpleCaptchaComponent() {
	}

	@Override
	public void decode(FacesContext context) {
	}
}
