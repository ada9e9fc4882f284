package biz.fenrevo.jsf.components.application;

import javax.faces.application.ViewHandler;
import javax.faces.application.ViewHandlerWrapper;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * A special {@link ViewHandler} implementation to wrap a ViewHandler and call
 * {@link #createView(FacesContext, String)}
 * if {@link ViewHandler#restoreView(FacesContext, String)} does not find the
 * viewRoot and the {@link #PARAM_LAZY_RESTORE_VIEW} request parameter is
 * "true".
 * 
 */
public class EveritViewHandler extends ViewHandlerWrapper {

    public static final String PARAM_LAZY_RESTORE_VIEW = "biz.fenrevo.faces.lazyRestoreView";

    private ViewHandler wrapped = null;

    /**
     * Creates a EveritViewHandler as a wrapper around the specified
     * ViewHandler.
     * 
     * @param wrapped
     *            handler to wrap
     */
    public EveritViewHandler(ViewHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public ViewHandler getWrapped() {
        return wrapped;
    }

    @Override
    public UIViewRoot restoreView(FacesContext context, String viewId) {
        UIViewRoot viewRoot = super.restoreView(context, viewId);
        if (viewRoot == null) {
            String lazyRestoreViewParam = context.getExternalContext().getRequestParameterMap()
                    .get(PARAM_LAZY_RESTORE_VIEW);
            if (lazyRestoreViewParam != null
                    && lazyRestoreViewParam.equalsIgnoreCase(Boolean.TRUE.toString())) {
                context.setProcessingEvents(true);
                viewRoot = createView(context, viewId);
            }
        }
        return viewRoot;
    }
}
