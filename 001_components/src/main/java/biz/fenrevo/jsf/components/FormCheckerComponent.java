/*
 * Turns a space-separated list of ids into client ids, looking each one up from the parent. Ids
 * that are not found are kept as given.
 */
package biz.fenrevo.jsf.components;

import javax.faces.component.UIComponent;
import javax.faces.component.UINamingContainer;

public class FormCheckerComponent extends UINamingContainer {

    public String findClientIds(final String idList) {
        if (idList == null) {
            return null;
        }
        if (idList.equals("")) {
            return "";
        }
        // For "name zz" where only name exists, the result is "f:name zz". Null input returns null
        // and "" returns "".
        String[] ids = idList.split(" ");
        String clientIdList = "";

        for (int i = 0; i < ids.length; i++) {
            UIComponent findComponent = getParent().findComponent(ids[i]);
            if (findComponent != null) {
                clientIdList += (" " + findComponent.getClientId());
            } else {
                clientIdList += (" " + ids[i]);
            }
        }
        return clientIdList.trim();
    }
}
