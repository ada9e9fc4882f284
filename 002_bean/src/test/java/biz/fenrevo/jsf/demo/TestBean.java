package biz.fenrevo.jsf.demo;

import biz.fenrevo.jsf.components.VisualTimelineItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.event.ActionEvent;

/** Listeners that the library's caller hands in, for test.xhtml. */
@ManagedBean
@SessionScoped
public class TestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> items = new ArrayList<String>(Arrays.asList("one"));
    private int opened;

    /** The first refresh gives a quote and a backslash, the next an empty list, and so on. */
    public void refresh(ActionEvent event) {
        items = items.size() == 2 ? new ArrayList<String>() : Arrays.asList("a\"b", "c\\d");
    }

    public void open(ActionEvent event) {
        opened++;
    }

    public List<String> getItems() {
        return items;
    }

    public int getOpened() {
        return opened;
    }

    /** Two timeline items with one value, so they span no time. */
    public List<VisualTimelineItem> getSameTime() {
        return Arrays.asList(new VisualTimelineItem(5L, "a", "A", "red"), new VisualTimelineItem(5L, "b", "B", "red"));
    }
}
