/*
 * Shows the sales lines of one shop visit as a list, in a mode chosen by the OpenType extra: 0
 * lists the rows of table_work_sales_order for the current visit and offers open, delete and add
 * actions, 1 lists a previous order passed in as a string, and 2 lists the stored rows read-only.
 * onCreate parses the order string in mode 1, then initTitleBar and findView set up the bars, the
 * listeners and the BusAdapter. In every mode except 1, onResume reloads the row ids from the
 * database. The adapter builds each row on demand; it queries the row by id and calls
 * getCommodityName, which writes shared fields that the row reads straight after the call. A smile
 * layout stands in for the list whenever there are no rows.
 */
package com.zenvotec.crm.visit.advicesale;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.promotion.FormYLPolicyPromotion;
import com.zenvotec.crm.basicinfo.promotion.YLPromotionPolicyDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitNoticeActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class AdviceSalesActivity extends Activity{
    
    private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase;
    
    /**
     * Display mode from the OpenType extra, 0 when absent: 0 is editable suggested sales, 1 is the
     * last order from the intent, and 2 is placed orders. Any other value still loads rows from
     * the database as mode 2 does, but gets no title.
     */
    private int openType;
    
    /**
     * Shown instead of the list when there are no rows; onResume and the delete callback switch it
     * between VISIBLE and GONE.
     */
    private LinearLayout smileLayout;
    private ListView listView;
    private View bottomBtnLayout;
    private Button btnDetail, btnMemo, btnNormal, btnPrenent;
    
    /**
     * Position picked by the long click. It is kept in a field so the dialog's confirm callback
     * can still read it after showDeleteDialog has returned.
     */
    private int deletePosition;
    //每项数据的id
    private int idArray[];
    //每组中商品的id
    private int commodityIdArray[];
    //销售数量
    private String bigNumArray[];
    /**
     * Big-unit and small-unit quantities per row, kept as strings. Only mode 1 fills these two
     * arrays, from the order string, and they share their index with commodityIdArray.
     */
    private String smallNumArray[];
     
    private BusAdapter adapter;
    
    /**
     * Scratch fields written by getCommodityName and read right after by getView. Each call
     * overwrites the previous commodity's values, so they only hold the last commodity looked up.
     */
    private String commodityName;//商品名字
    private String commodityScale;//商品规格 eg.500ml*12瓶
    private String bigUnit;
    private String smallUnit;
    
    /**
     * Shop from the ShopId extra, 0 when absent. It is used in the addData query and passed to
     * every screen started here except the memo screen.
     */
    private int shopId;
    private String lastOrder;//上次订单
    
    /**
     * openType must be set before initTitleBar and findView run, because both branch on it. Row
     * ids are not loaded here; onResume loads them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        crmApplication = (CrmApplication)getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        
        setContentView(R.layout.visit_shop_jgbf);
        
        shopId = getIntent().getIntExtra("ShopId", 0);
        openType = getIntent().getIntExtra("OpenType", 0);
        //上次订单
        if(openType == 1){
            lastOrder = getIntent().getStringExtra("Order");
            // The order has the form "commodityId,big,small;...". For example, "101,2,3;205,0,6"
            // gives commodityIdArray {101,205}, bigNumArray {"2","0"} and smallNumArray {"3","6"}.
            // Every segment needs three comma fields. Splitting with a negative limit keeps trailing
            // empty fields, so "101,2," still yields three.
            String[] array = lastOrder.split(";");
            
            // The three arrays share one index per segment, so adapter position i in mode 1 maps
            // to segment i.
            commodityIdArray = new int[array.length];
            bigNumArray = new String[array.length];
            smallNumArray = new String[array.length];
            
            String[] obj = null;
            for(int i=0;i<array.length;i++){
                obj = array[i].split(",", -1);
                commodityIdArray[i] = GpsUtils.strToInt(obj[0]);
                bigNumArray[i] = obj[1];
                smallNumArray[i] = obj[2];
            }
        }
        
        initTitleBar();
        findView();
        
    }
    
    /**
     * Item clicks and long-click deletion are attached only in mode 0. Every other mode hides the
     * bottom button bar, so the list is read-only there. The adapter is attached last.
     */
    private void findView(){
        smileLayout = (LinearLayout)findViewById(R.id.smile);
        listView = (ListView)findViewById(R.id.visit_listview);
        
        btnDetail = (Button)findViewById(R.id.detail);
        btnMemo = (Button)findViewById(R.id.memo);
        btnMemo.setBackgroundResource(R.drawable.bottom_remark_bg);
        btnNormal = (Button)findViewById(R.id.back_commodity);
        btnPrenent = (Button)findViewById(R.id.change_commodity);
        btnNormal.setBackgroundResource(R.drawable.bottom_normal_sales_bg);
        btnPrenent.setBackgroundResource(R.drawable.bottom_present_sales_bg);
        
        // The four bottom buttons split the window width equally; for example, a 720-pixel window
        // gives each button 180.
        int width = Global.G.getWinWidth()/4;
        btnDetail.setWidth(width);
        btnMemo.setWidth(width);
        btnNormal.setWidth(width);
        btnPrenent.setWidth(width);
        
        if(openType == 0){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int pos, long arg3) {
                    // Opens the tapped row: OpenType 1 and the row's _id go to the target screen.
                    // The target class depends on the row's type column, which is read from a
                    // fresh query by _id.
                    Intent intent = new Intent();
                    intent.putExtra("ShopId", shopId);
                    intent.putExtra("Id", idArray[pos]);
                    intent.putExtra("OpenType", 1);
                    
                    Cursor cur = null;
                    try{
                        cur = mSQLiteDatabase.query(true, "table_work_sales_order", null,
                                "_id="+idArray[pos], null, null, null, null, null);
                    }catch(Exception e){
                        
                    }
                    if(cur != null && cur.getCount() > 0){
                        cur.moveToFirst();
                        // Type 0 is a normal sale. Any other type is a promotion row, which also
                        // passes its policyid to the policy detail screen.
                        if(cur.getInt(cur.getColumnIndex("type")) == 0){
                            intent.setClass(AdviceSalesActivity.this, AddNormalSalesActivity.class);
                        }else{
                            intent.putExtra("PolicyId", cur.getInt(cur.getColumnIndex("policyid")));
                            intent.setClass(AdviceSalesActivity.this, YLPromotionPolicyDetailActivity.class);
                        }
                    }
                    
                    // The cursor is closed only after the needed columns have been copied into the
                    // intent extras.
                    if(cur != null){
                        cur.close();
                    }
                    startActivity(intent);
                }
            });
            
            // Returning true consumes the long press, so the normal item click does not also fire.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    showDeleteDialog(position);
                    return true;
                }});
        }else{
            // Outside mode 0 the bottom bar is GONE, so the four buttons wired below cannot be
            // pressed.
            bottomBtnLayout = findViewById(R.id.btn_layout);
            bottomBtnLayout.setVisibility(View.GONE);
        }
        
        btnDetail.setOnClickListener(new ZenvotecOnClickListener(){
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ShopId", shopId);
                intent.putExtra("IsCurShop", false);
                intent.setClass(AdviceSalesActivity.this, ShopDetailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        btnMemo.setOnClickListener(new ZenvotecOnClickListener(){
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AdviceSalesActivity.this, VisitNoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        // Unlike the item click, this passes no Id or OpenType, only the shop. When the user comes
        // back, onResume reloads the list.
        btnNormal.setOnClickListener(new ZenvotecOnClickListener(){
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ShopId", shopId);
                intent.setClass(AdviceSalesActivity.this, AddNormalSalesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        // Promotion sales start from the policy list screen for this shop.
        btnPrenent.setOnClickListener(new ZenvotecOnClickListener(){
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ShopId", shopId);
                intent.setClass(AdviceSalesActivity.this, YLPromotionPolicyListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        
        
        
        // The adapter is created here but its data comes from onResume, so getCount guards against
        // idArray still being null.
        adapter = new BusAdapter();
        listView.setAdapter(adapter);
    }
    
    //通过商品id获取商品名、规格、单位
    private void getCommodityName(int id){
        String[] str = Commodity.getCommodityNameScale(mSQLiteDatabase, id);
        commodityName = str[0];
        commodityScale = str[1];
        
        String[] unitarray = Commodity.getUnits(mSQLiteDatabase, id);
        bigUnit = unitarray[0];
        smallUnit = unitarray[1];
    }
    
    /**
     * Both title-bar buttons just finish the activity. Outside mode 0 the right button is made
     * INVISIBLE, which keeps its space in the layout.
     */
    private void initTitleBar() {
        Button btnFinish = (Button) findViewById(R.id.common_btn_right);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setText("完成");
        btnFinish.setWidth(Global.G.getTwoWidth());
        btnFinish.setOnClickListener(new ZenvotecOnClickListener(){

            @Override
            public void onNewClick(View v) {
                finish();
            }});
        
        if(openType != 0){
            btnFinish.setVisibility(View.INVISIBLE);
        }
        
        // The titles read suggested sales for 0, last order for 1 and placed orders for 2. Other
        // modes keep the layout's default title.
        TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        if(openType == 0){
            textViewTitle.setText("建议销售");
        }else if(openType == 1){
            textViewTitle.setText("上次订单");
        }else if(openType == 2){
            textViewTitle.setText("已下订单");
        }
        
        Button btnBack = (Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener(){
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * Modes other than 1 reload the rows on every resume, so rows added, edited or deleted in
     * screens started from here show up when the user returns. Mode 1 keeps the arrays parsed in
     * onCreate. In both cases the smile layout shows only when the row count is zero.
     */
    protected void onResume(){
        super.onResume();
        if(openType != 1){
            addData();
            adapter.notifyDataSetChanged();
            if(idArray.length > 0){
                smileLayout.setVisibility(View.GONE);
            }else{
                smileLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(commodityIdArray.length > 0){
                smileLayout.setVisibility(View.GONE);
            }else{
                smileLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 根据type 升序获取拜访建议销售相关数据
     */
    private void addData(){
        // Selects distinct rows for this shop whose visittime equals the current visit's start
        // time, ordered by type so normal sales (type 0) come first. If the query throws, cur
        // stays null and both arrays become empty.
        Cursor cur = null;
        try{
            cur = mSQLiteDatabase.query(true, "table_work_sales_order", null, 
                    "shopid="+shopId + " and visittime=?" ,
                    new String[]{crmApplication.getVisitInfo().getStartTime()},
                    null, null, "type", null);
        }catch(Exception e){
            
        }
        //每项数据的id
        idArray = new int[cur == null ? 0 : cur.getCount()];
        //每组中商品的id
        commodityIdArray = new int[cur == null ? 0 : cur.getCount()];
        // Both arrays were just replaced with new ones sized to the row count, so stale positions
        // from a previous load never survive.
        if(cur != null && cur.getCount() > 0){
            int i = 0;
            int j = 0;
            cur.moveToFirst();
            do{
                // i and j advance together, so idArray[k] and commodityIdArray[k] always describe
                // the same row.
                idArray[i++] = cur.getInt(cur.getColumnIndex("_id"));
                int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
                commodityIdArray[j++] = commodityid;
            }while(cur.moveToNext());
        }
        
        if(cur != null){
            cur.close();
        }
    }
    
    
    /**
     * The confirm callback repeats the steps onResume takes, so the list and the empty-state
     * layout stay in step after a delete.
     */
    private void showDeleteDialog(int position){
        deletePosition = position;
        String mMsgHint = "是否要删除此项记录？";
        DialogView dialog = new DialogView(this, new DialogView.ConfirmListener(){
            @Override
            public void onConfirm() {
                // The row is deleted before addData runs, so the reload no longer sees it. For
                // example, deleting the only row leaves idArray empty and shows the smile layout.
                mSQLiteDatabase.delete("table_work_sales_order", "_id=" + idArray[deletePosition], null);
                addData();
                adapter.notifyDataSetChanged();
                if(idArray.length > 0){
                    smileLayout.setVisibility(View.GONE);
                }else{
                    smileLayout.setVisibility(View.VISIBLE);
                }
            }
        }, mMsgHint);
        dialog.show();
    }
    
    /** 根据id获取买赠方案中方案名称 */
    private String getPolicyName(int policyid){
        // Returns the policy title, or an empty string when no policy matches, so the row then
        // shows only its label.
        FormYLPolicyPromotion form = YLPromotionPolicyDB.getPolicyPromotion(mSQLiteDatabase, policyid);
        if(form != null){
            return form.getTitle();
        }else{
            return "";
        }
    }
    
    /**
     * Caches a row's views in the convertView tag. Normal-sale rows fill every field, while
     * promotion rows set only tx1 and image and leave the rest null.
     */
    class ViewHolder{
        TextView tx1;//商品名
        TextView tx3;//大单位数量
        TextView tx4;//小单位数量
        TextView tx5;//标志，是买赠还是正常销售
        TextView tx6;//大单位(箱)
        TextView tx7;//小单位(瓶)
        ImageView image;
    }
    
    /**
     * The row count comes from commodityIdArray in mode 1 and from idArray otherwise. Outside mode
     * 1, each row runs its own query by _id in both getItemViewType and getView.
     */
    private class BusAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return (openType==1)? commodityIdArray.length :
                ((idArray == null) ? 0 : idArray.length);
        }
        @Override
        public Object getItem(int arg0) {
            // Rows are addressed by position into the arrays; getItem gives null and the item id
            // is just the position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        
        /**
         * The view type tells ListView which recycled view to hand back as convertView. This keeps
         * a promotion row from receiving a normal-sale layout whose holder has different fields,
         * and the reverse.
         */
        @Override
        public int getItemViewType(int position) {
            // Mode 1 rows are all normal sales and share one layout.
            if(openType==1){
                return 0;
            }else{
            int type = 0;
            Cursor cur = null;
            try{
                cur = mSQLiteDatabase.query(true, "table_work_sales_order", null,
                        "_id="+idArray[position], null, null, null, null, null);
            }catch(Exception e){
                
            }
            if(cur != null && cur.getCount() > 0){
                cur.moveToFirst();
                type = cur.getInt(cur.getColumnIndex("type"));
                // The returned type must stay below getViewTypeCount() (2), so any stored type
                // above 1 is folded into 1.
                if(type > 1){
                    type = 1;
                }
            }
            if(cur != null){
                cur.close();
            }
            return type;
            }
        }
        
        @Override
        public int getViewTypeCount() {
            // Two layouts are used: advice_sales_listview_item for normal sales and
            // common_listview_item9 for promotion rows.
            return 2;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Mode 1 renders from the parsed arrays. Other modes query the row and choose a layout
            // by its type column, matching getItemViewType.
            LayoutInflater inflater = LayoutInflater.from(AdviceSalesActivity.this);
            if(openType==1){
                int commodityid = commodityIdArray[position];
                
                // This must run before the holder is filled, because it sets the name, scale and
                // units read below.
                getCommodityName(commodityid);
                
                ViewHolder holder = null;
                //若mConvertView为空则解析布局
                if(convertView == null){
                    //解析布局
                    convertView = inflater.inflate(R.layout.advice_sales_listview_item, parent, false);
                    //在解析布局时就获取相应控件实例，并存放在holder中
                    holder = new ViewHolder();
                    holder.tx1 = (TextView)convertView.findViewById(R.id.commodityname);
                    holder.tx3 = (TextView)convertView.findViewById(R.id.bignum);
                    holder.tx4 = (TextView)convertView.findViewById(R.id.smallnum);
                    holder.tx5 = (TextView)convertView.findViewById(R.id.type);
                    holder.tx6 = (TextView)convertView.findViewById(R.id.bigunit);
                    holder.tx7 = (TextView)convertView.findViewById(R.id.smallunit);
                    holder.image = (ImageView)convertView.findViewById(R.id.flag);
                    //将更新在convertView中
                    convertView.setTag(holder);
                }else{//若mConvertView不为空，将包含控件实例的holder取出
                    // Reusing the tag is sound only because getItemViewType routes each layout
                    // back to rows of the same type.
                    holder = (ViewHolder)convertView.getTag();
                }
                
                holder.image.setImageResource(R.drawable.arrows_bg);
                
                // Name with the scale in parentheses; for example, name X and scale 500ml*12 give
                // "X(500ml*12)".
                holder.tx1.setText(commodityName+'('+commodityScale+')');
                
                holder.tx3.setText(bigNumArray[position]);
                holder.tx4.setText(smallNumArray[position]);
                
                // Mode 1 labels every row as a normal sale.
                holder.tx5.setText("正常销售");
                holder.tx6.setText(bigUnit);
                holder.tx7.setText(smallUnit);
            }else{
            Cursor cur = null;
            try{
                cur = mSQLiteDatabase.query(true, "table_work_sales_order", null,
                        "_id="+idArray[position], null, null, null, null, null);
            }catch(Exception e){
                
            }
            if(cur != null && cur.getCount() > 0){
                cur.moveToFirst();
                // Same layout as mode 1, but the quantities come from the bignum and smallnum
                // columns instead of the parsed arrays.
                if(cur.getInt(cur.getColumnIndex("type")) == 0){
                    int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));

                    getCommodityName(commodityid);
                    
                    ViewHolder holder;
                    //若mConvertView为空则解析布局
                    if(convertView == null){
                        //解析布局
                        convertView = inflater.inflate(R.layout.advice_sales_listview_item, parent, false);
                        //在解析布局时就获取相应控件实例，并存放在holder中
                        holder = new ViewHolder();
                        holder.tx1 = (TextView)convertView.findViewById(R.id.commodityname);
                        holder.tx3 = (TextView)convertView.findViewById(R.id.bignum);
                        holder.tx4 = (TextView)convertView.findViewById(R.id.smallnum);
                        holder.tx5 = (TextView)convertView.findViewById(R.id.type);
                        holder.tx6 = (TextView)convertView.findViewById(R.id.bigunit);
                        holder.tx7 = (TextView)convertView.findViewById(R.id.smallunit);
                        holder.image = (ImageView)convertView.findViewById(R.id.flag);
                        //将更新在convertView中
                        convertView.setTag(holder);
                    }else{//若mConvertView不为空，将包含控件实例的holder取出
                        holder = (ViewHolder)convertView.getTag();
                    }
                    
                    holder.image.setImageResource(R.drawable.arrows_bg);
                    
                    holder.tx1.setText(commodityName+'('+commodityScale+')');
                    
                    holder.tx3.setText(cur.getString(cur.getColumnIndex("bignum")));
                    holder.tx4.setText(cur.getString(cur.getColumnIndex("smallnum")));
                    
                    holder.tx5.setText("正常销售");
                    holder.tx6.setText(bigUnit);
                    holder.tx7.setText(smallUnit);
                }else{
                    // Promotion row: builds one multi-line text with the policy name, each bought
                    // item, each gift, each other gift and finally the sales type.
                    int policyid = cur.getInt(cur.getColumnIndex("policyid"));
                    ViewHolder holder;
                    //若mConvertView为空则解析布局
                    if(convertView == null){
                        //解析布局
                        convertView = inflater.inflate(R.layout.common_listview_item9, parent, false);
                        //在解析布局时就获取相应控件实例，并存放在holder中
                        holder = new ViewHolder();
                        holder.tx1 = (TextView)convertView.findViewById(R.id.text);
                        holder.image = (ImageView)convertView.findViewById(R.id.image);
                        //将更新在convertView中
                        convertView.setTag(holder);
                    }else{//若mConvertView不为空，将包含控件实例的holder取出
                        holder = (ViewHolder)convertView.getTag();
                    }
                    
                    StringBuffer sb = new StringBuffer();
                    //方案名称
                    sb.append("促销方案:    ");
                    sb.append(getPolicyName(policyid));
                    //以";"作为分隔符
                    char cc = ';';
                    // buystring is split on ';' into segments of "commodityId,big,small"; segments
                    // with fewer than three fields are skipped. For example, "101,2,3" adds the
                    // name of commodity 101 and the quantity "2" with bigUnit, then "3" with
                    // smallUnit. An empty quantity field is left out.
                    String strbuy = cur.getString(cur.getColumnIndex("buystring"));
                    String[] array = GpsUtils.yxStringSplit(strbuy, cc);
                    //购买
                    if(array != null && array.length > 0){
                        String[] obj = null;
                        //以","作为分隔符
                        cc = ',';
                        for(int i=0;i<array.length;i++){
                            obj = GpsUtils.yxStringSplit(array[i], cc);
                            if(obj != null && obj.length >= 3){
                                // Each segment calls getCommodityName again, overwriting the
                                // scratch fields before they are read on the next lines.
                                getCommodityName(GpsUtils.strToInt(obj[0]));//得到商品名称规格、大小单位
                                String commodityname = commodityName+"("+commodityScale+")";
                                // Bought items are numbered by their segment index, i+1.
                                sb.append("\n" + (i+1) + ". " + "购买品项:  " + commodityname);
                                sb.append("\n    购买数量:  ");
                                if(obj[1] != null && obj[1].length()>0){
                                    sb.append(obj[1]+bigUnit+"  ");
                                }
                                if(obj[2] != null && obj[2].length()>0){
                                    sb.append(obj[2]+smallUnit);
                                }
                            }
                        }
                    }
                    //赠品
                    int cn = 1;
                    String strgift = cur.getString(cur.getColumnIndex("giftstring"));
                    array = GpsUtils.yxStringSplit(strgift, ';');
                    if(array != null && array.length > 0){
                        String[] obj = null;
                        //以","作为分隔符
                        cc = ',';
                        for(int i=0;i<array.length;i++){
                            obj = GpsUtils.yxStringSplit(array[i], cc);
                            if(obj != null && obj.length >= 3){
                                getCommodityName(GpsUtils.strToInt(obj[0]));//得到商品名称规格、大小单位
                                String commodityname = commodityName+"("+commodityScale+")";
                                sb.append("\n" + (cn) + ". " + "赠送品项:  " + commodityname);
                                sb.append("\n    赠送数量:  ");
                                if(obj[1] != null && obj[1].length()>0){
                                    // Gift quantities use the fixed labels 件 and 瓶, not the
                                    // commodity's looked-up units.
                                    sb.append(obj[1]+"件"+"  ");
                                }
                                if(obj[2] != null && obj[2].length()>0){
                                    sb.append(obj[2]+"瓶");
                                }
                                cn++;
                            }
                        }
                    }
                    
                    //其他赠品
                    String strother = cur.getString(cur.getColumnIndex("other_giftstring"));
                    // Other gifts carry free text in field 0 instead of a commodity id, so no
                    // lookup is done. Only the first quantity is shown, yet three fields are still
                    // required.
                    array = GpsUtils.yxStringSplit(strother, ';');
                    if(array != null && array.length > 0){
                        String[] obj = null;
                        //以","作为分隔符
                        cc = ',';
                        for(int i=0;i<array.length;i++){
                            obj = GpsUtils.yxStringSplit(array[i], cc);
                            if(obj != null && obj.length >= 3){
                                sb.append("\n" + (cn) + ". " + "赠送品项:  " + obj[0]);
                                sb.append("\n    赠送数量:  ");
                                if(obj[1] != null && obj[1].length()>0){
                                    sb.append(obj[1]+"件");
                                }
                                cn++;
                            }
                        }
                    }
                    //销售类型
                    sb.append("\n销售类型"+": "+"坎级促销");
                    holder.tx1.setText(sb.toString());
                    holder.image.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrows_bg));
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
            // The cursor stays open until all of the row's columns above have been read.
            if(cur != null){
                cur.close();
            }
            
            
        }
        return convertView;
        }
    }
    
    /**
     * Android calls this after onStart, so restored values replace what onCreate read from the
     * intent, and onResume then reloads rows in every mode except 1.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        openType = savedInstanceState.getInt("openType");
        deletePosition = savedInstanceState.getInt("deletePosition");
        
        shopId = savedInstanceState.getInt("shopId");
        commodityName = savedInstanceState.getString("commodityName");
        commodityScale = savedInstanceState.getString("commodityScale");
        bigUnit = savedInstanceState.getString("bigUnit");
        smallUnit = savedInstanceState.getString("smallUnit");
        
        commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
        idArray = savedInstanceState.getIntArray("idArray");
    }
    
    /**
     * Saves the mode, the shop, both id arrays, the scratch commodity fields and the pending
     * delete position under the keys that onRestoreInstanceState reads.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putInt("openType", openType);
        outState.putInt("deletePosition", deletePosition);
        
        outState.putInt("shopId", shopId);
        outState.putString("commodityName", commodityName);
        outState.putString("commodityScale", commodityScale);
        outState.putString("bigUnit", bigUnit);
        outState.putString("smallUnit", smallUnit);
        
        outState.putIntArray("commodityIdArray", commodityIdArray);
        outState.putIntArray("idArray", idArray);
    }
    
    /**
     * Drops the array, list, layout and adapter references once the activity is destroyed; nothing
     * may use them after this.
     */
    protected void onDestroy() {
        super.onDestroy();
        idArray = null;
        commodityIdArray = null;
        
        listView = null;
        smileLayout = null;
        adapter = null;
    }
}
