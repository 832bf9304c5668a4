/*
 * A RelativeLayout that shows a panel of share-platform buttons over a cover layer and slides the
 * panel in and out with loaded animations. init builds the button list with makeData and binds it
 * to a grid. Tapping a cell hides the panel, maps the cell position to a SHARE_MEDIA value, and
 * passes both to the registered OnPlatFormSelectedListener. Tapping the cover or the share title
 * only hides the panel. init runs only from the Context-only constructor, and startShowSharePanel
 * and startHideSharePanel rely on the views and animations it loads.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板自定义控件，提供微信、朋友圈等分享平台的选择
 */
public class ShareView extends RelativeLayout {

    /**
     * Kept so makeData can resolve the label strings.
     */
    private Context context;
    /**
     * The sliding panel; both show and hide toggle its visibility and animate it.
     */
    private View shardPanel;

    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Layer behind the panel that is shown and hidden together with it; a tap on it closes the
     * panel.
     */
    private View rlCover;

    /**
     * Receives the tapped grid position together with the platform chosen for it.
     */
    public interface OnPlatFormSelectedListener {
        public void onItemSelectedListener(int position,
                                           SHARE_MEDIA shareMedia);
    }

    public void setOnPlatFormSelectedListener(OnPlatFormSelectedListener onPlatFormSelectedListener) {
        this.onPlatFormSelectedListener = onPlatFormSelectedListener;
    }

    /**
     * While null, a tap on a grid cell only hides the panel.
     */
    private OnPlatFormSelectedListener onPlatFormSelectedListener;

    /**
     * The only constructor that inflates the layout and wires the listeners.
     */
    public ShareView(Context context) {
        super(context);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children here, which lets the
        // following findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.share_panel, this);
        GridView sharedGrid = (GridView) findViewById(R.id.gv_shared_btns);
        List<ShareSocial> datas = makeData();
        ShareGridViewAdapter adapter = new ShareGridViewAdapter(context, datas);
        sharedGrid.setAdapter(adapter);
        shardPanel = findViewById(R.id.ll_shared_panel);
        showAnim = AnimationUtils.loadAnimation(context,
                R.anim.botton_to_top_in);
        hideAnim = AnimationUtils.loadAnimation(context,
                R.anim.top_to_botton_out);
        sharedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden before the listener runs, so a listener that reopens it is
                // not overridden.
                startHideSharePanel();
                // WEIXIN is the fallback for any unmapped position. For example, tapping the
                // second cell (position 1) reports WEIXIN_CIRCLE.
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                if (position == 0) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else if (position == 1) {
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else if (position == 2) {
                    platform = SHARE_MEDIA.SINA;
                }
                if (onPlatFormSelectedListener != null) {
                    onPlatFormSelectedListener.onItemSelectedListener(position, platform);
                }
            }
        });
        rlCover = findViewById(R.id.rl_cover);
        View tv_share = findViewById(R.id.tv_share);
        rlCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startHideSharePanel();
            }
        });
        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startHideSharePanel();
            }
        });
    }

    /**
     * The order of the list sets the grid positions, so it must stay in step with the position
     * mapping in the click listener: index 0 is WeChat and index 1 is WeChat moments.
     */
    private List<ShareSocial> makeData() {
        List<ShareSocial> datas = new ArrayList<ShareSocial>();

        ShareSocial data1 = new ShareSocial(R.drawable.ic_meiyun_share_qq,
                context.getString(R.string.share_qq));
        ShareSocial dataq = new ShareSocial(R.drawable.ic_meiyun_share_qq_zone,
                context.getString(R.string.share_qq_zone));

        ShareSocial data2 = new ShareSocial(R.drawable.ic_meiyun_share_wechat,
                context.getString(R.string.share_weixin));
        ShareSocial data3 = new ShareSocial(
                R.drawable.ic_meiyun_share_wechat_c, context
                .getString(R.string.share_weixin_circle));
        ShareSocial data4 = new ShareSocial(
                R.drawable.ic_meiyun_share_weibo,
                context.getString(R.string.share_sina_weibo));
        datas.add(data2);
        datas.add(data3);
        return datas;
    }

    /**
     * Static, so it holds no reference to the outer view; it renders each ShareSocial as an icon
     * above a label.
     */
    private static class ShareGridViewAdapter extends BaseAdapter {

        private List<ShareSocial> datas = new ArrayList<ShareSocial>();

        private LayoutInflater inflater;

        public ShareGridViewAdapter(Context context,
                                    List<ShareSocial> datas) {
            inflater = LayoutInflater.from(context);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView is reused. The icon and text are set again on every call, so a
         * reused cell never keeps the previous entry's content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_spec_main, null);
            }
            ImageView iconView = (ImageView) convertView
                    .findViewById(R.id.tab_item_icon);
            TextView titleView = (TextView) convertView
                    .findViewById(R.id.tab_item_text);
            ShareSocial data = datas.get(position);
            iconView.setImageResource(data.iconResId);
            titleView.setText(data.socialName);
            return convertView;
        }

    }

    /**
     * One grid entry: a drawable resource id and the label shown under it.
     */
    public class ShareSocial {

        public int iconResId;

        public String socialName;

        public ShareSocial(int iconResId, String socialName) {
            super();
            this.iconResId = iconResId;
            this.socialName = socialName;
        }

    }

    /**
     * Makes the panel and the cover visible first, then plays the bottom-to-top enter animation on
     * the panel.
     */
    public void startShowSharePanel() {
        shardPanel.setVisibility(View.VISIBLE);
        rlCover.setVisibility(View.VISIBLE);
        shardPanel.setAnimation(showAnim);
        shardPanel.startAnimation(showAnim);
    }

    /**
     * Sets the panel and the cover to GONE and plays the top-to-bottom exit animation on the
     * panel.
     */
    public void startHideSharePanel() {
        shardPanel.setVisibility(View.GONE);
        rlCover.setVisibility(View.GONE);
        shardPanel.setAnimation(hideAnim);
        shardPanel.startAnimation(hideAnim);
    }

}
