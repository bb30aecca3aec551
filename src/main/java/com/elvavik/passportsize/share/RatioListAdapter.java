/*
 * Adapts group titles and a map from title to sizes for an expandable list: groupNames gives the
 * order and count of groups, and each group's rows come from looking its title up in sizes. Every
 * title in groupNames must be a key in sizes, or counting or fetching its rows calls into a null
 * list and throws. Group rows use the platform's simple expandable item; child rows show a
 * PhotoSize's flag, head text and description.
 */
package com.elvavik.passportsize.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavik.passportsize.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The standard-size dialog's list: one group per category title, one row per PhotoSize.
 */
public class RatioListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groupNames;
    /**
     * Keyed by the same strings that groupNames holds.
     */
    private final LinkedHashMap<String, List<PhotoSize>> sizes;

    public RatioListAdapter(Context context, List<String> groupNames, LinkedHashMap<String, List<PhotoSize>> sizes) {
        this.context = context;
        this.groupNames = groupNames;
        this.sizes = sizes;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up by title, not by position within the map.
        return sizes.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sizes.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching lets the list add the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groupNames.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ratio_list_item, parent, false);
        }
        PhotoSize size = (PhotoSize) getChild(groupPosition, childPosition);
        ImageView flag = convertView.findViewById(R.id.flag);
        flag.setImageResource(size.drawableId);
        // A drawableId of 0 clears the image and hides the flag, so rows without a flag lose that
        // space.
        flag.setVisibility(size.drawableId != 0 ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.head_text)).setText(size.headText);
        ((TextView) convertView.findViewById(R.id.desc_text)).setText(size.descText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row can be selected, so child clicks reach the list's listener.
        return true;
    }
}
