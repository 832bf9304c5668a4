/*
 * Backs a list of notification messages. The adapter keeps its own copy of the items and inflates
 * ht_item_notification rows, reusing them through a VH holder stored in each row's tag. Each row
 * shows the message title and its creation day. setItems replaces the whole list and tells the
 * attached view to redraw, and the icon view is hidden on every row.
 */
package com.dalvebex.gongkao.upgrade.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.upgrade.application.BaseApplication;
import com.dalvebex.gongkao.upgrade.bean.response.NotificationResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DESCRIPTION: --消息通知adapter
 */
public class NotificationAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setItems copies into it, so later changes to the caller's list do not
     * show until setItems is called again.
     */
    List<NotificationResp.DataBean.AppMessagesBean> items = new ArrayList();

    public NotificationAdapter(List<NotificationResp.DataBean.AppMessagesBean> items) {
        setItems(items);
    }

    /**
     * Clears before copying, so a null argument throws from addAll after the old items are already
     * gone.
     */
    public void setItems(List<NotificationResp.DataBean.AppMessagesBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VH vh;
        if (null == convertView) {
            // Inflates with the application context and a null parent, so the parent's layout
            // params are not applied to the row root.
            convertView = View.inflate(BaseApplication.getInstance(), R.layout.ht_item_notification,null);
            vh = new VH(convertView);
            // Keeping the holder in the tag lets recycled rows skip both inflation and the view
            // lookups.
            convertView.setTag(vh);
        }else{
            vh = (VH) convertView.getTag();
        }
        NotificationResp.DataBean.AppMessagesBean item = items.get(position);
        vh.bind(item);
        return convertView;

    }

    /**
     * DESCRIPTION: ViewHolder
     */
    class VH {

        @Bind(R.id.iv_notification)
        ImageView iv_notification;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_time)
        TextView tv_time;

        View itemView;

        public VH(View itemView){
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(NotificationResp.DataBean.AppMessagesBean item) {

            iv_notification.setVisibility(View.GONE);
            tv_title.setText(item.title);
            // create_time counts seconds; the 1000L factor forces long arithmetic, so an int field
            // cannot overflow, e.g. 86400 becomes 86400000 ms.
            Date date = new Date(item.create_time * 1000L);//秒
            // A new formatter for each row, using the default locale and time zone; only the day
            // is shown, not the time of day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = format.format(date);
            tv_time.setText(time);

        }
    }
}
