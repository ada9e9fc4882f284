/*
 * Lays out the value attribute's items as a timeline split into rows. Each item after the first
 * gets a length proportional to its gap from the previous item, scaled so the whole span fills
 * rowNumber rows of width units. getItems floors each length while carrying the fractions forward,
 * and cuts segments at row edges.
 */
package biz.fenrevo.jsf.components;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UINamingContainer;

/** Visual timeline component.
 *  Uses the value attribute as a list.
 */
public class VisualTimelineComponent extends UINamingContainer {
		
	
	/**
	 * One segment of an item; an item cut at a row edge gives several models sharing that item.
	 */
	public class VisualTimelineItemUIModel {
		private final VisualTimelineItem item;
		private final double length;
		
		public VisualTimelineItemUIModel(final VisualTimelineItem item, final double length) {
			this.item = item;
			this.length = length;
		}
		
		public String getColor() {
			return item.getColor();
		}
		
		public double getLength() {
			return length;
		}
		
		public String getTooltipText() {
			return item.getTooltipText();
		}
		
		public String getType() {
			return item.getType();
		}
		
		public Long getValue() {
			return item.getValue();
		}
	}
	
	
	private static final Logger LOGGER = Logger.getLogger(VisualTimelineComponent.class.getName());
	private static final int DECIMAL_PLACES = 2;
	private static final int EXP_NUMBER = 10;
	
	private ArrayList<ArrayList<VisualTimelineItemUIModel>> items;

	
	/** This function rounds a double variable with given decimal places.
	 * 
	 * @param numberWillBeRounded	This is the number which will be rounded. 
	 * @param decimalPlace			This is the number of decimal places.
	 * @return						It results a rounded double variable.
	 */
	public static double round(double numberWillBeRounded, int decimalPlace) {
		// Starting from Double.toString makes round(2.675, 2) give 2.68, where new
		// BigDecimal(2.675) would start just below and give 2.67.
		BigDecimal bd = new BigDecimal(Double.toString(numberWillBeRounded));
	    bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}
	
	public VisualTimelineComponent() {
		super();
	}
	
	@Override
	public String getFamily() {
		return UINamingContainer.COMPONENT_FAMILY;
	}
	
	public ArrayList<ArrayList<VisualTimelineItemUIModel>> getItems() {
		
		if (null == items) {
			try {
				List<VisualTimelineItem> valueItems = (List<VisualTimelineItem>)this.getAttributes().get("value");
			
				// An empty list, or a rowNumber or width of zero or less, leaves items null, so
				// null is returned and the layout is retried on the next call.
				if (valueItems.size() > 0) {
					int rowNumber = (Integer)this.getAttributes().get("rowNumber");
				
					if (rowNumber > 0) {
						int width = (Integer)this.getAttributes().get("width");
							
						if (width > 0) {
							// Sorts the supplied list itself; a null item value throws the
							// NullPointerException handled below.
							Collections.sort(valueItems);
							ArrayList<VisualTimelineItemUIModel> componentList = new ArrayList<VisualTimelineItemUIModel>();
							VisualTimelineItem firstElement = valueItems.get(0);
							VisualTimelineItem lastElement = valueItems.get(valueItems.size()-1);
							items = new ArrayList<ArrayList<VisualTimelineItemUIModel>>();
							double fullLength = lastElement.getValue()-firstElement.getValue();
							double value;
							double previousValue = firstElement.getValue();
							double container = 0;
							double block = 0;
							double percentage;
							double divideNumber = Math.pow(EXP_NUMBER, DECIMAL_PLACES);
							
							// The first item only marks the origin and gets no segment.
							Iterator<VisualTimelineItem> iterator = valueItems.listIterator(1);
							
							while (iterator.hasNext()) {
								VisualTimelineItem valueItem = iterator.next();
								value = valueItem.getValue()-previousValue;
								// Items that all share one value span no time and get no length.
								percentage = fullLength == 0 ? 0 : value*width*rowNumber/fullLength;
								percentage = round(percentage, DECIMAL_PLACES);
								
								// Only the whole part is kept; the two-digit fraction (for 33.33,
								// 0.33) goes into block. When block plus this fraction passes a
								// unit, block is added in: for block 0.6 and percentage 10.5 that
								// gives 11.1, so the length is 11 and block is about 0.1.
								if (Math.floor(block+percentage) >= Math.floor(percentage)+1) {
									percentage += block;
									block = percentage*divideNumber%divideNumber/divideNumber;
									percentage = Math.floor(percentage);
								} else {
									block += percentage*divideNumber%divideNumber/divideNumber;
									percentage = Math.floor(percentage);
								}
								
								// With width 100, rowNumber 2 and values 0, 60, 200, the gaps are
								// 60 and 140. 60 fits, then 40 fills row one and the remaining 100
								// forms row two: [60, 40], [100].
								if (container + percentage >= width) {
									container = width-container;
									componentList.add(new VisualTimelineItemUIModel(valueItem, container));
									// A copy is stored because componentList is cleared and
									// reused.
									items.add(new ArrayList<VisualTimelineItemUIModel>(componentList));
									componentList.clear();
									container = percentage - container;
									
									while (container >= width) {
										componentList.add(new VisualTimelineItemUIModel(valueItem, width));
										items.add(new ArrayList<VisualTimelineItemUIModel>(componentList));
										componentList.clear();
										container = container - width;
									}
									
									if (container > 0) {
										componentList.add(new VisualTimelineItemUIModel(valueItem, container));
									}
								} else if (container + percentage + round(block, 1) < width) {
									container += percentage;
									componentList.add(new VisualTimelineItemUIModel(valueItem, percentage));
								} else {
									block -= width - (container + percentage);
									percentage += width - (container + percentage);
									componentList.add(new VisualTimelineItemUIModel(valueItem, percentage));
									items.add(new ArrayList<VisualTimelineItemUIModel>(componentList));
									componentList.clear();
									container = 0;
								}
								
								previousValue = valueItem.getValue();
							}
						}
					}
				}
			} catch (ClassCastException cce) {
				// Both failures are reported as a message on this component.
				LOGGER.severe("Invalid model list supplied as value.");
				this.getFacesContext().addMessage(
						this.getClientId(),
						new FacesMessage("Invalid 'value' attribute. The attribute must have a value of "
								+ "java.util.List<biz.fenrevo.jsf.components.VisualTimelineItem>."));
			} catch (NullPointerException npe) {
				LOGGER.severe("Null model list supplied as value.");
				this.getFacesContext().addMessage(
						this.getClientId(),
						new FacesMessage("Invalid 'value' attribute. The attribute must have a value of "
								+ "java.util.List<biz.fenrevo.jsf.components.VisualTimelineItem>."));
			}
		}
		
	return items;
	}
}
