package biz.fenrevo.jsf.components;

import java.io.Serializable;

/** VisualTimelineItem class.
 * 
 *  Contains all the displayed data.
 */
public class VisualTimelineItem implements Serializable, Comparable<VisualTimelineItem> {

	private static final long serialVersionUID = 1L;
	
	private Long value;
	private String tooltipText;
	private String type;
	private String color;
	
	public VisualTimelineItem() {
		//There has to be a default constructor.
	}
	
	public VisualTimelineItem(Long value, String tooltipText, String type, String color) {
		this.value = value;
		this.tooltipText = tooltipText;
		this.type = type;
		this.color = color;
	}
	
	
	
	
	@Override
	public int compareTo(VisualTimelineItem o) {
		return value.compareTo(o.getValue());
	}

	

	/** Returns the color of the tag.
	 * @return	color as a string
	 */
	public String getColor() {
		return color;
	}

	/** returns with the tooltip text.
	 * @return	the tooltip text
	 */
	public String getTooltipText() {
		return tooltipText;
	}

	
	/** Returns the type of the element.
	 * @return	type of the element
	 */
	public String getType() {
		return type;
	}


	/** Returns the value of the element.
	 * @return	the value of the element
	 */
	public Long getValue() {
		return value;
	}

	
}
