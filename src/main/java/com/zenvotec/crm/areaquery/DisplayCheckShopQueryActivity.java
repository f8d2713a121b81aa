/*
 * Builds a query form for shop check results whose title, visible filters and server procedure
 * depend on the integer CheckType extra, values 1 to 4. onCreate loads option lists from the
 * application's SQLite database, looks up the views, then binds each name list to a spinner
 * through an ArrayAdapter. Selections cascade down an organization tree: a sales entry reloads its
 * child service groups, a service entry reloads its work groups, and a work group reloads its
 * people, resetting the ids below each time. The query button checks the three organization ids,
 * then starts an AsyncTask whose Handler dismisses a shared progress dialog and, on results, opens
 * DisplayCheckShopListActivity with the data and every filter value.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormKaSystem;
import com.zenvotec.crm.basicinfo.KaSystemInfoDB;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.group.FormGroupPerson;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.group.GroupForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.DialogViewKASelect;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * Implements DialogViewKASelect.ConfirmListener so the KA system picker dialog opened from
 * mKAsystem2 can hand the chosen system back through onConfirm.
 */
public class DisplayCheckShopQueryActivity extends Activity implements
		DialogViewKASelect.ConfirmListener {
	private CrmApplication crmApplication;
	/**
	 * Taken from CrmApplication in onCreate and used by every local lookup here; it must be set
	 * before initData runs, because initData already queries it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	// handler
	private Handler mDisplayHandler;
	/**
	 * Both handlers are created right before their task starts, from listeners or onCreate, so
	 * they are bound to the UI thread's looper, where the progress dialog and adapters may be
	 * touched.
	 */
	private Handler mCheckShopHandler;
	private DisplayCheckShopQueryAsyncTask mCheckShopAsynTask;
	private GroupDisplayPolicyQueryAsyncTask mGroupDisplayTask;

	/**
	 * One progress dialog is shared by the display-policy query and the shop query; mRunning stays
	 * true from task start until the matching handler or a cancel resets it, and while it is true
	 * neither query method starts another task.
	 */
	private Dialog mProgressDialog;
	private boolean mRunning = false;

	private Spinner mSalesSpinner, mServiceSpinner, mWorkSpinner,
			mGenerationSpinner, mDisplaySpinner, mPropertyTypeSpinner,
			mRouteSpinner, mKAsystem, mKAtype;
	private TextView mKAsystem2, mTvLine;
	private EditText mEtShopName;
	private RelativeLayout mLayoutShopName, mLayoutDisplay, mLayoutPropertyType,
			 mLayoutRoute;
	private LinearLayout mLayoutKA;
	private ArrayAdapter<String> mSalesAdapter, mServiceAdapter, mWorkAdapter,
			mGenerationAdapter, mDisplayAdapter, mPropertyTypeAdapter,
			mRouteAdapter, mKAsystemAdapter, mKAtypeAdapter;

	/**
	 * Each name list is paired index by index with the id list after it; spinners show the names
	 * and listeners read the id at the same position, so every insert into one list must be
	 * mirrored in the other, as each placeholder insert at index 0 does with id 0.
	 */
	private ArrayList<String> mSalesList = new ArrayList<String>();
	private ArrayList<Integer> mSalesIdList = new ArrayList<Integer>();
	private ArrayList<String> mServiceList = new ArrayList<String>();
	private ArrayList<Integer> mServiceIdList = new ArrayList<Integer>();
	private ArrayList<String> mWorkList = new ArrayList<String>();
	private ArrayList<Integer> mWorkIdList = new ArrayList<Integer>();
	private ArrayList<String> mGenerationList = new ArrayList<String>();
	private ArrayList<Integer> mGenerationIdList = new ArrayList<Integer>();
	private ArrayList<String> mDisplayList = new ArrayList<String>();
	private ArrayList<Integer> mDisplayIdList = new ArrayList<Integer>();
	private ArrayList<String> mPropertyList = new ArrayList<String>();
	private ArrayList<Integer> mPropertyIdList = new ArrayList<Integer>();
	private ArrayList<String> mRouteList = new ArrayList<String>();
	private ArrayList<Integer> mRouteIdList = new ArrayList<Integer>();
	private ArrayList<String> mKAtypeList = new ArrayList<String>();
	private ArrayList<Integer> mKAtypeIdList = new ArrayList<Integer>();
	private ArrayList<String> mKAsystemList = new ArrayList<String>();// 每次选择KA类型时清空该集合

	private ArrayList<Integer> mKAsystemIdList = new ArrayList<Integer>();

	private KACheckShopQueryAsyncTask mKaCheckShopQueryAsyncTask;

	/**
	 * The position in this array doubles as the route id, so the first entry yields id 0 and the
	 * seven following entries yield ids 1 to 7 in mRouteIdList.
	 */
	private String[] routeArr = { "全部", "一", "二", "三", "四", "五", "六", "日" };

	/**
	 * Currently chosen filter ids; 0 means nothing picked or the leading placeholder or all entry,
	 * and the query button refuses to run while mSelectSaleId, mSelectServiceId or selectGroupId
	 * is 0.
	 */
	private int mSelectSaleId = 0, mSelectServiceId = 0, selectGroupId = 0,
			selectPersonId = 0, displayId = 0, propertyId = 0, mRouteId = 0,
			katypeId = 0, kasystemId = 0;

	private String shopName;
	/**
	 * Read once from the "CheckType" intent extra with default 0; it decides the title, the
	 * visible rows, which option lists get filled and which server procedure is called.
	 */
	private int mCheckType;

	/**
	 * The order matters: initData reads mCheckType and fills the lists, findViews needs mCheckType
	 * for the title and rows, and setAdapter needs both the filled lists and the found spinners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_checkshop_query);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		findViews();
		setAdapter();
	}

	/**
	 * Fills the option lists before any adapter exists. With exactly one level-401 group no
	 * placeholder is added and singleSelectItem preselects down the tree; with two or more, a
	 * placeholder with id 0 goes first so the user must choose; with none the sales list stays
	 * empty and the sales listener ignores selections.
	 */
	private void initData() {
		mCheckType = getIntent().getIntExtra("CheckType", 0);
		// 营业部
		ArrayList<GroupForm> forms = Group.getGroupInfoByLevel(
				mSQLiteDatabase, 401);
		if (forms.size() > 0) {
			for (int i = 0; i < forms.size(); i++) {
				GroupForm form = forms.get(i);
				mSalesList.add(form.getName());
				mSalesIdList.add(form.getOrgId());
			}
			if (forms.size() == 1) {
				singleSelectItem();
			} else {
				mSalesList.add(0, "请选择");
				mSalesIdList.add(0, 0);
			}
		}

		// Route days are needed only for check types 3 and 4, KA types only for 4 and property
		// types only for 2; any other type leaves those lists empty.
		if (mCheckType == 3 || mCheckType == 4) {
			// 线路
			for (int i = 0; i < routeArr.length; i++) {
				mRouteList.add(routeArr[i]);
				mRouteIdList.add(i);
			}

			if (mCheckType == 4) {
				// KA类型
				Auxinfo.getUserCode(mSQLiteDatabase, mKAtypeIdList,
						mKAtypeList, "YL_KATypes");
				// The placeholder is inserted after loading, so position 0 maps to katypeId 0,
				// which keeps the KA system picker from opening.
				mKAtypeList.add(0, "请选择");
				mKAtypeIdList.add(0, 0);

			}
		} else if (mCheckType == 2) {
			// 资产类型
			Auxinfo.getUserCode(mSQLiteDatabase, mPropertyIdList, mPropertyList,
					"PropertyType");
			// The leading entry maps to propertyId 0, the same value the field starts with, so
			// choosing it applies no property filter id.
			mPropertyIdList.add(0, 0);
			mPropertyList.add(0, "不限");
		}
	}

	/**
	 * Besides looking up views, shows only the filter rows for the current check type; rows a case
	 * does not touch keep the visibility set in the layout, and a type outside 1 to 4 changes none
	 * of them.
	 */
	private void findViews() {
		initTitleBar();
		mSalesSpinner = (Spinner) findViewById(R.id.spinner_sales);
		mServiceSpinner = (Spinner) findViewById(R.id.spinner_service);
		mWorkSpinner = (Spinner) findViewById(R.id.spinner_work);
		mGenerationSpinner = (Spinner) findViewById(R.id.spinner_generation);
		mDisplaySpinner = (Spinner) findViewById(R.id.spinner_display);
		mPropertyTypeSpinner = (Spinner) findViewById(R.id.spinner_propertytype);
		mRouteSpinner = (Spinner) findViewById(R.id.spinner_route);

		mEtShopName = (EditText) findViewById(R.id.shopname);
		mTvLine = (TextView) findViewById(R.id.line);
		mLayoutShopName = (RelativeLayout) findViewById(R.id.layout_shopname);
		mLayoutDisplay = (RelativeLayout) findViewById(R.id.display_layout);
		mLayoutPropertyType = (RelativeLayout) findViewById(R.id.propertytype_layout);
		mLayoutRoute = (RelativeLayout) findViewById(R.id.route_layout);
		mLayoutKA = (LinearLayout) findViewById(R.id.ka_layout);

		mKAtype = (Spinner) findViewById(R.id.spinner_katype);
		mKAsystem = (Spinner) findViewById(R.id.spinner_kasystem);
		mKAsystem2 = (TextView) findViewById(R.id.tv_kasystem);

		switch (mCheckType) {
		case 1:// 陈列查询
			mLayoutDisplay.setVisibility(View.VISIBLE);
			mLayoutPropertyType.setVisibility(View.GONE);
			mLayoutRoute.setVisibility(View.GONE);
			break;
		case 2:// 资产查询
			mLayoutDisplay.setVisibility(View.GONE);
			mLayoutPropertyType.setVisibility(View.VISIBLE);
			mLayoutRoute.setVisibility(View.GONE);
			break;
		case 3:// 业代线路查询
			mLayoutDisplay.setVisibility(View.GONE);
			mLayoutPropertyType.setVisibility(View.GONE);
			mLayoutRoute.setVisibility(View.VISIBLE);
			mTvLine.setVisibility(View.VISIBLE);
			mLayoutShopName.setVisibility(View.VISIBLE);
			break;
		case 4:
			mLayoutDisplay.setVisibility(View.GONE);
			mLayoutPropertyType.setVisibility(View.GONE);
			mLayoutRoute.setVisibility(View.VISIBLE);
			mLayoutShopName.setVisibility(View.VISIBLE);
			mLayoutKA.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The adapters wrap the same ArrayList objects that listeners later clear and refill, so
	 * notifyDataSetChanged on an adapter is enough to refresh its spinner; assigning a new list
	 * object to a field would leave the adapter showing the old one.
	 */
	private void setAdapter() {
		setSalesAdapter();
		setServiceAdapter();
		setWorkAdapter();
		setGenerationAdapter();
		setDisplayAdapter();
		setPropertyTypeAdapter();
		setRouteAdapter();
		setKATypeAdapter();
		setKASystemAdapter();
	}

	private void setSalesAdapter() {
		mSalesAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mSalesList);
		mSalesAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner);
		mSalesSpinner.setAdapter(mSalesAdapter);
		mSalesSpinner.setPrompt("请选择营业部");
		// Selects position 0 without animation; the list can still be empty here when no sales
		// groups were found.
		mSalesSpinner.setSelection(0, false);// 设置默认值
		mSalesSpinner.setOnItemSelectedListener(mSalesListener);
	}

	private void setServiceAdapter() {
		mServiceAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,mServiceList);
		mServiceAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mServiceSpinner.setAdapter(mServiceAdapter);
		mServiceSpinner.setPrompt("请选择服务处");
		mServiceSpinner.setSelection(0, false);// 设置默认值
		mServiceSpinner.setOnItemSelectedListener(mServiceListener);
	}

	private void setWorkAdapter() {
		mWorkAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,mWorkList);
		mWorkAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mWorkSpinner.setAdapter(mWorkAdapter);
		mWorkSpinner.setPrompt("请选择业务组");
		mWorkSpinner.setSelection(0, false);// 设置默认值
		mWorkSpinner.setOnItemSelectedListener(mWorkListener);

	}

	private void setGenerationAdapter() {
		mGenerationAdapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, mGenerationList);
		mGenerationAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner);
		mGenerationSpinner.setAdapter(mGenerationAdapter);
		mGenerationSpinner.setPrompt("请选择线路");
		mGenerationSpinner.setSelection(0, false);// 设置默认值
		mGenerationSpinner.setOnItemSelectedListener(mGenerationListener);
	}

	/**
	 * No initial selection is set; the display list stays empty until a work group is chosen under
	 * check type 1 and the policy query returns.
	 */
	private void setDisplayAdapter() {
		mDisplayAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mDisplayList);
		mDisplayAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner);
		mDisplaySpinner.setAdapter(mDisplayAdapter);
		mDisplaySpinner.setPrompt("请选择陈列方案");
		mDisplaySpinner.setOnItemSelectedListener(mDisplayListener);
	}

	private void setPropertyTypeAdapter() {
		mPropertyTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, mPropertyList);
		mPropertyTypeAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner);
		mPropertyTypeSpinner.setAdapter(mPropertyTypeAdapter);
		mPropertyTypeSpinner.setPrompt("请选择资产类型");
		mPropertyTypeSpinner.setOnItemSelectedListener(mPropertyTypeListener);
	}

	private void setRouteAdapter() {
		mRouteAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mRouteList);
		mRouteAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner);
		mRouteSpinner.setAdapter(mRouteAdapter);

		// The starting route comes from GpsUtils.getWeekdayFromDate2 applied to the current date
		// and is used directly as a position in mRouteList, so it has to fall within 0 to 7 for
		// the route list filled for types 3 and 4.
		mRouteId = GpsUtils.getWeekdayFromDate2(GpsUtils.getDate());

		mRouteSpinner.setPrompt("请选择线路日程");
		mRouteSpinner.setSelection(mRouteId);
		mRouteSpinner.setOnItemSelectedListener(mRouteTypeListener);
	}

	/**
	 * KA类型
	 */
	private void setKATypeAdapter() {
		mKAtypeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mKAtypeList);
		mKAtypeAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner);
		mKAtype.setAdapter(mKAtypeAdapter);
		mKAtype.setPrompt("请选择KA类型");
		mKAtype.setSelection(0, false);// 设置默认值
		mKAtype.setOnItemSelectedListener(mKATypeListener);
	}

	/**
	 * KA系统，当选择了KA类型后，根据KA类型进行查询可选的KA系统
	 */
	private void setKASystemAdapter() {
		mKAsystemAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,mKAsystemList);
		mKAsystemAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mKAsystem.setAdapter(mKAsystemAdapter);
		mKAsystem.setPrompt("请选择KA系统");
		mKAsystem.setSelection(0, false);// 设置默认值
		mKAsystem.setOnItemSelectedListener(mKASystemListener);
		// The text view acts as the KA system picker: a tap opens DialogViewKASelect for the
		// current katypeId only when a nonzero KA type is selected and the type listener has put
		// text into the view; the dialog reports back through onConfirm.
		mKAsystem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (katypeId != 0 && mKAsystem2.getText().toString().length() > 0) {
					new DialogViewKASelect(
							DisplayCheckShopQueryActivity.this, "请选择KA系统",
							katypeId, mSQLiteDatabase, 1,
							DisplayCheckShopQueryActivity.this).show();
				}
			}
		});
	}

	/**
	 * Sets the title only for check types 1 to 4, makes the left button close the screen, hides
	 * the right header button and the fourth bottom button, and turns the first bottom button into
	 * the query trigger.
	 */
	private void initTitleBar() {
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		if (mCheckType == 1) {
			textViewTitle.setText("陈列查访");
		} else if (mCheckType == 2) {
			textViewTitle.setText("资产查访");
		} else if (mCheckType == 3) {
			textViewTitle.setText("业代线路查访");
		} else if (mCheckType == 4) {
			textViewTitle.setText("KA门店查访");
		}
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
		Button btnQuery = (Button) findViewById(R.id.bottom_btn1);
		btnQuery.setText("查询");
		btnQuery.setOnClickListener(queryListener);
	}

	/**
	 * Selecting a sales entry resets everything beneath it: service, work and person lists are
	 * emptied and the service and group ids return to 0, then the chosen group's children fill the
	 * service list behind a placeholder with id 0. Example: children A and B give names
	 * [placeholder, A, B] and ids [0, idA, idB]. Work and person spinners stay empty until a
	 * service entry is chosen.
	 */
	private AdapterView.OnItemSelectedListener mSalesListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Guards against an empty sales list, where get(position) would throw.
			if (mSalesIdList.size() > 0) {
				mServiceList.clear();
				mServiceIdList.clear();
				mWorkList.clear();
				mWorkIdList.clear();
				mGenerationList.clear();
				mGenerationIdList.clear();
				mSelectSaleId = mSalesIdList.get(position);
				mSelectServiceId = 0;
				selectGroupId = 0;
				ArrayList<GroupForm> form = Group.getGroupInfoByParentId(
						mSQLiteDatabase, mSelectSaleId);
				if (form.size() > 0) {
					for (GroupForm item : form) {
						mServiceList.add(item.getName());
						mServiceIdList.add(item.getOrgId());
					}
					mServiceList.add(0, "请选择");
					mServiceIdList.add(0, 0);
				}
				// All three dependent adapters are notified because all three lists were cleared
				// above, even when no children were found.
				mServiceAdapter.notifyDataSetChanged();
				mWorkAdapter.notifyDataSetChanged();
				mGenerationAdapter.notifyDataSetChanged();
				// Moves the service spinner back to its first entry, which is the placeholder
				// matching mSelectServiceId 0.
				mServiceSpinner.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Same cascade one level lower: choosing a service entry clears the work and person lists,
	 * resets selectGroupId to 0 and lists the chosen group's children behind a placeholder with id
	 * 0.
	 */
	private AdapterView.OnItemSelectedListener mServiceListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mServiceIdList.size() > 0) {
				mWorkList.clear();
				mWorkIdList.clear();
				mGenerationList.clear();
				mGenerationIdList.clear();
				mSelectServiceId = mServiceIdList.get(position);
				selectGroupId = 0;
				ArrayList<GroupForm> formList = Group.getGroupInfoByParentId(
						mSQLiteDatabase, mSelectServiceId);
				if (formList.size() > 0) {
					for (GroupForm item : formList) {
						mWorkList.add(item.getName());
						mWorkIdList.add(item.getOrgId());
					}
					mWorkList.add(0, "请选择");
					mWorkIdList.add(0, 0);
				}
				mWorkAdapter.notifyDataSetChanged();
				mGenerationAdapter.notifyDataSetChanged();
				mWorkSpinner.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Sets selectGroupId and resets the person and display ids, then lists the group's people,
	 * each shown as name with manager in parentheses, behind a leading entry with id 0; with no
	 * people the list stays empty and selectPersonId stays 0.
	 */
	private AdapterView.OnItemSelectedListener mWorkListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mWorkIdList.size() > 0) {
				mGenerationList.clear();
				mGenerationIdList.clear();
				selectGroupId = mWorkIdList.get(position);
				selectPersonId = 0;
				displayId = 0;

				ArrayList<FormGroupPerson> mList = FormGroupPersonDB
						.getPersonInfoByOrgId(mSQLiteDatabase, selectGroupId);
				if (mList.size() > 0) {
					mGenerationList.add("全部");
					mGenerationIdList.add(0);
					for (int i = 0; i < mList.size(); i++) {
						FormGroupPerson form = mList.get(i);
						mGenerationList.add(form.getName() + "("+ form.getManager() + ")");
						mGenerationIdList.add(form.getPersonID());
					}
				}
				mGenerationAdapter.notifyDataSetChanged();
				mGenerationSpinner.setSelection(0);// 默认第一个
				// Only check type 1 uses display policies; the lists are emptied before the
				// network query so the handler appends a fresh set, and a placeholder work entry
				// with id 0 skips the query.
				if (selectGroupId != 0 && mCheckType == 1) {
					mDisplayList.clear();
					mDisplayIdList.clear();
					queryGroupDisplayPolicy(selectGroupId);
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Position 0 is the leading entry with id 0 when people exist, so by default selectPersonId is
	 * 0 and no single person is chosen.
	 */
	private AdapterView.OnItemSelectedListener mGenerationListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mGenerationIdList.size() > 0) {
				selectPersonId = mGenerationIdList.get(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private AdapterView.OnItemSelectedListener mDisplayListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mDisplayIdList.size() > 0) {
				displayId = mDisplayIdList.get(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private AdapterView.OnItemSelectedListener mPropertyTypeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mPropertyIdList.size() > 0) {
				propertyId = mPropertyIdList.get(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Because route ids equal positions in routeArr, the stored mRouteId always matches the
	 * spinner position.
	 */
	private AdapterView.OnItemSelectedListener mRouteTypeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mRouteIdList.size() > 0) {
				mRouteId = mRouteIdList.get(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * KA类型
	 */
	private AdapterView.OnItemSelectedListener mKATypeListener = new AdapterView.OnItemSelectedListener() {
		// Changing the KA type clears the KA system lists and kasystemId, then sets the picker
		// text to a prompt when getKaSyatemList returns a list, or blanks it when it returns null,
		// which keeps the click handler from opening the dialog.
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mKAtypeIdList.size() > 0) {
				katypeId = mKAtypeIdList.get(position);
				mKAsystemList.clear();
				mKAsystemIdList.clear();
				kasystemId = 0;
				ArrayList<FormKaSystem> formKAList = KaSystemInfoDB
						.getKaSyatemList(mSQLiteDatabase, katypeId);
				if (formKAList != null) {
					mKAsystem2.setText("请选择");
				} else {
					mKAsystem2.setText("");
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * KA系统
	 */
	private AdapterView.OnItemSelectedListener mKASystemListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (mKAsystemIdList.size() > 0) {
				kasystemId = mKAsystemIdList.get(position);

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Checks the three organization levels top-down and reports only the first missing one; the
	 * shop name is read only once all three are set and is passed on as typed, empty or not.
	 */
	private View.OnClickListener queryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSelectSaleId == 0) {
				new ShowWarningDialog().openAlertWin(
						DisplayCheckShopQueryActivity.this, "请选择营业部", false);
			} else if (mSelectServiceId == 0) {
				new ShowWarningDialog().openAlertWin(
						DisplayCheckShopQueryActivity.this, "请选择服务处", false);
			} else if (selectGroupId == 0) {
				new ShowWarningDialog().openAlertWin(
						DisplayCheckShopQueryActivity.this, "请选择业务组", false);
			} else {
				shopName = mEtShopName.getText().toString();
				queryDisplayCheckShop();
			}
		}

	};

	/**
	 * Used when there is a single sales group: takes that group and fills each lower level without
	 * any spinner event. At each level a single child is taken directly with no placeholder, while
	 * zero or several children get a placeholder with id 0 at index 0, so the id read from index 0
	 * is 0. Example: one service child S gives mSelectServiceId = idS; two children give
	 * mSelectServiceId = 0, and the query button will ask for that level.
	 */
	private void singleSelectItem() {
		mServiceList.clear();
		mServiceIdList.clear();
		mWorkList.clear();
		mWorkIdList.clear();
		mGenerationList.clear();
		mGenerationIdList.clear();
		if (mSalesIdList.size() > 0) {
			mSelectSaleId = mSalesIdList.get(0);
			ArrayList<GroupForm> form = Group.getGroupInfoByParentId(
					mSQLiteDatabase, mSelectSaleId);
			if (form.size() == 1) {
				mServiceList.add(form.get(0).getName());
				mServiceIdList.add(form.get(0).getOrgId());
			} else {
				for (GroupForm item : form) {
					mServiceList.add(item.getName());
					mServiceIdList.add(item.getOrgId());
				}
				mServiceList.add(0, "请选择");
				mServiceIdList.add(0, 0);
			}
		}
		if (mServiceIdList.size() > 0) {
			mSelectServiceId = mServiceIdList.get(0);
			ArrayList<GroupForm> formList = Group.getGroupInfoByParentId(
					mSQLiteDatabase, mSelectServiceId);
			if (formList.size() == 1) {
				mWorkList.add(formList.get(0).getName());
				mWorkIdList.add(formList.get(0).getOrgId());
			} else {
				for (GroupForm item : formList) {
					mWorkList.add(item.getName());
					mWorkIdList.add(item.getOrgId());
				}
				mWorkList.add(0, "请选择");
				mWorkIdList.add(0, 0);
			}
		}
		if (mWorkIdList.size() > 0) {
			selectGroupId = mWorkIdList.get(0);

			ArrayList<FormGroupPerson> mList = FormGroupPersonDB
					.getPersonInfoByOrgId(mSQLiteDatabase, selectGroupId);
			if (mList.size() > 0) {
				mGenerationList.add("全部");
				mGenerationIdList.add(0);
				for (int i = 0; i < mList.size(); i++) {
					FormGroupPerson form = mList.get(i);
					mGenerationList.add(form.getName() + "("
							+ form.getManager() + ")");
					mGenerationIdList.add(form.getPersonID());
				}
			}
			if (selectGroupId != 0 && mCheckType == 1) {
				mDisplayList.clear();
				mDisplayIdList.clear();
				queryGroupDisplayPolicy(selectGroupId);
			}

		}

	}

	/**
	 * 查询组织陈列方案
	 */
	private void queryGroupDisplayPolicy(int orgId) {
		// If another query is running the call returns without loading policies, leaving the
		// display list as the caller emptied it.
		if (!mRunning) {
			mRunning = true;
			mDisplayHandler = new DisplayQueryHandler();
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询组织陈列方案");
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog frees mRunning and asks the task to stop with interruption, so
			// a new query can start right away.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mProgressDialog != null) {
						mRunning = false;
						if (mGroupDisplayTask != null) {
							mGroupDisplayTask.cancel(true);
						}
					}
				}
			});

			mGroupDisplayTask = new GroupDisplayPolicyQueryAsyncTask(this,
					mDisplayHandler);
			// Arguments are the JSON service URL, the work group id and the server procedure name.
			mGroupDisplayTask
					.execute(Global.G.getJsonUrl(), orgId,
							"Up_R_GroupDisplayPolicyQuery");
		}
	}

	/**
	 * 查询陈列查访
	 */
	private void queryDisplayCheckShop() {
		// Silently ignored while another query runs, so a second tap during loading starts
		// nothing.
		if (!mRunning) {
			mRunning = true;
			mCheckShopHandler = new CheckShopHandler();
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询数据...");
			mProgressDialog.setCancelable(true);
			// Cancels whichever shop task has been created, since either may exist from this or an
			// earlier query.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mProgressDialog != null) {
						mRunning = false;
						if (mCheckShopAsynTask != null) {
							mCheckShopAsynTask.cancel(true);
						}
						if (mKaCheckShopQueryAsyncTask != null) {
							mKaCheckShopQueryAsyncTask.cancel(true);
						}

					}
				}
			});

			// Type 4 uses a separate task that takes the route, KA type and KA system ids; the
			// other types share DisplayCheckShopQueryAsyncTask with a type-specific procedure name
			// and one type-specific filter id (displayId, propertyId or mRouteId) between the
			// person id and the shop name. The trailing 0 and 20 are the same in all four calls.
			if (mCheckType == 4) {
				mKaCheckShopQueryAsyncTask = new KACheckShopQueryAsyncTask(
						this, mCheckShopHandler);
				mKaCheckShopQueryAsyncTask.execute(Global.G.getJsonUrl(),
						"Up_R_KACheckShopQuery", selectGroupId,
						selectPersonId, mRouteId, katypeId, kasystemId,
						shopName, 0, 20);
			} else {
				mCheckShopAsynTask = new DisplayCheckShopQueryAsyncTask(this,
						mCheckShopHandler);
				if (mCheckType == 1) {
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
							"Up_R_DisplayCheckShopQuery", selectGroupId,
							selectPersonId, displayId, shopName, 0, 20);
				} else if (mCheckType == 2) {
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
							"Up_R_PropertyCheckShopQuery",
							selectGroupId, selectPersonId, propertyId,
							shopName, 0, 20);
				} else if (mCheckType == 3) {
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
							"Up_R_RouteCheckShopQuery", selectGroupId,
							selectPersonId, mRouteId, shopName, 0, 20);
				}
			}
		}
	}

	/**
	 * Clears mRunning and dismisses the dialog first, then treats a null result and an empty form
	 * list alike by warning; otherwise it appends an entry with id 0 followed by each policy name
	 * and id.
	 */
	private class DisplayQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mProgressDialog.dismiss();
			GroupDisplayPolicyInfo displayInfo = (GroupDisplayPolicyInfo) msg.obj;
			if (displayInfo == null || displayInfo.getForm().size() == 0) {
				new ShowWarningDialog().openAlertWin(
						DisplayCheckShopQueryActivity.this, "未查询到组织的陈列方案",
						false);
			} else {
				ArrayList<GroupDisplayPolicyForm> mList = displayInfo.getForm();
				if (mList.size() > 0) {
					mDisplayList.add("不限");
					mDisplayIdList.add(0);
					for (int i = 0; i < mList.size(); i++) {
						mDisplayList.add(mList.get(i).getName());
						mDisplayIdList.add(mList.get(i).getPolicyID());
					}
				}

			}
			// Notified in both branches so the spinner reflects the list emptied before the query
			// even when nothing was found.
			mDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same cleanup as DisplayQueryHandler; on a non-empty result it opens
	 * DisplayCheckShopListActivity with the shop list and all filter values collected here,
	 * including ids that do not apply to the current check type.
	 */
	private class CheckShopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mProgressDialog.dismiss();

			DisplayCheckShopInfo queryInfo = (DisplayCheckShopInfo) msg.obj;
			if (queryInfo == null || queryInfo.getForm().size() == 0) {
				new ShowWarningDialog().openAlertWin(
						DisplayCheckShopQueryActivity.this, "未查询到符合条件的门店数据",
						false);
			} else {
				ArrayList<DisplayCheckShopForm> mList = queryInfo.getForm();
				Intent intent = new Intent();

				intent.setClass(DisplayCheckShopQueryActivity.this,
						DisplayCheckShopListActivity.class);
				intent.putExtra("mData", mList);
				intent.putExtra("CheckType", mCheckType);

				// putExtra with an existing key replaces its value, so type 4 reaches the list
				// screen as CheckType 5 while types 1 to 3 pass through unchanged.
				if (mCheckType == 4) {
					intent.putExtra("CheckType", mCheckType + 1);
				}

				intent.putExtra("SelectGroupId", selectGroupId);
				intent.putExtra("SelectPersonId", selectPersonId);
				intent.putExtra("DisplayId", displayId);
				intent.putExtra("PropertyId", propertyId);
				intent.putExtra("RouteId", mRouteId);
				intent.putExtra("ShopName", shopName);

				intent.putExtra("katypeId", katypeId);
				intent.putExtra("kasystemId", kasystemId);

				DisplayCheckShopQueryActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Called by DialogViewKASelect with the picked KA system; shows its name in the picker text
	 * and stores its id for the next query, while a null item leaves both unchanged.
	 */
	@Override
	public void onConfirm(FormKaSystem item) {
		if (item != null) {
			mKAsystem2.setText(item.getKAName());
			kasystemId = item.getKAID();
		}
	}
}
