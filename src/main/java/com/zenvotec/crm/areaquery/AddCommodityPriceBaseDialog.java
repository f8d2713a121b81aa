/*
 * Full-screen abstract dialog that pages through a list of FormCollectCommodity items, one at a
 * time, with the title showing the current item's sort name and scale name. The constructor stores
 * its arguments and calls setupView, which builds the shared frame and asks the subclass to fill
 * the content area through setLinearlayout. The left and right buttons move only when
 * saveData(item, false) returns true; after a move they call refreshLinearlayout and notify the
 * optional RefreshListListener. dismiss calls saveData with save2DB true and closes the dialog
 * only if that call succeeds.
 */
package com.zenvotec.crm.areaquery;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commoditysort.FormCollectCommodity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public abstract class AddCommodityPriceBaseDialog extends Dialog {
    /**
     * the main layout object
     */
    protected LinearLayout mLayout;   
    private TextView mTextTitle;
    protected int mShopId;
    protected CrmApplication mCrmApplication;
    protected ArrayList<FormCollectCommodity> mIdList;
    protected SQLiteDatabase mSQLiteDatabase;
    /**
     * Index into mIdList of the item on screen; the button checks keep it between 0 and size - 1.
     */
    protected int mCurrentIndex;
    protected Context mContext;
    /**
     * Set only by the six-argument constructor; a subclass compares it against 1 to decide where
     * it loads data from.
     */
    protected int mVisited;
    private RefreshListListener mRefreshListener;
    
    public interface RefreshListListener {
    	void refreshList();
    }
    
    /**
     * setupView runs inside this constructor, so subclass overrides of setLinearlayout execute
     * before the subclass's own field initializers and constructor body. selectIndex must be a
     * valid index into the list, because it is passed directly to get.
     */
    public AddCommodityPriceBaseDialog(Context context, int selectIndex,
            ArrayList<FormCollectCommodity> collectCommodityIdList,
            CrmApplication crmApplication, int shopId) {
        super(context); 
        mContext = context;
        mCurrentIndex = selectIndex;
        mIdList = collectCommodityIdList;
        mCrmApplication = crmApplication;
        mShopId = shopId;
        setupView();
    }
    
    public AddCommodityPriceBaseDialog(Context context, int selectIndex,
    		ArrayList<FormCollectCommodity> collectCommodityIdList,
    		CrmApplication crmApplication, int shopId, int isvisit) {
        this(context, selectIndex, collectCommodityIdList, crmApplication, shopId);
        // Assigned after setupView has already run, so setLinearlayout always sees mVisited as 0.
        mVisited = isvisit;
    }
    
    private void setupView(){
        mSQLiteDatabase = mCrmApplication.getSQLDatabase();
        View layout0 = LayoutInflater.from(mContext).inflate(R.layout.common_definedialog_layout, null);
        
        ImageView buttonLeft = (ImageView) layout0.findViewById(R.id.common_btn_left);
        ImageView buttonRight = (ImageView) layout0.findViewById(R.id.common_btn_right);
        mTextTitle = (TextView) layout0.findViewById(R.id.text_commontitle);       
        mLayout = (LinearLayout) layout0.findViewById(R.id.layout);
        // The subclass builds the content before the title is set, using the starting index.
        setLinearlayout(mCurrentIndex, mLayout);
        FormCollectCommodity item = mIdList.get(mCurrentIndex);
        mTextTitle.setText(item.getSortName() + "(" + item.getScaleName() + ")");
        
        buttonLeft.setOnClickListener(new YXOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                // At the first item only a toast is shown; with a one-item list, both buttons stop
                // at the boundary.
                if (mCurrentIndex == 0) {
                    new WarningView().toast(mContext, "已经是第一个了");
                }else{
                    // Runs the subclass check without saving to the database; if it returns false
                    // the index, title and content are left unchanged.
                    if(saveData(mIdList.get(mCurrentIndex), false)){
                        mCurrentIndex--;
                        FormCollectCommodity item = mIdList.get(mCurrentIndex);
                        mTextTitle.setText(item.getSortName() + "(" + item.getScaleName() + ")"); 
                        refreshLinearlayout(mCurrentIndex);
                        if(mRefreshListener != null) {
                            mRefreshListener.refreshList();
                        }
                    }
                }      
            }
        });
        buttonRight.setOnClickListener(new YXOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                if (mCurrentIndex == mIdList.size() - 1) {
                    new WarningView().toast(mContext, "已经是最后一个了");
                }else{
                    if(saveData(mIdList.get(mCurrentIndex), false)){
                        mCurrentIndex++;
                        FormCollectCommodity item = mIdList.get(mCurrentIndex);
                        mTextTitle.setText(item.getSortName() + "(" + item.getScaleName() + ")");
                        refreshLinearlayout(mCurrentIndex);
                        if(mRefreshListener != null) {
                            mRefreshListener.refreshList();
                        }
                    }
                }
            }
        });       
        
        // Android requires requestWindowFeature before setContentView; if the order were reversed,
        // the call would fail at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(layout0);
    }
    /**
     * Set the layout for dialog
     * @param index
     * @param linearlayout
     */
    public abstract void setLinearlayout(int index, LinearLayout linearlayout);
    
    /**
     * Called after mCurrentIndex changes so the subclass can show the values for the new index.
     */
    public abstract void refreshLinearlayout(int index);
    /**
     * To save the data which user typed in.
     * @param item
     */
    public abstract boolean saveData(FormCollectCommodity item, boolean save2DB);
    /**
     * When the user complete input info, so save data before the dialog close,
     * else nothing to do.
     */
    @Override
    public void dismiss() {  
        // A failed save keeps the dialog open; the listener is told to refresh only after the
        // dialog has closed.
        if(saveData(mIdList.get(mCurrentIndex), true)){
            super.dismiss();
            if(mRefreshListener != null){
                mRefreshListener.refreshList();
            }
        }
    } 
    
    /**
     * Optional; each caller checks for null, so leaving it unset only skips the list refresh.
     */
    public void setRefreshList(RefreshListListener listener){
        mRefreshListener = listener;
    }
}
