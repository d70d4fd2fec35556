/*
 * Lets an expandable entry expose its headings, a size and its child objects.
 */
package com.evdeto.datacenter;

import java.util.List;

public interface ExpandableInfo {
	public String getTitle();
	public String getSubTitle();
	public int getSize();
	public List<Object> getChildInfos();
}
