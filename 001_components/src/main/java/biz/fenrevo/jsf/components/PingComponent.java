/*
 * Returns the nearest ancestor whose component family is the UIForm family, or null when no such
 * ancestor exists.
 */
package biz.fenrevo.jsf.components;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UINamingContainer;

public class PingComponent extends UINamingContainer {

    @Override
    public String getFamily() {
        return UINamingContainer.COMPONENT_FAMILY;
    }

    public UIComponent getParentForm() {
        UIComponent parent = this.getParent();

        // Compares families rather than types, so any form-family component counts.
        while (parent != null
                && !parent.getFamily().equals(UIForm.COMPONENT_FAMILY)) {
            parent = parent.getParent();
        }

        if (parent != null && parent.getFamily().equals(UIForm.COMPONENT_FAMILY)) {
            return parent;
        }

        return null;
    }

}
