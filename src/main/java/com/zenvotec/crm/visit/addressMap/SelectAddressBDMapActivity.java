/*
 * Lets the user pick a shop's position on a Baidu map and then either stores it for that shop or
 * hands it back to the caller. On creation the map centers on the last Baidu GPS fix and
 * reverse-geocodes it. Each drag or recenter reverse-geocodes the new screen center, and the reply
 * replaces mData: the geocoded address comes first and is preselected, followed by nearby POIs.
 * Tapping a list row changes the selection and moves the map without a new search, because
 * mIsPress tells list-driven moves apart from drags. The confirm button opens a dialog that
 * validates the selected coordinates (or the GPS fix when the list is empty), then saves them
 * through ShopGPSDB and opens VisitShopStepActivity, or returns them as result extras when
 * mIsFromAddShop is set.
 */
package com.zenvotec.crm.visit.addressMap;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.addressMap.bean.PoiInfoDetail;
import com.zenvotec.crm.visit.addressMap.db.ShopGPSDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.network.NetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 在百度地图上选择并初始化门店位置
 */
public class SelectAddressBDMapActivity extends Activity implements View.OnClickListener {
    /**
     * 定位的坐标，包括经度和纬度
     */
    private BDLocation mLocation;

    /**
     * 底图
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * 当前屏幕中心点经纬度
     */
    private LatLng mCurCenterLatLng;

    /**
     * 反地理编码接口
     */
    private GeoCoder mCoder;

    /**
     * 反Geo搜索半径(参考)
     */
    private static final int mRadius = 1000;

    private ImageView mMark;

    private ListView mLvAddress;

    private AddressAdapter mAdapter;

    /**
     * Rows of the address list, rebuilt by every reverse-geocode reply. Entry 0 is the geocoded
     * address of the searched point, and the code here marks one entry at a time as selected. The
     * confirm dialog reads whichever entry is selected when it is pressed.
     */
    private List<PoiInfoDetail> mData = new ArrayList<>();

    /**
     * Launch extras read in initIntentData; missing extras default to 0. mShopId keys the stored
     * GPS row and is forwarded with mJumpIndex to VisitShopStepActivity.
     */
    private int mJumpIndex, mShopId, mWeekday;
    /**
     * mIsFromAddShop decides what confirming does: false writes the location to the shop record
     * and opens the visit steps, true only returns the scaled coordinates to the caller.
     */
    private boolean mIsJump, mIsKaShop, mIsTemp, mIsFromAddShop;

    /**
     * Built on the first confirm tap and reshown afterwards. Its listeners read mData and
     * mLocation at press time, so they see the current list rather than the one present when the
     * dialog was built.
     */
    private DialogView mDialog;

    private CrmApplication crmApplication;

    /**
     * App-wide database handle, taken in onCreate and passed to every ShopGPSDB call.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * Set true by a list tap, and false by moveToLocation or the start of a drag. While it is
     * true, onMapStatusChangeFinish skips the new search, so the list the user is choosing from is
     * not replaced.
     */
    private boolean mIsPress; //判断地图是点击list中的item触发的地图移动还是拖动地图

    /**
     * The init order matters: initMapView creates mMark and mBaiduMap, and initReverseGeoCoder
     * creates mCoder, and initMapData uses all three right away when a GPS fix exists.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdmap_activity);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        initTitleBar();
        initIntentData();
        initMapView();
        initReverseGeoCoder();
        initMapData();
        chekcNetWork();
    }

    private void initIntentData() {
        mJumpIndex = getIntent().getIntExtra("JumpIndex", 0);
        mIsJump = getIntent().getBooleanExtra("IsJump", false);
        mIsTemp = getIntent().getBooleanExtra("IsTemp", false);
        mShopId = getIntent().getIntExtra("ShopID", 0);
        mIsKaShop = getIntent().getBooleanExtra("IsKaShop", false);
        mWeekday = getIntent().getIntExtra("Weekday", 0);
        mIsFromAddShop = getIntent().getBooleanExtra("IsFromAddShop",false);
    }

    /**
     * When offline, shows a non-cancelable notice whose only button closes the activity. It runs
     * on creation and again at the start of every map movement, so a connection lost later also
     * leads to this exit.
     */
    private void chekcNetWork() {
        if (!NetWork.isNetWorkConnected()) {
            DialogView tipsDialog = new DialogView(this, new DialogView.MiddleListener() {
                @Override
                public void onConfirm() {
                    SelectAddressBDMapActivity.this.finish();
                }
            }, "当前无法连接到网络");
            tipsDialog.setTitle("友情提示");
            tipsDialog.show();
            tipsDialog.setCancelable(false);
            tipsDialog.setMiddleBtnText("好的");
        }
    }

