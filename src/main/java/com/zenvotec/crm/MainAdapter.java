/*
 * Supplies the rows of a list whose entries are maps read through the column-name keys: the value
 * under the first key is parsed to an int and used as an image resource id, and the value under
 * the second key is shown as the row text. A row view is inflated once and reused through a holder
 * kept in its tag. Each bind also sets the width of the row's inner layout from the global window
 * width. A count badge appears only on the entry whose text is the memo-management title, and only
 * while the global memo count is positive.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.List;
import java.util.Map;

public class MainAdapter extends BaseAdapter
{
    /**
     * Index 0 is the key for the icon resource id and index 1 the key for the label, so the array
     * needs at least two entries.
     */
    private String[]         mColumnNames;
    
    /**
     * Stored as the caller's list itself, not a copy.
     */
    private List<Map<String, String>> mItems;
    
    private Context           mContext;
    
    /**
     * Holds the three child views found when a row is first inflated, so reused rows skip the
     * findViewById lookups.
     */
    private class ViewContainer
    {
        public ImageView iv;
        
        public TextView  tv1;
        
        public TextView  tv2;

        public TextView getTv1()
        {
            return tv1;
        }

        public void setTv1(TextView tv1)
        {
            this.tv1 = tv1;
        }

        public TextView getTv2()
        {
            return tv2;
        }

        public void setTv2(TextView tv2)
        {
            this.tv2 = tv2;
        }

        public ImageView getIv()
        {
            return iv;
        }

        public void setIv(ImageView iv)
        {
            this.iv = iv;
        }
    }
    
    /**
     * strrightStr is accepted but not stored or used.
     */
    public MainAdapter(Context context, List<Map<String, String>> items,
            String[] columnNames, String[] strrightStr)
    {
        mContext = context;
        mItems = items;
        mColumnNames = columnNames;
    }
    
    @Override
    public int getCount()
    {
        return mItems.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the row's map.
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        ViewContainer vc = null;
        
        // A null convertView means no recycled row is available; the holder is attached with
        // setTag so the else branch can read it back.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            v = layoutInflater.inflate(R.layout.info_row, null);
            vc = new ViewContainer();
            ImageView iv = (ImageView) v.findViewById(R.id.icon);
            vc.setIv(iv);
            
            TextView tv = (TextView) v.findViewById(R.id.name);
            vc.setTv1(tv);
            
            TextView tv2 = (TextView) v.findViewById(R.id.msg_icon);
            vc.setTv2(tv2);
            
            v.setTag(vc);
        }
        else
        {
            v = convertView;
            vc = (ViewContainer) v.getTag();
        }
        
        // Runs on every bind, recycled rows included. Known window widths map to fixed pixel
        // widths (for example 720 gives 130 px and 360 gives 80 px); any other width falls back to
        // 60 dp converted to pixels.
        LinearLayout layout = (LinearLayout) v
                .findViewById(R.id.info_row_layout);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (Global.G.getWinWidth() == 640)
        {
            lp.width = 120;
        }
        else if (Global.G.getWinWidth() == 540)
        {
            lp.width = 100;
        }
        else if (Global.G.getWinWidth() == 720)
        {
            lp.width = 130;
        }
        else if (Global.G.getWinWidth() == 800)
        {
            lp.width = 150;
        }
        else if (Global.G.getWinWidth() == 360)
        {
            lp.width = 80;
        }
        else
        {
            lp.width = GpsUtils.dip2px(mContext, 60.0F);
        }
        layout.setLayoutParams(lp);
        
        // The stored string must parse to a valid drawable resource id for setImageResource to
        // show an icon.
        vc.iv.setImageResource(GpsUtils.strToInt(mItems.get(position).get(
                mColumnNames[0])));
        vc.tv1.setText(mItems.get(position).get(mColumnNames[1]));
        
        // A row with no label under the second key would throw here on equals. Every other path
        // hides the badge, so a recycled row never keeps the badge of a previous memo row.
        if (mItems.get(position).get(mColumnNames[1]).equals("备忘管理"))
        {
            int memoNum = Global.G.getMemoNum();
            if (memoNum > 0)
            {
                vc.tv2.setBackgroundResource(R.drawable.msg_icon);
                vc.tv2.setVisibility(View.VISIBLE);
                vc.tv2.setText(String.valueOf(memoNum));
            }
            else
            {
                vc.tv2.setVisibility(View.GONE);
            }
        }
        else
        {
            vc.tv2.setVisibility(View.GONE);
        }
        return v;
    }
}
