/*
 * Stand-in for the maker's utility library biz.fenrevo.util.lang, which is not served: only the
 * members that the project calls.
 */
package biz.fenrevo.util.lang.faces;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * Adds an error message, not bound to a component, to the current request.
     */
    public static void showErrorMessage(final String message) {
        FacesContext.getCurrentInstance().addMessage(null,
                new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
    }
}
