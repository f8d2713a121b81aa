/*
 * Dialog that records three price strings (box buy price, promotion amount, box sell price) for
 * each commodity group during the current shop visit. Values come either from a previous visit's
 * list passed to setLastData or from the check-shop record for this shop and the visit start time.
 * The Save button validates the input (non-empty, money format, then range limits from
 * CommodityPriceRangeDB, using the "Sec" limits when the channel code starts with "B2"). It then
 * writes the prices to every matching commodity, serializes the list and stores it under
 * "collectprice". saveData always returns true, so paging and dismiss never block; data reaches
 * the database only through the Save button.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRange;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRangeDB;
import com.zenvotec.crm.basicinfo.commoditysort.CommoditySortDB;
import com.zenvotec.crm.basicinfo.commoditysort.FormCollectCommodity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AddCommodityPriceDialog extends AddCommodityPriceBaseDialog {
    /**
     * Has no field initializer on purpose: setLinearlayout assigns it during super(), and an
     * initializer would reset it to null after that.
     */
    private ViewHolder mHolder;
    /**
     * Hides the base class field of the same name; both are taken from getSQLDatabase, the base
     * one in setupView and this one after super() returns.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private FormCollectCommodity mFormCollect;
    private ArrayList<BasicCommodityForm> mCommodityArr;
    private String mVisitTime;
    private ArrayList<CollectedPrice> mLastData = null;
    /**
     * True only when the channel's code name starts with "B2"; it selects the
     * getBoxBuyMinSec-style range getters instead of the plain ones.
     */
    private boolean isSec;

    public AddCommodityPriceDialog(Context context, int selectIndex,
            ArrayList<FormCollectCommodity> collectCommodityIdList,
            ArrayList<BasicCommodityForm> commodityArr,
            CrmApplication crmApplication, int shopId, int ChannelId) {
        super(context, selectIndex, collectCommodityIdList, crmApplication, shopId);
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        mVisitTime = crmApplication.getVisitInfo().getStartTime();
        mFormCollect = mIdList.get(selectIndex);
        mCommodityArr = commodityArr;
        // mVisited is still 0 here, so the first load reads the current visit's record from the
        // database.
        loadValue(mFormCollect);
        
        ChannelForm channelForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, ChannelId);
        if(null != channelForm) {
            String channelCode = channelForm.getCodeName();
            // For example, a code of "B2x" sets isSec, while "A1" or a null code leaves it false.
            if(null != channelCode && channelCode.startsWith("B2")) {
                isSec = true;
            }
        }
    }

    @Override
    public void setLinearlayout(int index, LinearLayout layout) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        // Inflating against the parent with attachToRoot false applies the parent's layout params;
        // addView then attaches the view explicitly.
        View view = factory.inflate(R.layout.price_collect_dialog,layout, false);
        
        
        mHolder = new ViewHolder();
        mHolder.boxBuyPriceEdit = (EditText) view.findViewById(R.id.piece_buy_price_edit);
        mHolder.promotionPriceEdit = (EditText) view.findViewById(R.id.promotion_price_edit);
        mHolder.boxSellPriceEdit = (EditText) view.findViewById(R.id.box_price_edit);
        mHolder.saveButton = (Button) view.findViewById(R.id.button_save);

        layout.addView(view);
        mHolder.saveButton.setOnClickListener(new YXOnClickListener() {            
            @Override
            public void onNewClick(View v) {
                // On success, dismiss goes through the base class dismiss, which calls saveData
                // (always true here), closes the dialog and refreshes the list.
                if (savePriceData(mFormCollect, true)) {
                    dismiss();
                }
            }
        });        
    }

    @Override
    public void refreshLinearlayout(int index) {
        mFormCollect = mIdList.get(index);
        this.loadValue(mFormCollect);
    }

    @Override
    public boolean saveData(FormCollectCommodity item, boolean save2DB) {
        // Persists nothing. Values typed but not saved are overwritten by loadValue when the user
        // pages to another item.
        return true;
    }
	public void setIsEditable(boolean isEnable){
		
		// Only disables the fields; passing true does nothing, so the fields are never re-enabled.
		if(isEnable == false){
		    if (mHolder != null){
    			mHolder.boxBuyPriceEdit.setEnabled(false);
    			mHolder.promotionPriceEdit.setEnabled(false);
    			mHolder.boxSellPriceEdit.setEnabled(false);
    			mHolder.saveButton.setVisibility(View.GONE);
    		}
		}
	}
	public void setLastData(ArrayList<CollectedPrice> lastData){
        // Switches all later loads to the supplied list. If null is passed, mVisited still becomes
        // 1, and later loads find no list and clear the fields.
        mVisited = 1; 
        mLastData = lastData;
        if(null != mLastData){
            this.loadValue(mFormCollect); 
        }
    }
    /**
     * All three fields are first checked for emptiness, then for money format; the first failure
     * shows a toast and returns false without saving.
     */
    public boolean savePriceData(final FormCollectCommodity item, boolean showTip) {
        String boxBuyPriceStr = mHolder.boxBuyPriceEdit.getText().toString();
        String promotionPriceStr = mHolder.promotionPriceEdit.getText().toString();
        String boxSellPriceStr = mHolder.boxSellPriceEdit.getText().toString();
        
        if (TextUtils.isEmpty(boxBuyPriceStr)) {
            new WarningView().toast(mContext, "请输入产品的进价", Toast.LENGTH_SHORT);
            return false;
        }
        
        if (TextUtils.isEmpty(promotionPriceStr)) {
            new WarningView().toast(mContext, "请输入产品的搭赠力度折算金额", Toast.LENGTH_SHORT);
            return false;
        }
        
        if (TextUtils.isEmpty(boxSellPriceStr)) {
            new WarningView().toast(mContext, "请输入产品的售价", Toast.LENGTH_SHORT);
            return false;
        }
        
        if (!GpsUtils.isMoneyStrValid(boxBuyPriceStr)) {
            new WarningView().toast(mContext, "进价输入格式不正确, 请重新输入", Toast.LENGTH_SHORT);
            return false;
        }
        
        if (!GpsUtils.isMoneyStrValid(promotionPriceStr)) {
            new WarningView().toast(mContext, "搭赠折算金额输入格式不正确, 请重新输入", Toast.LENGTH_SHORT);
            return false;
        }
        
        if (!GpsUtils.isMoneyStrValid(boxSellPriceStr)) {
            new WarningView().toast(mContext, "售价输入格式不正确, 请重新输入", Toast.LENGTH_SHORT);
            return false;
        }
        // 校验价格范围
        CommodityPriceRange pricerange = CommodityPriceRangeDB.getPriceRangeItem(mSQLiteDatabase, mFormCollect.getCommodityId());
        if (pricerange != null) {
            if(isSec) {
                if (GpsUtils.compareMoneyStr(boxBuyPriceStr, pricerange.getBoxBuyMinSec()) < 0 
                        || GpsUtils.compareMoneyStr(boxBuyPriceStr, pricerange.getBoxBuyMaxSec()) > 0) {
                    new WarningView().toast(mContext, "该产品的进价必须在 " + pricerange.getBoxBuyMinSec() + "~" + pricerange.getBoxBuyMaxSec() + "的范围内");
                    return false;
                }
                if (GpsUtils.compareMoneyStr(boxSellPriceStr, pricerange.getBoxSellMinSec()) < 0 
                        || GpsUtils.compareMoneyStr(boxSellPriceStr, pricerange.getBoxSellMaxSec()) > 0) {
                    new WarningView().toast(mContext, "该产品的售价必须在 " + pricerange.getBoxSellMinSec() + "~" + pricerange.getBoxSellMaxSec() + "的范围内");
                    return false;
                }
            } else {
                if (GpsUtils.compareMoneyStr(boxBuyPriceStr, pricerange.getBoxBuyMin()) < 0 
                        || GpsUtils.compareMoneyStr(boxBuyPriceStr, pricerange.getBoxBuyMax()) > 0) {
                    new WarningView().toast(mContext, "该产品的进价必须在 " + pricerange.getBoxBuyMin() + "~" + pricerange.getBoxBuyMax() + "的范围内");
                    return false;
                }
                if (GpsUtils.compareMoneyStr(boxSellPriceStr, pricerange.getBoxSellMin()) < 0 
                        || GpsUtils.compareMoneyStr(boxSellPriceStr, pricerange.getBoxSellMax()) > 0) {
                    new WarningView().toast(mContext, "该产品的售价必须在 " + pricerange.getBoxSellMin() + "~" + pricerange.getBoxSellMax() + "的范围内");
                    return false;
                }
            }
        }
        
        FormYLCheckShop checkShop = FormYLCheckShopDB.getCheckForm(mSQLiteDatabase, mShopId, mVisitTime);
        // The list belongs to the check-shop form and is edited in place before being serialized.
        ArrayList<CollectedPrice> priceList = checkShop.getCollectedPriceList();
        String strCollectedPrice;
        for(BasicCommodityForm form : mCommodityArr) {
            FormCommoditySort sortForm = CommoditySortDB.getCommodity(mSQLiteDatabase, form.getSortID());
            // Applies the same prices to every commodity whose sort's parent sort id equals the
            // item's sort id and whose scale equals the item's scale. For example, if the item has
            // sort 5 and scale 2, a commodity whose sort has parent 5 and scale 2 is updated,
            // while one with scale 3 is skipped.
            if((sortForm.getPSortID() == item.getSortID()) && (form.getScaleID() == item.getScaleId())) {
                // Replacing the existing entry for a commodity id, or appending one if there is
                // none, keeps exactly one entry per commodity.
                int deletel = -1;
                for(int i = 0; i < priceList.size(); i ++) {
                    CollectedPrice price = priceList.get(i);
                    if(price.getCommodityId() == form.getCommodityID()) {
                        deletel = i;
                        break;
                    }
                }
                CollectedPrice collectedPrice = new CollectedPrice();
                collectedPrice.setCommodityId(form.getCommodityID());
                collectedPrice.setBuyPrice(boxBuyPriceStr);
                collectedPrice.setPromotionPrice(promotionPriceStr);
                collectedPrice.setBoxSellPrice(boxSellPriceStr);
                if(deletel == -1) {
                    priceList.add(collectedPrice);
                } else {
                    priceList.set(deletel, collectedPrice);
                }
            }
        }
        // 序列化为字符串
        strCollectedPrice = FormYLCheckShopDB.loadCollectedPrice(priceList);
        // The whole list is stored again as one string, so entries for other commodities are
        // written back unchanged.
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "collectprice", strCollectedPrice);

        new WarningView().toast(mContext, "保存成功", Toast.LENGTH_SHORT);
            return true;    
    }

    /**
     * Fills the three fields from the first entry whose commodity id equals the item's commodity
     * id. mVisited selects the source: the previous visit's list when it is 1, otherwise the
     * current check-shop record.
     */
    public void loadValue(FormCollectCommodity item) {
        boolean isLoaded = false;
        ArrayList<CollectedPrice> priceList;
        if(mVisited == 1 ){
            priceList = mLastData;
        }else{
            FormYLCheckShop checkForm = FormYLCheckShopDB.getCheckForm(mSQLiteDatabase, mShopId, mVisitTime);
            priceList = checkForm.getCollectedPriceList();
        }
        
        if (priceList != null) {
            for (CollectedPrice collectedPrice : priceList) {
                if (collectedPrice.getCommodityId() == item.getCommodityId()) {
                    mHolder.boxBuyPriceEdit.setText(collectedPrice.getBuyPrice());
                    mHolder.promotionPriceEdit.setText(collectedPrice.getPromotionPrice());
                    mHolder.boxSellPriceEdit.setText(collectedPrice.getBoxSellPrice());
                    isLoaded = true;
                    break;
                }
               
            }
        }
        // Clears the fields when no entry matches, so values from the previous page do not carry
        // over.
        if (!isLoaded) {
            mHolder.boxBuyPriceEdit.setText("");
            mHolder.promotionPriceEdit.setText("");
            mHolder.boxSellPriceEdit.setText("");
        }
    }
    private class ViewHolder {
        private EditText boxBuyPriceEdit;
        private EditText promotionPriceEdit;
        private EditText boxSellPriceEdit;
        private Button saveButton;
    }
}
