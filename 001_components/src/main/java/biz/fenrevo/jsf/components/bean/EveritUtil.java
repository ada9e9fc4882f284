package biz.fenrevo.jsf.components.bean;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;

public class EveritUtil {

	public UIComponent getCompositeComponentParent(UIComponent component) {
		return UIComponent.getCompositeComponentParent(component);
	}

	public boolean isInForm(UIComponent component) {
		UIComponent parent;
		// walk up the tree until a form or the root is reached
		for (parent = component.getParent(); parent != null
				&& !(parent instanceof UIForm); parent = parent.getParent()) {

		}

		return parent != null && parent instanceof UIForm;
	}

}
