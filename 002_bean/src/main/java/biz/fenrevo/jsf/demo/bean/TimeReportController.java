package biz.fenrevo.jsf.demo.bean;

import biz.fenrevo.jsf.components.VisualTimelineItem;

import java.util.ArrayList;
import java.util.List;

public class TimeReportController {

  private List<VisualTimelineItem> listItems;

  /**
   * Built once on first read. The ids follow the Fibonacci sequence, 1, 2, 3, 5, 8 up to 89. Items
   * alternate between "Type 1" in red and "Type 2" in green, starting with "Type 1".
   */
  public List<VisualTimelineItem> getListItems() {
    if (null == listItems) {
      listItems = new ArrayList<>();
      listItems.add(new VisualTimelineItem(1l, "Tooltip 1", "Type 1", "red"));
      listItems.add(new VisualTimelineItem(2l, "Tooltip 2", "Type 2", "green"));
      listItems.add(new VisualTimelineItem(3l, "Tooltip 3", "Type 1", "red"));
      listItems.add(new VisualTimelineItem(5l, "Tooltip 4", "Type 2", "green"));
      listItems.add(new VisualTimelineItem(8l, "Tooltip 5", "Type 1", "red"));
      listItems.add(new VisualTimelineItem(13l, "Tooltip 6", "Type 2", "green"));
      listItems.add(new VisualTimelineItem(21l, "Tooltip 7", "Type 1", "red"));
      listItems.add(new VisualTimelineItem(34l, "Tooltip 8", "Type 2", "green"));
      listItems.add(new VisualTimelineItem(55l, "Tooltip 9", "Type 1", "red"));
      listItems.add(new VisualTimelineItem(89l, "Tooltip 10", "Type 2", "green"));
    }
    return listItems;
  }
}
