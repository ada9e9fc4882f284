/*
 * Decorates the PartialViewContextFactory chain: each call takes the wrapped factory's context.
 * When the request has the FileUploadComponent.PARAM_FILE_UPLOAD parameter with any value, that
 * context is wrapped as an EveritPartialViewContext flagged true, so the upload request is treated
 * as ajax and partial.
 */
package biz.fenrevo.jsf.components.context;

import biz.fenrevo.jsf.components.FileUploadComponent;

import javax.faces.context.FacesContext;
import javax.faces.context.PartialViewContext;
import javax.faces.context.PartialViewContextFactory;

public class EveritPartialViewContextFactory extends PartialViewContextFactory {

    private PartialViewContextFactory wrapped;

    /**
     * Constructor.
     * 
     * @param original
     *            the {@link PartialViewContextFactory} to wrap
     */
    public EveritPartialViewContextFactory(PartialViewContextFactory original) {
        this.wrapped = original;
    }

    @Override
    public PartialViewContext getPartialViewContext(FacesContext context) {
        PartialViewContext wrappedContext = wrapped.getPartialViewContext(context);
        if (context.getExternalContext().getRequestParameterMap().get(
                FileUploadComponent.PARAM_FILE_UPLOAD) != null) {
            return new EveritPartialViewContext(wrappedContext, true);
        }
        // Without the parameter the context is returned unchanged.
        return wrappedContext;
    }

}
