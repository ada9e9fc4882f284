/*
 * Fires an "open" action when an Ajax request executes this panel. If the execute list holds the
 * panel's own client id, an ActionEvent is queued for INVOKE_APPLICATION. When an
 * "openActionListener" method expression is set, a one-shot listener forwards that event to it.
 */
package biz.fenrevo.jsf.components;

import java.util.Collection;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.component.UINamingContainer;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.PhaseId;

public class PopupPanelComponent extends UINamingContainer {

    @Override
    public void decode(final FacesContext facesContext) {
        super.decode(facesContext);
        Collection<String> executeIds =
                facesContext.getPartialViewContext().getExecuteIds();
        // Execute ids may be null outside partial requests. Only this panel's own client id
        // triggers the action, not one of its children's.
        if (executeIds != null && executeIds.contains(getClientId())) {
            final MethodExpression methodExpression =
                    (MethodExpression) getAttributes().get("openActionListener");
            if (methodExpression != null) {
                addFacesListener(new ActionListener() {

                    @Override
                    public void processAction(final ActionEvent event) {
                        // Called once: it is not kept in the component's state for later requests.
                        removeFacesListener(this);
                        ELContext elContext = facesContext.getELContext();
                        methodExpression.invoke(elContext,
                                new Object[] { event });
                    }
                });
            }

            // The event is queued even when no method expression is set; then no listener added
            // here receives it.
            ActionEvent actionEvent = new ActionEvent(this);
            actionEvent.setPhaseId(PhaseId.INVOKE_APPLICATION);
            queueEvent(actionEvent);
        }
    }

    @Override
    public String getFamily() {
        return UINamingContainer.COMPONENT_FAMILY;
    }
}
