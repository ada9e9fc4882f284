/*
 * Tab panel container that can tell whether it sits inside a form.
 */
package biz.fenrevo.jsf.components;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UINamingContainer;

/** 
 * Component as tab panel.
 */
public class TabPanelComponent extends UINamingContainer {
	
	public TabPanelComponent() {
	}
	
	public boolean isInForm() {
		UIComponent parent = this.getParent();
		
		// Climbs the parents until a UIForm or the root is reached.
		while(parent != null && !(parent instanceof UIForm)) {
			parent = parent.getParent();
		}
		
		return (parent != null) && (parent instanceof UIForm);
	}
}
