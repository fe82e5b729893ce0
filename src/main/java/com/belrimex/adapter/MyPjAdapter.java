/*
 * Backs an expandable list of reviews. Each group is one entry of the given list, shown by its
 * company name. Its children are that entry's comment_data items, each shown with a time, text and
 * rating. Every bind reads the list again, so after the list or any comment_data changes,
 * notifyDataSetChanged must be called before the views are used.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.datadispose.Recruitercommend;
import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPjAdapter extends BaseExpandableListAdapter {

	Context context;
	List<Recruitercommend.RecruitercommendInfo> list;
	ImageLoader imageloader;
	DisplayImageOptions options;

	public MyPjAdapter(Context context,
			List<Recruitercommend.RecruitercommendInfo> list) {
		this.list = list;
		this.context = context;

	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * Assumes each entry's comment_data is non-null. An entry with an empty comment_data gives a
	 * group that expands to nothing.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getComment_data().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getComment_data().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups. BaseExpandableListAdapter combines each one with its
		// group id, and group ids are unique positions.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * One holder type serves both row kinds. Group rows fill only tv_pj_name, and child rows fill
	 * only the other three fields, so a holder taken from a recycled view has only its own row
	 * kind's fields set.
	 */
	private class ViewItem {
		TextView tv_pj_name;
		TextView item_pj_time;
		TextView item_pj_content;
		RatingBar item_pj_ratingBar;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewItem holder = null;
		if (convertView == null) {
			holder = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pj_name, null);
			holder.tv_pj_name = (TextView) convertView
					.findViewById(R.id.tv_pj_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewItem) convertView.getTag();
		}
		holder.tv_pj_name.setText(list.get(groupPosition).getCompany_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewItem holder = null;
		if (convertView == null) {
			holder = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pj, null);
			holder.item_pj_time = (TextView) convertView
					.findViewById(R.id.item_pj_time);
			holder.item_pj_content = (TextView) convertView
					.findViewById(R.id.item_pj_content);
			holder.item_pj_ratingBar = (RatingBar) convertView
					.findViewById(R.id.item_pj_ratingBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewItem) convertView.getTag();
		}
		// Keeps the first ten characters of the time string. A shorter string throws
		// StringIndexOutOfBoundsException.
		holder.item_pj_time.setText(list.get(groupPosition)
				.getComment_data().get(childPosition).getTime().substring(0, 10));
		holder.item_pj_content.setText(list.get(groupPosition)
				.getComment_data().get(childPosition).getContent());
		// The score goes through Float.valueOf before it reaches setRating.
		holder.item_pj_ratingBar.setRating(Float.valueOf
				(list.get(groupPosition).getComment_data().get(childPosition).getScore()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
