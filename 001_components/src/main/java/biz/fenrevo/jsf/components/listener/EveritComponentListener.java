/*
 * Collects in the view map the client ids of ForceRenderComponent instances that raise a system
 * event during a non-ajax request. ForceRenderPhaseListener adds these ids to the render ids of
 * later ajax requests on the same view.
 */
package biz.fenrevo.jsf.components.listener;

import biz.fenrevo.jsf.components.ForceRenderComponent;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.SystemEvent;
import javax.faces.event.SystemEventListener;

/**
 * Listener that records the client ids of {@link ForceRenderComponent}
 * instances in the view map.
 *
 */
public class EveritComponentListener implements SystemEventListener {

	/**
	 * View-map key shared with ForceRenderPhaseListener.
	 */
	public static final String AUTO_UPDATED_IDS = ForceRenderComponent.class
			.getName();

	@Override
	public boolean isListenerForSource(Object source) {
		if (source instanceof ForceRenderComponent) {
			return true;
		}
		return false;
	}

	@Override
	public void processEvent(SystemEvent event) throws AbortProcessingException {
		FacesContext fc = FacesContext.getCurrentInstance();
		// Partial ajax can be ignored
		if (fc.getPartialViewContext().isAjaxRequest()) {
			return;
		}
		UIComponent component = (UIComponent) event.getSource();

		Map<String, Object> viewMap = fc.getViewRoot().getViewMap();

		Collection<String> autoUpdatedIds = (Collection<String>) viewMap
				.get(AUTO_UPDATED_IDS);
		// The first recorded component creates the set; because it is a HashSet, repeat events for
		// one id leave a single entry.
		if (autoUpdatedIds == null) {
			autoUpdatedIds = new HashSet<String>();
		}
		if (component instanceof ForceRenderComponent) {
			autoUpdatedIds.add(component.getClientId());
			viewMap.put(AUTO_UPDATED_IDS, autoUpdatedIds);
		}
	}

}
