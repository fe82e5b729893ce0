/*
 * Groups a list of cities for an expandable list. The constructor feeds every city into an
 * AssortPinyinList, then sorts its hash list by key with LanguageComparator_CN. All later lookups
 * read group and child positions from that sorted structure rather than from strList. Each header
 * shows the first character taken from its group's first city, and each child row shows a city
 * name. getCityId maps a row back to its id.
 */
package com.belrimex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.model.City;
import com.belrimex.pinyin.AssortPinyinList;
import com.belrimex.pinyin.LanguageComparator_CN;
import com.jq.jobhours.R;

import java.util.ArrayList;
import java.util.List;

public class PinyinAdapter extends BaseExpandableListAdapter {
	private AssortPinyinList assort = new AssortPinyinList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private List<City.CityInfo> strList; // 获取到的输入列表

	private Context context;
	private LayoutInflater inflater;
	public ProgressDialog pd;
	String id;

	public PinyinAdapter(Context context, List<City.CityInfo> strList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null input is replaced by an empty list, so sort() can loop safely and the adapter
		// reports zero groups.
		if (strList == null) {
			strList = new ArrayList<City.CityInfo>();
		}

		this.strList = strList;

		sort();
	}

	/**
	 * Runs once, from the constructor. Cities added to strList afterwards are not picked up,
	 * because every view reads from assort.
	 */
	private void sort() {
		for (int i = 0; i < strList.size(); i++) {
			assort.getHashList().add(strList.get(i));
		}
		assort.getHashList().sortKeyComparator(cnSort);
	}

	/**
	 * Returns the city name rather than the city object. getCityId gives the id at the same
	 * position.
	 */
	public String getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(
				groupPosition, childPosition).getCity_name();

	}

	public String getCityId(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(
				groupPosition, childPosition).getCity_id();

	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_city, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.city_name);
		ImageView imgxian = (ImageView) convertView.findViewById(R.id.img_xian);
		tv.setText(assort.getHashList().getValueIndex(
				groupPosition, childPosition).getCity_name());
		// img_xian is hidden on the first city of each group and shown on every later one, so it
		// appears only between cities.
		if (childPosition == 0) {
			imgxian.setVisibility(View.GONE);
		} else {
			imgxian.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	public int getGroupCount() {
		return assort.getHashList().size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_group_item, null);
			convertView.setClickable(true);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.name);
		// The header text comes from the group's first city, passed to assort.getFirstChar.
		tv.setText(assort.getFirstChar(assort.getHashList()
				.getValueIndex(groupPosition, 0)));
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

}
