package com.example.kingnew.myadapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A titled group of map rows for SectionListAdapter. The title counts as a row only when the group
 * is not empty.
 */
public class GoodsSection {
	private List<Map<String,Object>> items;
	private String title;
	
	public GoodsSection(String title) {
		this.items = new ArrayList<Map<String,Object>>();
		this.title = title;
	}
	//add an item for the section
	public void addItem(Map<String,Object> item) {
		this.items.add(item);
	}
	//return the items in the section 
	public List<Map<String,Object>> getItems() {
		return items;
	}
	//return the title of the section
	public String getTitle() {
		return this.title;
	}
	/**
	 * Takes a 1-based index because row 0 of a section is its title. For example, row 1
	 * returns the first item.
	 */
	public Map<String,Object> getItem(int row) {
		return this.items.get(row -1 );
	}
	//get how many items in the section
	public int getCount() {
		// An empty section takes no rows, so its title is not shown. Two items give 3 rows.
		if (0<this.items.size())
			return this.items.size() +1; // 1 is for title
		else 
			return 0;
	}
}