    /**
     * Expects longitude in thousandths of an arcsecond (degrees × 3600 × 1000), so the bound
     * 648,000,000 is 180 degrees. Example: 116.4° becomes 419,040,000 and passes, while 0 or any
     * negative value fails, so western longitudes are rejected.
     */
    private boolean isLongitudeValid(int longitude){
        return (longitude <= 648*1000*1000 && longitude > 0);
    }

    /**
     * Uses the same scaling as the longitude check, so 324,000,000 is 90 degrees. Example: 39.9°
     * becomes 143,640,000 and passes, while 0 and negative (southern) latitudes fail.
     */
    private boolean isLatitudeValid(int latitude){
        return (latitude <= 324 * 1000 * 1000 && latitude > 0);
    }

    /**
     * 确定当前有效位置
     */
    private void confirmGPSDialog() {

        if (null == mDialog) {
            mDialog = new DialogView(this, new DialogView.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Stays false unless a coordinate passes validation. With no selected entry,
                    // or with an empty list and no GPS fix, nothing is saved and the activity
                    // stays open.
                    boolean isValidState = false;
                    double tempLon = 0;   //经度，百度
                    double tempLat = 0;   //纬度，百度
                    // A non-empty list means a geocode reply arrived. Only the first selected
                    // entry is used, and the loop stops there.
                    if (mData.size() > 0) {
                        for (int i = 0; i < mData.size(); i++) {
                            PoiInfoDetail poiInfoDetail = mData.get(i);
                            if (poiInfoDetail.getSelect()) {

                                double lon = poiInfoDetail.getLocation().longitude; //经度，百度
                                double lat = poiInfoDetail.getLocation().latitude; //纬度，百度

                                // The raw coordinates are logged before validation, so rejected
                                // values are recorded too.
                                WorklogManage.saveWorklog(0,0,"SelectAddressBDMapActivity-反地理编码-采集门店位置信息经纬度：" + " lon= "+ lon + " lat= " + lat,1);

                                // Each coordinate is scaled and truncated to int before the range
                                // checks. Out of range, the user is warned and nothing is stored.
                                if (isLongitudeValid((int)(lon * 3600 *1000)) && isLatitudeValid((int)(lat * 3600 * 1000))) {
                                    isValidState = true;
                                    if (!mIsFromAddShop) {
                                        // For an existing shop the location is written at once;
                                        // when adding a shop it is only kept for the result
                                        // intent.
                                        ShopGPSDB.getInstance().saveShopGPS(mSQLiteDatabase, mShopId, lon, lat);
                                    } else {
                                        tempLon = lon;
                                        tempLat = lat;
                                    }
                                } else {
                                    isValidState = false;
                                    new WarningView().toast(SelectAddressBDMapActivity.this, "当前位置无效，请重新定位");
                                }
                                break;
                            }
                        }
                    } else {
                        // With no geocode rows (a failed search, an empty reply or none yet), the
                        // GPS fix from creation is used instead, under the same validation.
                        if (mLocation != null) {
                            double lon = mLocation.getLongitude();  //经度，百度
                            double lat = mLocation.getLatitude();  //纬度，百度

                            WorklogManage.saveWorklog(0,0,"SelectAddressBDMapActivity-当前定位-采集门店位置信息经纬度：" + " lon= "+ lon + " lat= " + lat,1);

                            if (isLongitudeValid((int)(lon * 3600 *1000)) && isLatitudeValid((int)(lat * 3600 * 1000))) {
                                isValidState = true;
                                if (!mIsFromAddShop) {
                                    ShopGPSDB.getInstance().saveShopGPS(mSQLiteDatabase, mShopId, lon, lat);
                                } else {
                                    tempLon = lon;
                                    tempLat = lat;
                                }
                            }else{
                                isValidState = false;
                                new WarningView().toast(SelectAddressBDMapActivity.this, "当前位置无效，请重新定位");
                            }
                        }
                    }

                    if (isValidState) {
                        if (!mIsFromAddShop) {
                            ShopGPSDB.getInstance().updateShopGPS(mSQLiteDatabase, mShopId);
                            Intent intent = new Intent();
                            intent.setClass(SelectAddressBDMapActivity.this,
                                    VisitShopStepActivity.class);
                            intent.putExtra("JumpIndex", mJumpIndex);
                            intent.putExtra("IsJump", mIsJump);
                            intent.putExtra("IsTemp", mIsTemp);
                            intent.putExtra("ShopID", mShopId);
                            intent.putExtra("IsKaShop", mIsKaShop);
                            startActivity(intent);
                            PrefsSys.setStartCheckGps(true);
                        }else{
                            Intent intent=new Intent();

                            // Returned in the same scaled integer form the validity checks use;
                            // for example 116.4° is sent as 419,040,000.
                            int baiduLon =(int)(tempLon * 3600 * 1000);  //百度经度
                            int baiduLat =(int)(tempLat * 3600 * 1000);  //百度纬度
                            intent.putExtra("BaiduLon", baiduLon);
                            intent.putExtra("BaiduLat", baiduLat);
                            setResult(RESULT_OK, intent);
                        }
                        // Both branches close this screen once a valid location has been accepted.
                        finish();
                    }
                }
            }, new DialogView.CancelListener() {
                @Override
                public void onConfirm() {
                    // Cancelling only hides the dialog; the selection and the list stay as they
                    // were.
                    mDialog.dismiss();
                }
            }
                    , "门店位置只初始化一次，会涉及到拜访KPI指标" + "，" + "确认是否以所选位置为门店初始"
                    + "化位置");
        }
        mDialog.setTitle("友情提示");
        mDialog.show();
    }

    /**
     * 初始化反编码实例
     */
    private void initReverseGeoCoder() {
        // Must exist before initMapData, which may start a search immediately. Replies arrive
        // later in mOnGetGeoCoderResultListener.
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
    }

    /**
     * 初始化我的位置图标和请求
     */
    private void initMapData() {
        // The fix is read only here and never refreshed, so the recenter button and the empty-list
        // fallback both use this one position. With no fix, the map keeps its default view and the
        // list stays empty until the user drags.
        mLocation = GpsBaidu.getInstance().getBDLocation();
        if (mLocation != null) {
            moveToLocation();
            startReverseGeoCode(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
        }
    }

    /**
     * 移动到自己当前位置
     */
    private void moveToLocation() {
        // Shows the center pin and clears mIsPress, so the movement that follows counts as a new
        // position and triggers a search when it finishes.
        mMark.setVisibility(View.VISIBLE);

        mIsPress = false;
        // 清除地图上已有的标记
        mBaiduMap.clear();

        // Feeds the fix to the my-location layer enabled in initMapView, using the fix radius as
        // the accuracy circle.
        MyLocationData locData = new MyLocationData.Builder().accuracy(mLocation.getRadius())
                .direction(mLocation.getDirection()).latitude(mLocation.getLatitude())
                .longitude(mLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 is set only here; list taps change only the target and keep the current zoom.
        builder.target(ll).zoom(18.0f);
        mBaiduMap.animateMapStatus(
                MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 发起周边地址请求 Geo 搜索
     */
    private void startReverseGeoCode(LatLng latLng) {
        // mRadius limits how far around the point POIs are looked up. The reply clears and refills
        // mData.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(mRadius));
    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        mMapView = (MapView) findViewById(R.id.bmapView);
        //隐藏放大缩小按钮
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // 普通地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        ImageView im_location = (ImageView) findViewById(R.id.im_location);
        im_location.setOnClickListener(this);

        mMark = (ImageView) findViewById(R.id.im_mark);
        // Status changes drive search-on-drag: the start handler resets state, and the finish
        // handler places a pin and starts the search.
        mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);

        mBaiduMap.setMyLocationEnabled(true);

        mLvAddress = (ListView) findViewById(R.id.lv_address);
        mAdapter = new AddressAdapter();
        mLvAddress.setAdapter(mAdapter);
        // Taps select a row and recenter the map on it without starting another search.
        mLvAddress.setOnItemClickListener(mListener);
    }

    /**
     * 初始化title
     **/
    private void initTitleBar() {

        Button btnFinish = (Button) findViewById(R.id.common_btn_right);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setText("确认");
        btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {

                // Validation and saving happen only after the user confirms in the dialog.
                confirmGPSDialog();
            }
        });

        TextView title = (TextView) findViewById(R.id.commontitle_textview);
        title.setText("门店GPS信息初始化");

        Button btnBack = (Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {

                SelectAddressBDMapActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Recenters on the fix from creation and does nothing when no fix was available.
        if (v.getId() == R.id.im_location) {
            if (mLocation != null)
                moveToLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder, then turns off the location layer before destroying the map view.
        super.onDestroy();
        if (mCoder != null)
            mCoder.destroy();
        if (mBaiduMap != null)
            mBaiduMap.setMyLocationEnabled(false);
        if (mMapView != null)
            mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 标记
     *
     * @param type 1:列表中选中位置的标记 2:地图移动时屏幕中心的标记
     */
    private void showMark(double lat, double lng, int type) {
        //定义Maker坐标点
        LatLng point = new LatLng(lat, lng);
        OverlayOptions option;
        // Type 1 (a tapped list row) uses a static geo icon; any other type (the center after a
        // drag) uses a larger red pin that jumps when added.
        if (type == 1) {
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_geo);
            //构建MarkerOption，用于在地图上添加Marker
            option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap);
        } else {
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.pin_red_big);
            //构建MarkerOption，用于在地图上添加Marker
            option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap)
                    .animateType(MarkerOptions.MarkerAnimateType.jump);
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Set before the map animates, so the finish callback does not search again and
            // overwrite the list.
            mIsPress = true;
            PoiInfoDetail deteail = (PoiInfoDetail) parent.getAdapter().getItem(position);

            if (deteail != null) {
                // Marks only the tapped row as selected, so the confirm dialog takes exactly this
                // entry.
                for (int i = 0; i < mData.size(); i++) {
                    if (position == i) {
                        mData.get(i).setSelect(true);
                    } else {
                        mData.get(i).setSelect(false);
                    }
                }

                mAdapter.notifyDataSetChanged();

                // Removes the previous marker, such as the red pin left by a drag.
                mBaiduMap.clear();
                mMark.setVisibility(View.VISIBLE);
                // Row 0 is the searched point itself and gets no marker of its own; the center pin
                // made visible above marks it once the map arrives there.
                if (position != 0) {
                    showMark(deteail.getLocation().latitude, deteail.getLocation().longitude, 1);
                }

                LatLng ll = new LatLng(deteail.getLocation().latitude, deteail.getLocation().longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll);
                mBaiduMap.animateMapStatus(
                        MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };

    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // The old list is cleared first, so a failed search leaves it empty, and confirming
            // then falls back to the GPS fix.
            mData.clear();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                mAdapter.notifyDataSetChanged();
                return;
            }

            // Entry 0 is the reverse-geocoded address of the searched point and is preselected.
            // Its address is empty, so its row shows only the name.
            PoiInfoDetail temp = new PoiInfoDetail();
            temp.setSelect(true);
            temp.setName(result.getAddress());
            temp.setAddress("");
            temp.setLocation(result.getLocation());
            mData.add(temp);

            ArrayList<PoiInfo> tempList = (ArrayList<PoiInfo>) result.getPoiList();
            // With no nearby POIs, the list holds just that one entry.
            if (tempList == null || tempList.size() <= 0) {
                mAdapter.notifyDataSetChanged();
                return;
            }

            for (int i = 0; i < tempList.size(); i++) {
                PoiInfo poi = tempList.get(i);
                PoiInfoDetail detail = new PoiInfoDetail();
                detail.setName(poi.getName());
                detail.setAddress(poi.getAddress());
                detail.setLocation(poi.getLocation());
                mData.add(detail);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            chekcNetWork();
            // 屏幕中心图标可见
            mMark.setVisibility(View.VISIBLE);
            // Only a user drag clears markers and resets mIsPress. A movement started in code,
            // such as a list tap's animation, keeps the flag, so no search follows it.
            if (reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
                mBaiduMap.clear();
                mIsPress = false;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // After a drag or recenter, the floating center pin is hidden and replaced by a red
            // pin at the new center, and a search for that point refills the list.
            if (!mIsPress) {
                // 屏幕中心图标不可见
                mMark.setVisibility(View.GONE);
                // 获取屏幕中心的经纬度
                mCurCenterLatLng = mapStatus.target;
                if (mCurCenterLatLng != null) {
                    showMark(mCurCenterLatLng.latitude, mCurCenterLatLng.longitude, 2);
                    startReverseGeoCode(mCurCenterLatLng);
                } else {
                    // Without a center point, the list is only redrawn and no search starts.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Draws rows straight from the shared mData, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder stored in the view's tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(SelectAddressBDMapActivity.this)
                        .inflate(R.layout.poi_listview_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PoiInfoDetail poi = mData.get(position);
            if (null != poi) {
                holder.tv_name.setText(poi.getName());
                String address = poi.getAddress();
                // An empty address hides the second line, which is always true for entry 0.
                if (TextUtils.isEmpty(address)) {
                    holder.tv_address.setVisibility(View.GONE);
                } else {
                    holder.tv_address.setVisibility(View.VISIBLE);
                    holder.tv_address.setText(address);
                }

                if (poi.getSelect()) {
                    holder.iv_select.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the check icon's space in the row, unlike GONE.
                    holder.iv_select.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_address;
            ImageView iv_select;
        }
    }
}
