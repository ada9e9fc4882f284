/*
 * Wraps a PartialViewContext so that isAjaxRequest and isPartialRequest both return the fileUpload
 * flag fixed at construction rather than asking the wrapped context. setPartialRequest still
 * passes to the wrapped one, and other calls delegate through PartialViewContextWrapper.
 */
package biz.fenrevo.jsf.components.context;

import javax.faces.context.PartialViewContext;
import javax.faces.context.PartialViewContextWrapper;

public class EveritPartialViewContext extends PartialViewContextWrapper {

    private boolean fileUpload;
    private PartialViewContext wrapped;

    public EveritPartialViewContext(PartialViewContext original, boolean fileUpload) {
        this.wrapped = original;
        this.fileUpload = fileUpload;
    }

    @Override
    public PartialViewContext getWrapped() {
        return wrapped;
    }

    @Override
    public boolean isAjaxRequest() {
        return fileUpload;
    }

    public boolean isFileUpload() {
        return fileUpload;
    }

    @Override
    public boolean isPartialRequest() {
        return fileUpload;
    }

    @Override
    public void setPartialRequest(boolean isPartialRequest) {
        wrapped.setPartialRequest(isPartialRequest);
    }
}
