/*
 * Shows the reward tab of a display policy, reading from the application's shared SQLite database.
 * Open type 0 loads the policy by id. Any other open type loads the shop's registration for that
 * policy. Either record's award string is parsed into up to five commodity rows, whose names and
 * unit labels are filled in. Open type 1 also fills in the saved counts and money and locks every
 * input and the spinner. Code holding this activity reads the rows back through the public
 * getters, together with curGiftType, which the spinner can change when the gift type is 3.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DisplayPolicyTabGiftActivity extends Activity {
	/**
	 * Taken from CrmApplication in onCreate and used for every policy, registration and commodity
	 * lookup here.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Row 1 inputs; rows 2 to 5 repeat the same four with a numeric suffix, and each row's values
	 * come from the same index of the parallel lists below.
	 */
	private EditText editBignum, editSmallnum, editTotalnum, editTotalSmallnum;
	private EditText editBignum2, editSmallnum2, editTotalnum2, editTotalSmallnum2;
	private EditText editBignum3, editSmallnum3, editTotalnum3, editTotalSmallnum3;
	private EditText editBignum4, editSmallnum4, editTotalnum4, editTotalSmallnum4;
	private EditText editBignum5, editSmallnum5, editTotalnum5, editTotalSmallnum5;
	private EditText editmoney, editTotalmoney;
	/**
	 * One container per commodity row; onCreate hides those beyond the number of loaded entries,
	 * and the spinner listener toggles them.
	 */
	private View giftMoneyView, giftCommodityView, giftCommodityView2,
	             giftCommodityView3, giftCommodityView4, giftCommodityView5;
	private Spinner gifttypeSpinner;
	private CrmApplication crmApplication;
	private TextView txtgiftCommodity, txtgiftCommodity2, txtgiftCommodity3, txtgiftCommodity4, txtgiftCommodity5;
	/**
	 * Unit labels come in pairs per row (big unit, small unit): setUnits writes labels 1 and 2 for
	 * row 1, 3 and 4 for row 2, 5 and 6 for row 3, 7 and 8 for row 4, and 9 and 10 for row 5.
	 */
	private TextView txtbigunit1, txtbigunit2, txtbigunit3, txtbigunit4, txtbigunit5;
	private TextView txtbigunit6, txtbigunit7, txtbigunit8, txtbigunit9, txtbigunit10;
	private TextView txtsmallunit1, txtsmallunit2, txtsmallunit3, txtsmallunit4, txtsmallunit5;
	private TextView txtsmallunit6, txtsmallunit7, txtsmallunit8, txtsmallunit9, txtsmallunit10;

	/**
	 * These three come from the launching intent and default to 0, so a missing OpenType extra
	 * selects the policy branch.
	 */
	private int policyId; 
	private int openType; 
	private int shopId;
	/**
	 * Parallel lists indexed by row: cidArray and namescaleArray grow in both branches, maxBignum
	 * and maxSmallnum only when openType is 0, and the four count lists only in the other branch,
	 * so an index is valid only for the lists that branch filled.
	 */
	private ArrayList<String> namescaleArray = new ArrayList<String>();
	private ArrayList<Integer> cidArray, maxBignum, maxSmallnum;
	private ArrayList<Integer> bignum = new ArrayList<Integer>();
	private ArrayList<Integer> smallnum = new ArrayList<Integer>();
	private ArrayList<Integer> bignumTotal = new ArrayList<Integer>();
	private ArrayList<Integer> smallnumTotal = new ArrayList<Integer>();
	/**
	 * curGiftType starts equal to giftType and is changed only by the spinner when giftType is 3;
	 * maxMoney is set only when openType is 0 and otherwise stays 0.
	 */
	private int curGiftType, maxMoney;
	/**
	 * Set to true in onCreate and not changed anywhere else in this class.
	 */
	private boolean isOpen;
	/**
	 * award holds entries separated by ';' whose fields are separated by ','; strmoney holds up to
	 * two comma-separated amounts, defaulting to empty.
	 */
	private String award="", strmoney="";
	/**
	 * num is the character limit applied to every numeric input through LengthFilter; it is 6 when
	 * onCreate reads it.
	 */
	private int giftType, num=6;
	private String[] awardArray;
	/**
	 * Starts empty so that the adapter gets no items when giftType matches none of the known
	 * values.
	 */
	private String[] typeArray = new String[]{};
	
	private ArrayAdapter<String> mAdapter;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_policy_tab_gift);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		// All three extras are read before any lookup, since the branch below and both database
		// queries depend on them.
		policyId = getIntent().getIntExtra("PolicyId", 0);
		openType = getIntent().getIntExtra("OpenType", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		
		// The monthly money layout and its divider line are never shown on this tab.
		findViewById(R.id.month_monty_layout).setVisibility(View.GONE);
		findViewById(R.id.month_line).setVisibility(View.GONE);

		cidArray = new ArrayList<Integer>();
		maxBignum = new ArrayList<Integer>();
		maxSmallnum = new ArrayList<Integer>();
		
		isOpen = true;
		
		giftCommodityView = findViewById(R.id.gift_commodity_view);
		giftCommodityView2 = findViewById(R.id.gift_commodity_view2);
		giftCommodityView3 = findViewById(R.id.gift_commodity_view3);
		giftCommodityView4 = findViewById(R.id.gift_commodity_view4);
		giftCommodityView5 = findViewById(R.id.gift_commodity_view5);
		
		editBignum = (EditText) findViewById(R.id.bignum);
		editBignum2 = (EditText) findViewById(R.id.bignum2);
		editBignum3 = (EditText) findViewById(R.id.bignum3);
		editBignum4 = (EditText) findViewById(R.id.bignum4);
		editBignum5 = (EditText) findViewById(R.id.bignum5);
		
		// Each input gets a one-element filter array capping it at num characters, so with num at
		// 6 a value such as 1234567 cannot be typed.
		editBignum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editBignum2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editBignum3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editBignum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editBignum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		
		editSmallnum = (EditText) findViewById(R.id.smallnum);
		editSmallnum2 = (EditText) findViewById(R.id.smallnum2);
		editSmallnum3 = (EditText) findViewById(R.id.smallnum3);
		editSmallnum4 = (EditText) findViewById(R.id.smallnum4);
		editSmallnum5 = (EditText) findViewById(R.id.smallnum5);
		
		editSmallnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editSmallnum2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editSmallnum3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editSmallnum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editSmallnum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		
		editTotalnum = (EditText) findViewById(R.id.total_bignum);
		editTotalnum2 = (EditText) findViewById(R.id.total_bignum2);
		editTotalnum3 = (EditText) findViewById(R.id.total_bignum3);
		editTotalnum4 = (EditText) findViewById(R.id.total_bignum4);
		editTotalnum5 = (EditText) findViewById(R.id.total_bignum5);
		
		editTotalnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalnum2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalnum3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalnum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalnum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});				
		
		editTotalSmallnum = (EditText) findViewById(R.id.total_smallnum);
		editTotalSmallnum2 = (EditText) findViewById(R.id.total_smallnum2);
		editTotalSmallnum3 = (EditText) findViewById(R.id.total_smallnum3);
		editTotalSmallnum4 = (EditText) findViewById(R.id.total_smallnum4);
		editTotalSmallnum5 = (EditText) findViewById(R.id.total_smallnum5);
		
		editTotalSmallnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalSmallnum2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalSmallnum3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalSmallnum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalSmallnum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		
		editmoney = (EditText) findViewById(R.id.gift_money);
		editTotalmoney = (EditText) findViewById(R.id.gift_total_money);
		
		editmoney.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		editTotalmoney.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
		
		giftMoneyView = findViewById(R.id.money_view);
		gifttypeSpinner = (Spinner) findViewById(R.id.gift_type);
		
		txtgiftCommodity = (TextView) findViewById(R.id.gift_commodity);
		txtgiftCommodity2 = (TextView) findViewById(R.id.gift_commodity2);
		txtgiftCommodity3 = (TextView) findViewById(R.id.gift_commodity3);
		txtgiftCommodity4 = (TextView) findViewById(R.id.gift_commodity4);
		txtgiftCommodity5 = (TextView) findViewById(R.id.gift_commodity5);
		
		txtbigunit1 = (TextView) findViewById(R.id.bigunit1);
		txtbigunit2 = (TextView) findViewById(R.id.bigunit2);
		txtbigunit3 = (TextView) findViewById(R.id.bigunit3);
		txtbigunit4 = (TextView) findViewById(R.id.bigunit4);
		txtbigunit5 = (TextView) findViewById(R.id.bigunit5);
		txtsmallunit1 = (TextView) findViewById(R.id.smallunit1);
		txtsmallunit2 = (TextView) findViewById(R.id.smallunit2);
		txtsmallunit3 = (TextView) findViewById(R.id.smallunit3);
		txtsmallunit4 = (TextView) findViewById(R.id.smallunit4);
		txtsmallunit5 = (TextView) findViewById(R.id.smallunit5);
		
		txtbigunit6 = (TextView) findViewById(R.id.bigunit6);
		txtbigunit7 = (TextView) findViewById(R.id.bigunit7);
		txtbigunit8 = (TextView) findViewById(R.id.bigunit8);
		txtbigunit9 = (TextView) findViewById(R.id.bigunit9);
		txtbigunit10 = (TextView) findViewById(R.id.bigunit10);
		txtsmallunit6 = (TextView) findViewById(R.id.smallunit6);
		txtsmallunit7 = (TextView) findViewById(R.id.smallunit7);
		txtsmallunit8 = (TextView) findViewById(R.id.smallunit8);
		txtsmallunit9 = (TextView) findViewById(R.id.smallunit9);
		txtsmallunit10 = (TextView) findViewById(R.id.smallunit10);
		
		
		// Policy mode: each award entry needs at least three fields: commodity id, maximum big
		// count, maximum small count.
		if(openType==0){
			
			cidArray.clear();
			// A null result leaves every list empty, so all five rows are hidden further down.
			DisplayPolicyForm dpf = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyId);
			if(dpf!=null){
				giftType = dpf.getGiftType();
				curGiftType = giftType;
				award = dpf.getStrAward();	
				maxMoney = dpf.getMoney();
				
				if(award!=null && award.length()>0){
					// Example: "12,3,4;15,1" yields cid 12 with maxima 3 and 4; "15,1" has only
					// two fields and is dropped. An entry whose id is not in table_basic_commodity
					// is skipped first, so the lists always stay the same length.
					awardArray = award.split(";");
					for (int i = 0; i < awardArray.length; i++) {
						String[] obj = awardArray[i].split(",");
						int cid = GpsUtils.strToInt(obj[0] );
						boolean ishas=BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_basic_commodity", "commodityid", cid);
						if(!ishas){continue;}
						if(obj.length >= 3){
							cidArray.add(cid);
							maxBignum.add(GpsUtils.strToInt(obj[1]));
							maxSmallnum.add(GpsUtils.strToInt(obj[2]));
							namescaleArray.add(getScalename(cid));
						}			
					}		
				}
			}
		}
		else{
			// Registration mode: the record is looked up by both shop and policy id, and a null
			// result leaves every row hidden.
			DisplayRegisteForm dforegisterform =  DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase, shopId, policyId);
			if(dforegisterform!=null){
				giftType = dforegisterform.getGiftType();
				curGiftType = giftType;
				award = dforegisterform.getStrAward();
				strmoney = dforegisterform.getStrMoney();
				if(award!=null && award.length() > 0){
					awardArray = award.split(";");
					for (int i = 0; i < awardArray.length; i++) {
						String[] obj = awardArray[i].split(",");
						int cid = GpsUtils.strToInt(obj[0] );
						boolean ishas=BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_basic_commodity", "commodityid", cid);
						if(!ishas){continue;}
						// The field order is cid, big count, big total, small count, small total,
						// so "12,2,10,1,5" gives bignum 2, bignumTotal 10, smallnum 1 and
						// smallnumTotal 5; entries with fewer than five fields are dropped.
						if(obj.length >= 5){
							cidArray.add(cid);
							bignum.add(GpsUtils.strToInt(obj[1]));
							smallnum.add(GpsUtils.strToInt(obj[3]));	
							bignumTotal.add(GpsUtils.strToInt(obj[2]));
							smallnumTotal.add(GpsUtils.strToInt(obj[4]));
							namescaleArray.add(getScalename(cid));
						}			
					}		
				}
				
			}			
		}
		
		
		// Rows are hidden from the count of surviving entries: with 3 entries, rows 4 and 5 go.
		// Entries past the fifth stay in the lists but have no row.
		if(cidArray.size()<5){
			giftCommodityView5.setVisibility(View.GONE);
		}
		if(cidArray.size()<4){
			giftCommodityView4.setVisibility(View.GONE);
		}
		if(cidArray.size()<3){
			giftCommodityView3.setVisibility(View.GONE);
		}
		if(cidArray.size()<2){
			giftCommodityView2.setVisibility(View.GONE);
		}
		if(cidArray.size()<1){
			giftCommodityView.setVisibility(View.GONE);
		}
		
		
		// Each row gets its commodity label, and its unit labels through setUnits. The four counts
		// are written only when openType is 1. That guard also keeps the empty count lists from
		// being read in policy mode.
		if(cidArray.size()>=1){
			txtgiftCommodity.setText(namescaleArray.get(0));	
			if(openType==1){
				editBignum.setText(String.valueOf(bignum.get(0)));
				editSmallnum.setText(String.valueOf(smallnum.get(0)));				
				editTotalnum.setText(String.valueOf(bignumTotal.get(0)));		
				editTotalSmallnum.setText(String.valueOf(smallnumTotal.get(0)));
				// Disabling and making the fields non-focusable together keeps saved registration
				// values read-only.
				editBignum.setEnabled(false);
				editSmallnum.setEnabled(false);				
				editTotalnum.setEnabled(false);		
				editTotalSmallnum.setEnabled(false);
				
				editBignum.setFocusable(false);
				editSmallnum.setFocusable(false);				
				editTotalnum.setFocusable(false);		
				editTotalSmallnum.setFocusable(false);
			}		
			setUnits(cidArray.get(0),1);
		}
		
		if(cidArray.size()>=2){
			txtgiftCommodity2.setText(namescaleArray.get(1));		
			if(openType==1){
				editBignum2.setText(String.valueOf(bignum.get(1)));
				editSmallnum2.setText(String.valueOf(smallnum.get(1)));				
				editTotalnum2.setText(String.valueOf(bignumTotal.get(1)));		
				editTotalSmallnum2.setText(String.valueOf(smallnumTotal.get(1)));
				editBignum2.setEnabled(false);
				editSmallnum2.setEnabled(false);				
				editTotalnum2.setEnabled(false);		
				editTotalSmallnum2.setEnabled(false);
				
				editBignum2.setFocusable(false);
				editSmallnum2.setFocusable(false);				
				editTotalnum2.setFocusable(false);		
				editTotalSmallnum2.setFocusable(false);
				
			}	
			setUnits(cidArray.get(1), 2);
		}
		
		if(cidArray.size()>=3){
			txtgiftCommodity3.setText(namescaleArray.get(2));	
			if(openType==1){
				editBignum3.setText(String.valueOf(bignum.get(2)));
				editSmallnum3.setText(String.valueOf(smallnum.get(2)));				
				editTotalnum3.setText(String.valueOf(bignumTotal.get(2)));		
				editTotalSmallnum3.setText(String.valueOf(smallnumTotal.get(2)));
				editBignum3.setEnabled(false);
				editSmallnum3.setEnabled(false);				
				editTotalnum3.setEnabled(false);		
				editTotalSmallnum3.setEnabled(false);
				
				editBignum3.setFocusable(false);
				editSmallnum3.setFocusable(false);				
				editTotalnum3.setFocusable(false);		
				editTotalSmallnum3.setFocusable(false);
				
			}	
			setUnits(cidArray.get(2),3);
		}
		
		if(cidArray.size()>=4){
			txtgiftCommodity4.setText(namescaleArray.get(3));		
			if(openType==1){
				editBignum4.setText(String.valueOf(bignum.get(3)));
				editSmallnum4.setText(String.valueOf(smallnum.get(3)));				
				editTotalnum4.setText(String.valueOf(bignumTotal.get(3)));		
				editTotalSmallnum4.setText(String.valueOf(smallnumTotal.get(3)));
				editBignum4.setEnabled(false);
				editSmallnum4.setEnabled(false);				
				editTotalnum4.setEnabled(false);		
				editTotalSmallnum4.setEnabled(false);
				
				editBignum4.setFocusable(false);
				editSmallnum4.setFocusable(false);				
				editTotalnum4.setFocusable(false);		
				editTotalSmallnum4.setFocusable(false);
				
			}	
			setUnits(cidArray.get(3), 4);
		}
		
		if(cidArray.size()>=5){
			txtgiftCommodity5.setText(namescaleArray.get(4));	
			if(openType==1){
				editBignum5.setText(String.valueOf(bignum.get(4)));
				editSmallnum5.setText(String.valueOf(smallnum.get(4)));				
				editTotalnum5.setText(String.valueOf(bignumTotal.get(4)));		
				editTotalSmallnum5.setText(String.valueOf(smallnumTotal.get(4)));
				editBignum5.setEnabled(false);
				editSmallnum5.setEnabled(false);				
				editTotalnum5.setEnabled(false);		
				editTotalSmallnum5.setEnabled(false);
				
				editBignum5.setFocusable(false);
				editSmallnum5.setFocusable(false);				
				editTotalnum5.setFocusable(false);		
				editTotalSmallnum5.setFocusable(false);
				
			}		
			setUnits(cidArray.get(4), 5);

		}
	      // The money section is always shown, whatever the gift type.
	      giftMoneyView.setVisibility(View.VISIBLE);
	      
			if(openType==1){
				// Example: "30,120" gives 30 and 120. The empty default splits into one empty
				// element, so both fields show 0. ",50" gives 0 and 50, and "30," loses its
				// trailing empty part, so the total shows 0.
				String[] obj = strmoney.split(",");
				if(obj.length>0){
					editmoney.setText(obj[0].length()==0?"0":obj[0]);
				}else{
					editmoney.setText("0");
				}
				if(obj.length>1){
					editTotalmoney.setText(obj[1].length()==0?"0":obj[1]);
				}else{
					editTotalmoney.setText("0");
				}
				
				editmoney.setEnabled(false);
				editTotalmoney.setEnabled(false);
				
				editmoney.setFocusable(false);
				editTotalmoney.setFocusable(false);
		}
		// giftType picks the spinner labels. 1 and 4 give a single label with the first row shown,
		// 2 gives a single label with all rows hidden, and 3 offers two choices. Any other
		// value leaves typeArray empty, so the spinner has no items.
		if(giftType==1){
			typeArray = new String[]{"赠品"};
			giftCommodityView.setVisibility(View.VISIBLE);
		}else if(giftType==2){
			typeArray = new String[]{"折让"};
			giftCommodityView.setVisibility(View.GONE);
			giftCommodityView2.setVisibility(View.GONE);
			giftCommodityView3.setVisibility(View.GONE);
			giftCommodityView4.setVisibility(View.GONE);
			giftCommodityView5.setVisibility(View.GONE);
	    }else if(giftType==3){
			typeArray = new String[]{"赠品","折让"};
			giftCommodityView.setVisibility(View.VISIBLE);

		}else if(giftType==4){
			typeArray = new String[]{"赠品折让"};
			giftCommodityView.setVisibility(View.VISIBLE);
		}
		
		// The adapter is built once from typeArray as it stands here; later changes to typeArray
		// do not reach the spinner.
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, typeArray);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		gifttypeSpinner.setAdapter(mAdapter);
		gifttypeSpinner.setPrompt("请选择奖励方式");			
		
		// Only the spinner is locked here; in registration modes other than 1 it and the inputs
		// stay editable.
		if(openType==1){
			gifttypeSpinner.setEnabled(false);
		}
		
		// A Spinner also reports its initial selection, so for gift type 3 position 0 is applied
		// once the layout is done.
		gifttypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only gift type 3 reacts. Position 0 sets curGiftType to 1 and shows rows up to
				// the loaded count, and any other position sets it to 2 and hides every row. For
				// other types curGiftType keeps the stored giftType.
				if(giftType==3){
					if(arg2==0){
						curGiftType = 1;
						if(cidArray.size()>=1){
							giftCommodityView.setVisibility(View.VISIBLE);
						}
						if(cidArray.size()>=2){
							giftCommodityView2.setVisibility(View.VISIBLE);
						}
						if(cidArray.size()>=3){
							giftCommodityView3.setVisibility(View.VISIBLE);
						}
						if(cidArray.size()>=4){
							giftCommodityView4.setVisibility(View.VISIBLE);
						}
						if(cidArray.size()>=5){
							giftCommodityView5.setVisibility(View.VISIBLE);
						}
					}else{
						curGiftType = 2;
						giftCommodityView.setVisibility(View.GONE);
						giftCommodityView2.setVisibility(View.GONE);
						giftCommodityView3.setVisibility(View.GONE);
						giftCommodityView4.setVisibility(View.GONE);
						giftCommodityView5.setVisibility(View.GONE);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
	

	/**
	 * Builds "name (scale)" from the commodity record, for example "Milk (250ml)", and returns an
	 * empty string when the commodity is not found.
	 */
	private String getScalename(int cid) {
		String scalename = "";
		BasicCommodityForm bcf = Commodity.getCommodity(mSQLiteDatabase,cid);
		if(bcf!=null){
			String commodityname = bcf.getCommodityName();
			String scalename2 = bcf.getScaleName();
			scalename =  commodityname+" ("+scalename2+")";
		}
		return scalename;
	}
	
	/**
	 * units[0] is shown as the big unit and units[1] as the small one. Orders 1 to 4 pick their
	 * own label pair, and any other order, 5 included, writes labels 9 and 10.
	 */
	private void setUnits(int cid,int order){
		String[] units = Commodity.getUnits(mSQLiteDatabase, cid);
		if(order==1){
			txtbigunit1.setText(units[0]);
			txtsmallunit1.setText(units[1]);
			txtbigunit2.setText(units[0]);
			txtsmallunit2.setText(units[1]);
		}else if(order==2){
		    txtbigunit4.setText(units[0]);
		    txtsmallunit4.setText(units[1]);
		    txtbigunit3.setText(units[0]);
		    txtsmallunit3.setText(units[1]);
		}else if(order==3){
		    txtbigunit5.setText(units[0]);
		    txtsmallunit5.setText(units[1]);
		    txtbigunit6.setText(units[0]);
		    txtsmallunit6.setText(units[1]);
		}else if(order==4){
		    txtbigunit7.setText(units[0]);
		    txtsmallunit7.setText(units[1]);
		    txtbigunit8.setText(units[0]);
		    txtsmallunit8.setText(units[1]);
		}else{
		    txtbigunit9.setText(units[0]);
		    txtsmallunit9.setText(units[1]);
		    txtbigunit10.setText(units[0]);
		    txtsmallunit10.setText(units[1]);	
		}
		
	}

	/**
	 * Returns the live list rather than a copy, so the caller sees later changes and any change it
	 * makes reaches this activity.
	 */
	public ArrayList<Integer> getCidArray(){
		return cidArray;
	}
	
	/**
	 * Filled only in policy mode; empty in registration mode.
	 */
	public ArrayList<Integer> getMaxBignum(){
		return maxBignum;
	}
	
	public ArrayList<Integer> getMaxSmallnum(){
		return maxSmallnum;
	}
	
	/**
	 * Zero unless openType was 0 and the policy was found.
	 */
	public int getMaxMoney(){
		return maxMoney;
	}
	//赠品情况
	public int getCurGiftType(){
		return curGiftType;
	}
	
	/**
	 * An empty field reads as "0", so callers always get some text; rows 2 to 5 below follow the
	 * same rule.
	 */
	public String getEditBignum(){
		return editBignum.getText().toString().length()==0?"0":editBignum.getText().toString();
	}
	
	public String getEditSmallnum(){
		return editSmallnum.getText().toString().length()==0?"0":editSmallnum.getText().toString();
	}
	
	public String getEditTotalnum(){
		return editTotalnum.getText().toString().length()==0?"0":editTotalnum.getText().toString();
	}
	
	public String getEditTotalSmallnum(){
		return editTotalSmallnum.getText().toString().length()==0?"0":editTotalSmallnum.getText().toString();
	}
	
	public String getEditBignum2(){
		return editBignum2.getText().toString().length()==0?"0":editBignum2.getText().toString();
	}
	
	public String getEditSmallnum2(){
		return editSmallnum2.getText().toString().length()==0?"0":editSmallnum2.getText().toString();
	}
	
	public String getEditTotalnum2(){
		return editTotalnum2.getText().toString().length()==0?"0":editTotalnum2.getText().toString();
	}
	
	public String getEditTotalSmallnum2(){
		return editTotalSmallnum2.getText().toString().length()==0?"0":editTotalSmallnum2.getText().toString();
	}
	
	public String getEditBignum3(){
		return editBignum3.getText().toString().length()==0?"0":editBignum3.getText().toString();
	}
	
	public String getEditSmallnum3(){
		return editSmallnum3.getText().toString().length()==0?"0":editSmallnum3.getText().toString();
	}
	
	public String getEditTotalnum3(){
		return editTotalnum3.getText().toString().length()==0?"0":editTotalnum3.getText().toString();
	}
	
	public String getEditTotalSmallnum3(){
		return editTotalSmallnum3.getText().toString().length()==0?"0":editTotalSmallnum3.getText().toString();
	}
	
	public String getEditBignum4(){
		return editBignum4.getText().toString().length()==0?"0":editBignum4.getText().toString();
	}
	
	public String getEditSmallnum4(){
		return editSmallnum4.getText().toString().length()==0?"0":editSmallnum4.getText().toString();
	}
	
	public String getEditTotalnum4(){
		return editTotalnum4.getText().toString().length()==0?"0":editTotalnum4.getText().toString();
	}
	
	public String getEditTotalSmallnum4(){
		return editTotalSmallnum4.getText().toString().length()==0?"0":editTotalSmallnum4.getText().toString();
	}
	
	public String getEditBignum5(){
		return editBignum5.getText().toString().length()==0?"0":editBignum5.getText().toString();
	}
	
	public String getEditSmallnum5(){
		return editSmallnum5.getText().toString().length()==0?"0":editSmallnum5.getText().toString();
	}
	
	public String getEditTotalnum5(){
		return editTotalnum5.getText().toString().length()==0?"0":editTotalnum5.getText().toString();
	}
	
	public String getEditTotalSmallnum5(){
		return editTotalSmallnum5.getText().toString().length()==0?"0":editTotalSmallnum5.getText().toString();
	}
	
	public boolean isOpen(){
		return isOpen;
	}
	
	/**
	 * Unlike the count getters, the money getters return the raw text, which may be empty.
	 */
	public String getEditmoney(){
		return editmoney.getText().toString();
	}
	
	public String getEditTotalmoney(){
		return editTotalmoney.getText().toString();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state){
		super.onRestoreInstanceState(state);
		// Keys must match the ones written in onSaveInstanceState; curGiftType, maxMoney and the
		// row lists are not among them.
		openType = state.getInt("openType");
		policyId = state.getInt("policyId");
		giftType = state.getInt("giftType");
		shopId = state.getInt("shopId");
		num = state.getInt("num");
		award = state.getString("award");
		strmoney = state.getString("strmoney");
		awardArray = state.getStringArray("awardArray");
		typeArray = state.getStringArray("typeArray");			
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state){
		// Saves only the scalars and strings listed below; the parsed lists are rebuilt from the
		// database in onCreate.
		super.onSaveInstanceState(state);
		state.putInt("openType", openType);
		state.putInt("policyId", policyId);
		state.putInt("giftType", giftType);
		state.putInt("shopId", shopId);
		state.putInt("num", num);
		state.putString("award", award);
		state.putString("strmoney", strmoney);
		state.putStringArray("awardArray", awardArray);
		state.putStringArray("typeArray", typeArray);
	}

	@Override
	protected void onDestroy() {
		// Drops references to the adapter and most lists; cidArray, maxBignum and maxSmallnum are
		// kept, so their getters still return the lists afterwards.
		super.onDestroy();
		mAdapter = null;
		awardArray = null;
		namescaleArray = null;
		bignum = null;
		smallnum = null;
		bignumTotal = null;
		smallnumTotal = null;
		typeArray = null;
	}
	
	
}
