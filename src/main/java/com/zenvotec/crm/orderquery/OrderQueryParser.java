/*
 * Turns a query reply into an OrderInfo, or null when the reply type is not the expected
 * acknowledgement. It copies the ack type and the optional paging and total blocks, then walks the
 * Form rows and groups them by ShopID into OrderForm objects. Each row becomes one CommodityForm,
 * which goes into the shop's order list when CommodityType is 1 and into its gift list otherwise.
 * Shops appear in the order in which their first row arrives.
 */
package com.zenvotec.crm.orderquery;

import android.util.Log;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderQueryParser {
    public OrderInfo parser(JSONObject obj) throws Exception {
        
        // Any other value of "T", or a missing one, makes the method return null.
        if (obj.optString("T").equals("Dn_R_QueryOrderAck")) {
            JSONObject objB = null;
            JSONObject objResultNo = null;
            JSONObject objExtern = null;
            
            int ackType;
            OrderForm mOrderForm;
            CommodityForm commodityForm;
            
            OrderInfo info = new OrderInfo();            
            objB = obj.optJSONObject("B");
            // A missing AckType reads as 0, which the activity treats as a failure.
            ackType = objB.optInt("AckType");
            info.setAckType(ackType);
            
            ResultNo resultNo = new ResultNo();
            objResultNo = objB.optJSONObject("ResultNo");
            if (objResultNo != null) {
                int beginNo = objResultNo.optInt("BeginNo");
                resultNo.setBeginNo(beginNo);
                int endNo = objResultNo.optInt("EndNo");
                resultNo.setEndNo(endNo);
                info.setResultNo(resultNo);
            }
            
            ExternData externData = new ExternData();
            objExtern = objB.optJSONObject("ExternData");
            if (objExtern != null) {
                int total = objExtern.optInt("Total");
                externData.setTotal(total);
                info.setExternData(externData);
            }
            
            // getJSONArray throws when "Form" is missing or not an array, so such a reply ends in
            // the task's catch and a null result rather than in this null branch.
            JSONArray ary = objB.getJSONArray("Form");
            if (ary != null) {
                ArrayList<OrderForm> order = new ArrayList<OrderForm>();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject item = ary.getJSONObject(i);
                    // Every listed field is required: a missing one throws, and the whole reply is
                    // discarded, not just that row.
                    int shopId = item.getInt("ShopID");
                    String shopName = item.getString("CustomerName");
                    String commodityName = item.getString("CommodityName");
                    String commodityScale = item.getString("CommodityScale");
                    int orderNum = item.getInt("OrderNum");
                    int affirmNum = item.getInt("AffirmNum");
                    String bigUnit = item.getString("Unit");
                    int commodityType = item.getInt("CommodityType");
                    int orderType = item.getInt("OrderType");
                    String state = item.getString("State");
                    
                    commodityForm = new CommodityForm();
                    commodityForm.setCommodityName(commodityName);
                    commodityForm.setCommodityScale(commodityScale);
                    commodityForm.setOrderNum(orderNum);
                    commodityForm.setAffirmNum(affirmNum);
                    commodityForm.setBigUnit(bigUnit);
                    commodityForm.setCommodityType(commodityType);
                    // The numeric order type is stored as its display label.
                    commodityForm.setOrderType(getOrderType(orderType));
                    commodityForm.setState(state);

                    // index is declared outside the loop so its final value shows whether a shop
                    // matched: a break leaves it below order.size(), and a full scan leaves it
                    // equal.
                    int index = 0;
                    for (index =0; index < order.size(); index ++) {
                        // The scan is linear over the shops found so far. For example, rows (shop
                        // 5, type 1), (shop 7, type 2), (shop 5, type 2) give two groups: shop 5
                        // with one order item and one gift, and shop 7 with one gift.
                        if (shopId == order.get(index).getShopId()) {
                            if (commodityType == 1) {
                                order.get(index).getOrderInfoList().add(commodityForm);
                            } else {
                                order.get(index).getGiftInfoList().add(commodityForm);
                            }
                            break;
                        }
                    }
                    
                    // No group matched, so a new one is started; its shop name comes from the
                    // first row seen for that ShopID.
                    if (index >= order.size()) {
                        mOrderForm = new OrderForm();
                        mOrderForm.setShopId(shopId);
                        mOrderForm.setShopName(shopName);
                        // Both lists are created if missing, so the add below and later appends
                        // for this shop always have a list to use.
                        if (mOrderForm.getOrderInfoList() == null) {
                            mOrderForm.setOrderInfoList(new ArrayList<CommodityForm>());
                        }
                        if (mOrderForm.getGiftInfoList() == null) {
                            mOrderForm.setGiftInfoList(new ArrayList<CommodityForm>());
                        }
                        if (commodityType == 1) {
                            mOrderForm.getOrderInfoList().add(commodityForm);
                        } else {
                            mOrderForm.getGiftInfoList().add(commodityForm);
                        }
                        order.add(mOrderForm);
                    }
                }
                info.setOrderForm(order);
            } else {
                Log.e("Dn_R_QueryOrderAck", "Dn_R_QueryOrderAck Form = null");
                info = null;
            }
            return info;    
        }
        return null;
    }
    
    /**
     * Codes 1 and 2 are the same codes the activity sends from spinner positions 1 and 2; any
     * other code, including 0, is labelled as "other".
     */
    private String getOrderType(int orderType) {
        String type;
        if (orderType == 1) {
            type = "拜访订单";
        } else if (orderType == 2) {
            type = "电话订单";
        } else {
            type = "其它";
        }
        return type;
    }
}
