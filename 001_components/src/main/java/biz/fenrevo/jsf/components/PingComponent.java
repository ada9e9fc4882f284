package biz.fenrevo.jsf.components;

import javax.faces.component.UIComponent;
import javax.faces.component.UINamingContainer;

public class PingComponent extends UINamingContainer {

    @Override
    public String getFamily() {
        return "javax.faces.NamingContainer";
    }

    /**
     * Returns the nearest ancestor whose family is "javax.faces.Form", or null. It matches by
     * family, not by class, so any component in that family counts.
     */
    public UIComponent getParentForm() {
        UIComponent parent = this.getParent();

        while (parent != null
                && !parent.getFamily().equals("javax.faces.Form")) {
            parent = parent.getParent();
        }

        if (parent != null && parent.getFamily().equals("javax.faces.Form")) {
            return parent;
        }

        return null;
    }

}
