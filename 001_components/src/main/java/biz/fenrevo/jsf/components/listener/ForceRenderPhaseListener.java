/*
 * Before each RENDER_RESPONSE phase of an ajax request, adds every client id that
 * EveritComponentListener recorded in the view map to the partial render ids, so those components
 * are rendered whatever the request asked for. Non-ajax requests and afterPhase do nothing.
 */
package biz.fenrevo.jsf.components.listener;

import java.util.Collection;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * PhaseListener of {@link EveritComponentListener}
 * 
 */
public class ForceRenderPhaseListener implements PhaseListener {

	private static final long serialVersionUID = -6694312071614729700L;

	public static final String AUTO_UPDATED_IDS = EveritComponentListener.AUTO_UPDATED_IDS;

	/**
	 * Empty method.
	 * 
	 * @param event
	 *            the event.
	 */
	@Override
	public void afterPhase(PhaseEvent event) {
	}

	@Override
	public void beforePhase(PhaseEvent event) {
		FacesContext fc = event.getFacesContext();
		if (fc.getPartialViewContext().isAjaxRequest()) {
			// add the recorded force-render ids to the partial render ids
			Map<String, Object> viewMap = fc.getViewRoot().getViewMap();
			Collection<String> autoUpdatedIds = (Collection<String>) viewMap
					.get(AUTO_UPDATED_IDS);
			// A view with no recorded ForceRenderComponent leaves the render ids untouched.
			if (autoUpdatedIds != null) {
				fc.getPartialViewContext().getRenderIds().addAll(autoUpdatedIds);
			}
		}

	}

	@Override
	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

}
