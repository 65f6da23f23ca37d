/*
 * Backs an ExpandableListView of help topics: each UserHelp group shows its name, and its UserWay
 * members are the child rows, each showing an answer text. Counts and lookups read straight from
 * the caller's list. A row is inflated only when the list view passes no convertView to reuse.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserHelp;
import com.zalvetec.search.bean.UserWay;

import java.util.List;

/**
 * 帮助：问题为分组，解答为子项
 */
public class HelpAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    private List<UserHelp> groups;

    public HelpAdapter(Activity context, List<UserHelp> groups) {
        this.mContext = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<UserWay> members = groups.get(groupPosition).getMembers();
        // A group with null members counts as having no children, so expanding it shows nothing
        // instead of failing.
        return members == null ? 0 : members.size();
    }

    @Override
    public UserHelp getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public UserWay getChild(int groupPosition, int childPosition) {
        // Only valid for positions below getChildrenCount; with null members that count is 0.
        return groups.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions only, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_help_name)).setText(getGroup(groupPosition).getHname());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_way, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_help_way)).setText(getChild(groupPosition, childPosition).getWay());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list view report clicks on answer rows.
        return true;
    }
}
