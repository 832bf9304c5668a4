/*
 * Turns a list of SearchItem into rows of the search_item layout. Each title is a coloured type
 * tag followed by the snippet, rendered as HTML, and a second line shows the source.
 * SearchActivity's section lists and SearchMoreActivity's paged list both use it.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.model.SearchItem;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

    /**
     * Held by reference: SearchMoreActivity changes this same list in place and then calls
     * notifyDataSetChanged. Null means zero rows.
     */
    private List<SearchItem> searchDatas;
    private LayoutInflater inflater;
    private Context context;

    public SearchItemAdapter(Context context, List<SearchItem> searchDatas) {
        this.searchDatas = searchDatas;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSearchDatas(List<SearchItem> searchDatas) {
        this.searchDatas = searchDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchDatas == null ? 0 : searchDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return searchDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item, null);
        }

        final SearchItem data = searchDatas.get(position);
        String typeStr;

        // The multi-part flag decides first. After that, type_id 99 picks the first label and any
        // other value picks the second.
        if (data.is_multi_part == 1) {
            typeStr = String.format(itemTypeStr, "材料题");
        } else {
            if (data.type_id == 99) {
                typeStr = String.format(itemTypeStr, "单选题");
            } else {
                typeStr = String.format(itemTypeStr, "多选题");
            }
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
        // Tag and snippet go through Html.fromHtml together, so the font tag colours the tag and
        // any markup in the snippet is interpreted.
        titleView.setText(Html.fromHtml(typeStr + data.snippet));
        TextView contentView = (TextView) convertView.findViewById(R.id.tv_content_text);
        contentView.setText("来源于：" + Html.fromHtml(data.source));

        return convertView;
    }

    /**
     * Template whose %s receives the type label.
     */
    private String itemTypeStr = "<font color='#0099ff'>(%s) </font>";
}
