/*
 * Feeds a list of rows built from string maps, where the column-name array picks the keys for the
 * image resource id (index 0), the label (index 1) and the secondary text (index 2). getView
 * inflates or reuses a row, then sets its width from the global window width. It then colours the
 * label in one of two ways. In the YL_WBBF visit type, the colour follows the stored visit date of
 * the route at that row. Otherwise, it depends on whether the image id is the selected-weekday
 * background. A row labelled 备忘管理 also shows the global memo count as a badge when that count is
 * positive.
 */
package com.zenvotec.crm.visit.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.visit.db.RouteInfoDb;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * One map per row; getCount returns its size, so a position indexes it directly in getView.
     */
    private List<Map<String, String>> mItems;
    /**
     * Must hold at least three keys: index 0 for a drawable id stored as a string, 1 for the
     * label, 2 for the secondary text.
     */
    private String[] mColumnNames;

    public CalendarAdapter(Context context,
            List<Map<String, String>> items, String[] ColumnNames) {
        mContext = context;
        mItems = items;
        mColumnNames = ColumnNames;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map, so callers wanting data must read
        // mItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's views and is stored in the row's tag, so a reused row skips the findViewById
     * calls.
     */
    private class ViewContainer {
        public TextView tv1; // 星期几
        public TextView tv3; // 当天所有路线名称
        public TextView tv2; // 当天备忘事件个数
        public ImageView iv; // 背景

        public void setTv3(TextView tv3) {
            this.tv3 = tv3;
        }

        public void setTv1(TextView tv1) {
            this.tv1 = tv1;
        }

        public void setTv2(TextView tv2) {
            this.tv2 = tv2;
        }

        public void setIv(ImageView newIv) {
            this.iv = newIv;
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewContainer vc;
        View v;

        // 新建一个View
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.weekday_canlenda_inforow, null);
            // 新建一个ViewContainer类，绑定数据
            vc = new ViewContainer();
            ImageView newIv = (ImageView) v.findViewById(R.id.icon);
            vc.setIv(newIv);
            TextView newtv1 = (TextView) v.findViewById(R.id.name);
            vc.setTv1(newtv1);
            TextView newtv2 = (TextView) v.findViewById(R.id.msg_icon);
            vc.setTv2(newtv2);
            TextView newtv3 = (TextView) v.findViewById(R.id.text);
            vc.setTv3(newtv3);
            v.setTag(vc);
        } else {
            v = convertView;
            vc = (ViewContainer) convertView.getTag();
        }
        // Looked up on every call instead of being kept in ViewContainer, since its width is set
        // again for every row bound.
        LinearLayout mll = (LinearLayout) v.findViewById(R.id.info_row_layout);

        ViewGroup.LayoutParams mlp = mll.getLayoutParams();
        // Only exact window widths map to fixed pixel widths, e.g. 720 gives 130 and 360 gives 80;
        // any other width, such as 1080, uses 60 dip converted to pixels for this device.
        if (Global.G.getWinWidth() == 640) {
            mlp.width = 120;

        } else if (Global.G.getWinWidth() == 540) {
            mlp.width = 100;

        } else if (Global.G.getWinWidth() == 720) {
            mlp.width = 130;

        } else if (Global.G.getWinWidth() == 800) {
            mlp.width = 150;

        } else if (Global.G.getWinWidth() == 360) {
            mlp.width = 80;

        } else {
            mlp.width = GpsUtils.dip2px(mContext, 60.0F);
        }

        mll.setLayoutParams(mlp);
        if (Global.G.getVisitType() == Config.VisitType.YL_WBBF) {

            // Route entries are read by position + 1, so row 0 shows the route numbered 1; a row
            // count beyond the stored routes depends on what getCurShopRouteInfo returns.
            String tempDate = RouteInfoDb
                    .getCurShopRouteInfo(
                            CrmApplication.getApp().getSQLDatabase(),
                            position + 1).getVisitDate();
            // A date equal to GpsUtils.getDate() gives a white label. No date gives the normal
            // text colour. Any other date greys both texts. Both dates are compared as strings, so
            // they must share one format.
            if (tempDate != null && GpsUtils.getDate().equals(tempDate)) {
                vc.tv1.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                vc.tv3.setTextColor(mContext.getResources().getColor(
                        R.color.text_color));

            } else if (TextUtils.isEmpty(tempDate)) {
                vc.tv1.setTextColor(mContext.getResources().getColor(
                        R.color.text_color));
                vc.tv3.setTextColor(mContext.getResources().getColor(
                        R.color.text_color));

            } else {
                vc.tv1.setTextColor(mContext.getResources().getColor(
                        R.color.gray));
                vc.tv3.setTextColor(mContext.getResources().getColor(
                        R.color.gray));

            }

        } else {
            // 向ViewContainer绑定数据
            if (GpsUtils.strToInt(mItems.get(position).get(mColumnNames[0])) == R.drawable.weekday_select_bg) {
                // A row whose stored image id equals the selected-weekday background gets a white
                // label; other rows get the normal text colour.
                vc.tv1.setTextColor(mContext.getResources().getColor(
                        R.color.white));
            } else {
                vc.tv1.setTextColor(mContext.getResources().getColor(
                        R.color.text_color));
            }
        }
        // The same string at index 0 that chose the label colour above is parsed again for the
        // background image.
        vc.iv.setImageResource(GpsUtils.strToInt(mItems.get(position).get(
                mColumnNames[0])));
        vc.tv1.setText(mItems.get(position).get(mColumnNames[1]));
        vc.tv3.setText(mItems.get(position).get(mColumnNames[2]));
        // Every row needs a non-null label, since equals is called on it; only the row labelled
        // 备忘管理 can show the badge.
        if (mItems.get(position).get(mColumnNames[1]).equals("备忘管理")) {
            int num = Global.G.getMemoNum();
            // A count of zero or less hides the badge. tv2's visibility is set on every path, so a
            // reused row never keeps an old badge.
            if (num > 0) {
                vc.tv2.setBackgroundResource(R.drawable.msg_icon);
                vc.tv2.setVisibility(View.VISIBLE);
                vc.tv2.setText(String.valueOf(num));

            } else {
                vc.tv2.setVisibility(View.GONE);
            }

        } else {
            vc.tv2.setVisibility(View.GONE);
        }
        return v;

    }
}
