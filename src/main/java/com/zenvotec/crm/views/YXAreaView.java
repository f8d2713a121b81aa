/*
 * Shows a dialog with three wheels for province, city and county, filled by DistrictDB at levels
 * 1, 2 and 3. Each lower list is loaded from the id of the current item one level up. An initial
 * area id packs the province, city and county ids into bytes, and these position the wheels.
 * Turning an upper wheel reloads the lists below it, rebuilds their adapters and resets them to
 * the first item. Confirming reports the id from the deepest non-empty level and the joined names,
 * and the constructor shows the dialog.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.wheelview.CityWheelAdapter;
import com.zenvotec.crm.wheelview.CountyWheelAdapter;
import com.zenvotec.crm.wheelview.OnWheelAreaChangedListener;
import com.zenvotec.crm.wheelview.ProvinceWheelAdapter;
import com.zenvotec.crm.wheelview.WheelAreaView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Map;

public class YXAreaView extends Dialog {
	/**
	 * Keys of every area map: "id" holds a Long and "str" holds the display name.
	 */
	private final String[] mColumnNames = { "id", "str" };
	private SQLiteDatabase mSqlite = CrmApplication.getApp().getSQLDatabase();
	private long mAreaId;
	private ArrayList<Map<String, Object>> mProvinceLists = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> mCityLists = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> mCountyLists = new ArrayList<Map<String, Object>>();
	private AreaListener mListener;
	/**
	 * Packs province, city and county ids into bits 24, 16 and 8. A value of 0 or less means no
	 * initial area.
	 */
	private long mInitAreaId;

	public YXAreaView(Context context, AreaListener listener, long areaID,
			boolean bShowAll) {
		super(context, R.style.dialog);
		mListener = listener;
		mInitAreaId = areaID;

		// The lists must exist before setView reads them. The first city and county loads use
		// province 0, and setView reloads them for the province it selects.
		initAreaData();
		setView(context);
	}

	private void initAreaData() {
		LoadProvinceData();
		LoadCityData(0);
		LoadCountyData(0);
	}

	private void setView(Context context) {
		int provinceId = 0;
		int cityId = 0;
		int countyId = 0;
		if (mInitAreaId > 0) {
			// For example, 0x0A0B0C00 gives province 10, city 11 and county 12. A list entry
			// matches only if its stored id equals that byte value.
			provinceId = (int) ((mInitAreaId >> 24) & 0xFF);
			cityId = (int) ((mInitAreaId >> 16) & 0xFF);
			countyId = (int) ((mInitAreaId >> 8) & 0xFF);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.areapicker_layout, null);

		final WheelAreaView wvProvince = (WheelAreaView) view
				.findViewById(R.id.year);
		wvProvince.setAdapter(new ProvinceWheelAdapter(mProvinceLists,
				mCityLists, mCountyLists));
		wvProvince.setCyclic(true);
		if (provinceId != 0) {
			for (int i = 0; i < mProvinceLists.size(); i++) {
				if (((Long) mProvinceLists.get(i).get(mColumnNames[0])) == provinceId) {
					wvProvince.setCurrentItem(i);
					break;
				}
			}
		} else {
			// Without an initial province, the wheel starts on the last province.
			wvProvince.setCurrentItem(mProvinceLists.size() - 1);
		}

		// The city list is reloaded for the province now shown, before the city adapter is built
		// from it. The same order is used for the counties below.
		LoadCityData(wvProvince.getCurrentItem());
		final WheelAreaView wvCity = (WheelAreaView) view
				.findViewById(R.id.month);
		wvCity.setAdapter(new CityWheelAdapter(mProvinceLists, mCityLists,
				mCountyLists));
		wvCity.setCyclic(true);
		if (cityId != 0) {
			for (int i = 0; i < mCityLists.size(); i++) {
				if (((Long) mCityLists.get(i).get(mColumnNames[0])) == cityId) {
					wvCity.setCurrentItem(i);
					break;
				}
			}
		} else {
			wvCity.setCurrentItem(mCityLists.size() - 1);
		}

		LoadCountyData(wvCity.getCurrentItem());
		final WheelAreaView wvCounty = (WheelAreaView) view.findViewById(R.id.day);
		wvCounty.setCyclic(true);
		wvCounty.setAdapter(new CountyWheelAdapter(mProvinceLists, mCityLists,
				mCountyLists));
		if (countyId != 0) {
			for (int i = 0; i < mCountyLists.size(); i++) {
				if (((Long) mCountyLists.get(i).get(mColumnNames[0])) == countyId) {
					wvCounty.setCurrentItem(i);
					break;
				}
			}
		} else {
			wvCounty.setCurrentItem(mCountyLists.size() - 1);
		}

		OnWheelAreaChangedListener wheelListenerProvince = new OnWheelAreaChangedListener() {
			@Override
			public void onChanged(WheelAreaView wheel, int oldValue,
					int newValue) {
				LoadCityData(newValue);
				// The county list follows city 0, which matches the city wheel being reset to item
				// 0.
				LoadCountyData(0);
				wvCity.setAdapter(new CityWheelAdapter(mProvinceLists,
						mCityLists, mCountyLists));
				wvCounty.setAdapter(new CountyWheelAdapter(mProvinceLists,
						mCityLists, mCountyLists));
				wvCity.setCurrentItem(0);
				wvCounty.setCurrentItem(0);
			}

		};

		OnWheelAreaChangedListener wheelListenerCity = new OnWheelAreaChangedListener() {
			@Override
			public void onChanged(WheelAreaView wheel, int oldValue,
					int newValue) {
				LoadCountyData(newValue);
				wvCounty.setAdapter(new CountyWheelAdapter(mProvinceLists,
						mCityLists, mCountyLists));
				wvCounty.setCurrentItem(0);
			}
		};

		wvProvince.addChangingListener(wheelListenerProvince);
		wvCity.addChangingListener(wheelListenerCity);
		// Text size is set on each wheel as 16dp converted to pixels.
		wvCounty.TEXT_SIZE = GpsUtils.dip2px(16.0f);
		wvCity.TEXT_SIZE = GpsUtils.dip2px(16.0f);
		wvProvince.TEXT_SIZE = GpsUtils.dip2px(16.0f);
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				// With no provinces, confirming just closes the dialog without calling the
				// listener.
				if (mProvinceLists.size() == 0) {
					YXAreaView.this.dismiss();
				} else {
					// The id comes from the deepest non-empty level. For example, cities present
					// but no counties gives the selected city's id.
					if (mCountyLists.size() == 0 && mCityLists.size() == 0) {
						mAreaId = (Long) mProvinceLists.get(
								wvProvince.getCurrentItem()).get(
								mColumnNames[0]);

					} else if (mCountyLists.size() == 0
							&& mCityLists.size() != 0) {
						mAreaId = (Long) mCityLists.get(wvCity.getCurrentItem()).get(
								mColumnNames[0]);

					} else {
						mAreaId = (Long) mCountyLists
								.get(wvCounty.getCurrentItem()).get(
										mColumnNames[0]);
					}

					if (mListener != null) {
						String provinceStr = mProvinceLists.get(
								wvProvince.getCurrentItem()).get(mColumnNames[1]).toString();
						String cityStr = "";
						if (mCityLists != null && mCityLists.size() > 0)
							cityStr = mCityLists.get(wvCity.getCurrentItem())
									.get(mColumnNames[1]).toString();
						String countyStr = "";
						if (mCountyLists != null && mCountyLists.size() > 0)
							countyStr = mCountyLists.get(
									wvCounty.getCurrentItem())
									.get(mColumnNames[1]).toString();
						// The names are joined with no separator, and an empty level adds "".
						String areaStr = provinceStr + cityStr + countyStr;

						mListener.onAreaChange(areaStr, mAreaId);
					}
					YXAreaView.this.dismiss();
				}
			}
		});

		btn_cancel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				YXAreaView.this.dismiss();
			}
		});

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("请选择区域");

		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(view);
		// Calling show here means that constructing the dialog displays it.
		show();
	}

	// 读取省份信息
	private void LoadProvinceData() {
		// Replaces the list with the level-1 areas under parent id 1.
		mProvinceLists.clear();
		mProvinceLists = DistrictDB
				.getAreasListByType(mSqlite, 1, 1L);
	}

	// 读取城市信息
	private void LoadCityData(int index) {
		// An empty province list leaves the cities empty, which in turn leaves the counties empty
		// in LoadCountyData.
		mCityLists.clear();
		if (mProvinceLists == null || mProvinceLists.size() == 0)
			return;
		// index must be a valid position in mProvinceLists.
		long id = (Long) mProvinceLists.get(index).get(mColumnNames[0]);
		mCityLists = DistrictDB
				.getAreasListByType(mSqlite, 2, id);
	}

	// 读取区县信息
	private void LoadCountyData(int index) {
		mCountyLists.clear();
		if (mCityLists == null || mCityLists.size() == 0)
			return;
		long id = (Long) mCityLists.get(index).get(mColumnNames[0]);
		mCountyLists = DistrictDB
				.getAreasListByType(mSqlite, 3, id);
	}

	/**
	 * areaStr is the joined names, and areaId is the id of the deepest selected level.
	 */
	public interface AreaListener {
		public void onAreaChange(String areaStr, long areaId);
	}
}
