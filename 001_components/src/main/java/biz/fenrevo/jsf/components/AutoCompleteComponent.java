/*
 * Lets an autocomplete input refresh its suggestion list through Ajax. When a partial request
 * executes the child "inputId", decode queues an ActionEvent for INVOKE_APPLICATION and adds two
 * one-shot listeners. The first calls the "refreshListener" method expression. The second writes a
 * partial response whose eval block runs getScript and then ends the lifecycle. getScript builds
 * its JavaScript from the client id of the input and from getOptions, which turns the list bound
 * to "items" into a JavaScript array literal.
 */
package biz.fenrevo.jsf.components;

import java.io.IOException;
import java.util.List;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.UINamingContainer;
import javax.faces.context.FacesContext;
import javax.faces.context.PartialResponseWriter;
import javax.faces.context.PartialViewContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.PhaseId;

public class AutoCompleteComponent extends UINamingContainer {

    /**
     * Constants for property keys; toString gives the custom string when one is set, otherwise the
     * constant's name.
     */
    private enum PropertyKeys {
        options;

        private String toString;

        PropertyKeys(String toString) {
            this.toString = toString;
        }

        PropertyKeys() {
        }

        public String getToString() {
            return toString;
        }

        public void setToString(String toString) {
            this.toString = toString;
        }
        
        public String toString() {
            // With the no-argument constructor the field stays null, so options.toString() returns
            // "options".
            return ((this.toString != null) ? this.toString : super.toString());
        }
    }
    
    @Override
    public void decode(final FacesContext context) {
        super.decode(context);
        
        // Needs a child with id "inputId" inside this naming container; if there is none,
        // getClientId is called on null.
        String inputClientId = findComponent("inputId").getClientId();
        PartialViewContext partialViewContext = context.getPartialViewContext();
        
        // Only reacts when the Ajax request names the input in its execute list, for example an
        // Ajax behavior on the input that executes @this. Execute ids may be null outside partial
        // requests.
        if (partialViewContext.getExecuteIds() != null && partialViewContext.getExecuteIds().contains(inputClientId)) {
            final MethodExpression methodExpression = (MethodExpression) this.getAttributes().get("refreshListener");
            if (methodExpression != null) {
                // This listener is added before the script writer, so the user method can change
                // "items" before getScript reads them.
                addFacesListener(new ActionListener() {
                    @Override
                    public void processAction(final ActionEvent event) {
                        // Both listeners remove themselves once called, so they are not kept in
                        // the component's state for later requests.
                        removeFacesListener(this);
                        ELContext elContext = context.getELContext();
                        methodExpression.invoke(elContext, new Object[] { event });
                    }
                });
                
                // add serverside listener that returns pure javascript
                addFacesListener(new ActionListener() {
                    @Override
                    public void processAction(ActionEvent event) {
                        removeFacesListener(this);
                        PartialResponseWriter prw = 
                            context.getPartialViewContext().getPartialResponseWriter();
                        
                        try {
                            // Produces the partial-response document with a single eval element
                            // that holds the script.
                            prw.startDocument();
                            prw.startEval();
                            prw.write(getScript());
                            prw.endEval();
                            prw.endDocument();
                            prw.flush();
                            prw.close();
                            // Ends the lifecycle so no render phase appends further output to the
                            // response already written.
                            context.responseComplete();
                            
                        } catch (IOException e) {
                            e.printStackTrace();
                            context.responseComplete();
                        }
                    }
                });

                // The listeners above run only when this event is broadcast, in the
                // INVOKE_APPLICATION phase.
                ActionEvent ae = new ActionEvent(this);
                ae.setPhaseId(PhaseId.INVOKE_APPLICATION);
                queueEvent(ae);
            }
        }
    }

    @Override
    public String getFamily() {
        return UINamingContainer.COMPONENT_FAMILY;
    }
    
    /**
     * Requires an "items" value expression; without one getValue is called on null. For items Rome
     * and Oslo the result is ["Rome", "Oslo"].
     */
    public String getOptions() {
        ELContext elContext = FacesContext.getCurrentInstance().getELContext();
        ValueExpression itemsVE = getValueExpression("items");
        @SuppressWarnings("unchecked")
        List<Object> items = (List<Object>) itemsVE.getValue(elContext);
        StringBuffer sb = new StringBuffer();
        if (items != null && items.size() > 0) {
            sb.append("[");
            for (int i = 0; i < items.size(); ++i) {
                // escape backslashes, quotes and line breaks so the item stays inside the JS string
                // literal
                String item = items.get(i).toString().replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Each item except the last is followed by ", ", and the last one closes the
                // bracket.
                if (i < (items.size() - 1)) {
                    sb.append("\"" + item + "\", ");
                } else {
                    sb.append("\"" + item + "\"]");
                }
            }
        } else {
            // A null or empty list gives an array of two single-space strings rather than [].
            sb.append("[\" \", \" \"]");
        }
        return sb.toString();
    }
    
    /**
     * For client id f:ac:inputId this gives
     * $(jqEscapeAndAddHashmark('f:ac:inputId')).autocomplete('option', 'source', ["Rome", "Oslo"]
     * );
     */
    public String getScript() {
        return "$(jqEscapeAndAddHashmark('" + findComponent("inputId").getClientId() + "'))"
                + ".autocomplete('option', 'source', " + getOptions() + " );";
    }

}
