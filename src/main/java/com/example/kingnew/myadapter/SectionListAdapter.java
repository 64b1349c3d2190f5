/*
 * Flattens a list of GoodsSection objects into one ListView, where each non-empty section adds a
 * title row followed by its item rows. Positions are mapped back to a section by walking the
 * sections and summing their counts, so getItem and getItemViewType each take one pass over the
 * sections. Title rows are disabled and use a plain text layout. Item rows show an order summary
 * read from the item map, and turn grey when the row's picture is the yichexiao drawable.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kingnew.R;

import java.util.ArrayList;
import java.util.Map;

public class SectionListAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	
	private Context context;
	/**
	 * Held by reference. setSections swaps it without calling notifyDataSetChanged.
	 */
	private ArrayList<GoodsSection> sections;
	private LayoutInflater inflater;
	/**
	 * The colors are resolved once in the constructor so getView does not look them up for each
	 * row. fixedColor is the normal color for the info line.
	 */
	private int grayColor;
	private int normalColor;
	private int fixedColor;
	public SectionListAdapter(Context context,ArrayList<GoodsSection> sections) {
		this.context = context;
		this.sections = sections;
		this.inflater = LayoutInflater.from(context);
		grayColor = this.context.getResources().getColor(R.color.list_text_gray_color);
		normalColor = this.context.getResources().getColor(R.color.list_text_normal_color);
		fixedColor = Color.parseColor("#999999");
	}
	public void setSections (ArrayList<GoodsSection> sections) {
		this.sections = sections;
	}

	public int getCount() {
		// Sums each section's count, which already includes its title row and is 0 for an empty
		// section, so empty sections take no positions. A null section list gives 0.
		int count = 0;
		if (this.sections != null) {
		for(GoodsSection section : sections) {
			count += section.getCount();
		}
		}
		return count;
	}

	public Object getItem(int position) {
		if ((this.sections== null) || (position < 0) || (position > getCount()))
			return null;
		// Example: section A has 2 items (count 3) and B has 1 (count 2), so the rows are A's
		// title at 0, A's items at 1 and 2, B's title at 3, and B's item at 4. For position 4, A
		// covers [0,3) and misses. The start moves to 3, B covers [3,5) and matches, and the
		// offset is 1.
		int sectionStartPosition = 0, nextSectionStartPosition = 0;
		for(GoodsSection section : this.sections) {
			nextSectionStartPosition += section.getCount();
			
			if (position >= sectionStartPosition && position < nextSectionStartPosition) {
				// Reuses sectionStartPosition as the offset inside the section. Offset 0 is the
				// title, and offset n maps to item n-1 through GoodsSection.getItem.
				sectionStartPosition = position - sectionStartPosition;
				if (TYPE_TITLE == getItemViewType(position))
					return section.getTitle();
				else 
					return section.getItem(sectionStartPosition);
			}
			sectionStartPosition = nextSectionStartPosition;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		
		if ((this.sections== null) || (position < 0) || (position > getCount()))
			return TYPE_ITEM;
		
		// A position is a title when it equals the running start of some section. Example with the
		// counts 3 and 2 above: position 3 misses at start 0, then matches at start 3. Position 4
		// matches neither and falls through to TYPE_ITEM.
		int sectionStartPosition = 0, nextSectionStartPosition = 0;
		for(GoodsSection section : this.sections) {
			nextSectionStartPosition += section.getCount();
			
			if (0 == position - sectionStartPosition){
				return TYPE_TITLE;
			}
			sectionStartPosition = nextSectionStartPosition;
		}
		return TYPE_ITEM;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each position, so title rows cannot be
		// clicked or selected.
		return false;
	}
	@Override
	public boolean isEnabled(int position) {
		if (TYPE_TITLE == getItemViewType(position)) {
			return false;
		}
		else 
			return true;
	}
	/**
	 * convertView reuse relies on ListView handing back a view of the same type that
	 * getItemViewType reports for this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		String titleText = "";
		switch (viewType) {
		case TYPE_TITLE:
			if (null == convertView) {
				// Title rows have no holder; the text view is found again on every bind.
				convertView = inflater.inflate(R.layout.adapter_list_item_title, null);
			}
			titleText = (String) getItem(position);
			((TextView) convertView.findViewById(R.id.item_title_id)).setText(titleText);
			break;
		case TYPE_ITEM:
			// The map must hold non-null orderDate, Name and totalAmount values and an Integer
			// show_pic drawable id, or toString and the casts fail. goodsInfo is optional.
			Map<String,Object> item = (Map<String,Object>)getItem(position);
			SectionItemViewHolder  viewHolder = null;
			String secondTitle = "";
			String thirdTitle = "";
			String totalPri = "0";
			Integer image_id = 0;
			String goodsInfo = "";
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.activity_goodsoutliststyle, null);
				viewHolder = new SectionItemViewHolder();
				viewHolder.subtitleView	= (TextView) convertView.findViewById(R.id.item_subtitle_id);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title_id);
				viewHolder.totalAmountView = (TextView) convertView.findViewById(R.id.totalAmount);
				viewHolder.picView = (ImageView) convertView.findViewById(R.id.show_pic);
				viewHolder.infoView = (TextView) convertView.findViewById(R.id.goods_item_info);

				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (SectionItemViewHolder) convertView.getTag();
			}
			
			secondTitle = item.get("orderDate").toString();
			thirdTitle = item.get("Name").toString();
			totalPri = item.get("totalAmount").toString();
			image_id = (Integer)item.get("show_pic");
			goodsInfo = item.get("goodsInfo") == null ? "" : item.get("goodsInfo").toString();

			
			viewHolder.subtitleView.setText(secondTitle);
			viewHolder.titleView.setText(thirdTitle);
			viewHolder.totalAmountView.setText(totalPri);
			viewHolder.picView.setImageResource(image_id);
			// When goodsInfo is present it replaces the subtitle line. Both views' visibility is
			// set in each branch because the row may be recycled.
			if(item.get("goodsInfo") != null){
				viewHolder.infoView.setText(goodsInfo);
				viewHolder.infoView.setVisibility(View.VISIBLE);
				viewHolder.subtitleView.setVisibility(View.GONE);
			}else{
				viewHolder.infoView.setText("");
				viewHolder.infoView.setVisibility(View.GONE);
				viewHolder.subtitleView.setVisibility(View.VISIBLE);
			}
			
			// Rows whose picture is yichexiao grey out all four texts. Other rows use the normal
			// color, with the info line in fixedColor.
			if((Integer)item.get("show_pic") == R.drawable.yichexiao){
				viewHolder.subtitleView.setTextColor(grayColor);
				viewHolder.titleView.setTextColor(grayColor);
				viewHolder.totalAmountView.setTextColor(grayColor);
				viewHolder.infoView.setTextColor(grayColor);
			}else{
				viewHolder.subtitleView.setTextColor(normalColor);
				viewHolder.titleView.setTextColor(normalColor);
				viewHolder.totalAmountView.setTextColor(normalColor);
				viewHolder.infoView.setTextColor(fixedColor);
			}
			
			break;
		}
		return convertView;
	}
	
	/**
	 * Plain holder stored as the item row's tag, so reused rows skip findViewById.
	 */
	private class SectionItemViewHolder {
		//subtitle
		TextView subtitleView;
		//title
		TextView titleView;
		//total amount
		TextView totalAmountView;
		//the show picture
		ImageView picView;
		//the show info
		TextView infoView;
	}
	
}
