/*
 * Naming container that adds no behavior to UINamingContainer.
 */
package biz.fenrevo.jsf.components;

import javax.faces.component.UINamingContainer;

public class ForceRenderComponent extends UINamingContainer {

}
