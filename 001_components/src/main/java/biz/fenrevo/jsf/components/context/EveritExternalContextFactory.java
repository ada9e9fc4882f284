package biz.fenrevo.jsf.components.context;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextFactory;

/**
 * Installs {@link EveritExternalContext} around the external context of each request.
 */
public class EveritExternalContextFactory extends ExternalContextFactory {

    private ExternalContextFactory wrapped;

    /**
     * Constructor.
     * 
     * @param original
     *            the {@link ExternalContextFactory} to wrap
     */
    public EveritExternalContextFactory(ExternalContextFactory original) {
        this.wrapped = original;
    }

    @Override
    public ExternalContext getExternalContext(Object context, Object request, Object response) {
        return new EveritExternalContext(wrapped.getExternalContext(context, request, response));
    }

    @Override
    public ExternalContextFactory getWrapped() {
        return wrapped;
    }
}
