/*
 * Builds a scrollable list of cards that let the user pick a commodity name and then its scale,
 * for one display policy loaded from SQLite by the id passed in the intent. setViews reads the
 * policy's commodity string and turns each entry into an array of commodity ids. It then builds
 * one card per entry that resolved to ids, with a name spinner and a scale spinner, whose view ids
 * encode the card index. Choosing a name fills that card's scale spinner from the database,
 * limited to that card's ids. Both listeners also shrink the shown row text.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 陈列政策(商品)
 */
public class DisplayPolicyTabCommodityActivity extends Activity {

	/**
	 * Labels use 16sp. The row shown in either spinner after a selection is set one size smaller,
	 * 15sp.
	 */
	private static final int TEXT_CONTENT_SIZE = 16;
	/**
	 * Card i gets view ids i*10 plus one of the four offsets below, so card 2 uses 21 to 24. The
	 * offsets stay under 10, so cards never share an id, and dividing an id by 10 gives back the
	 * card index.
	 */
	private static final int GOODS_CONTROL_ID_BASE = 10;	
	private static final int GOODS_NAME_LABEL_INDEX = 1;
	private static final int GOODS_NAME_SPINNER_INDEX = 2;
	private static final int GOODS_SCALE_LABEL_INDEX = 3;
	private static final int GOODS_SCALE_SPINNER_INDEX = 4;
	
	private SQLiteDatabase mSQLiteDatabase;
	private ArrayAdapter<String> mAdapter;
	private CrmApplication crmApplication;
	
	/**
	 * One row per card, in card order. Each row holds the ids that Commodity.getCommodityId
	 * returned for one policy entry. The name listener picks a row by view id / 10.
	 */
	private int[][] commodityIdArray;	//商品ID
	private int policyId;				//陈列政策表id
	/**
	 * Only picks the scroll view's bottom padding: 4 when this is 0, and 44 otherwise.
	 */
	private int mOpenType;              //打开方式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication)this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		policyId = getIntent().getIntExtra("PolicyId", 0);
		mOpenType = getIntent().getIntExtra("OpenType", 0);
		setViews();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		policyId = savedInstanceState.getInt("policyId");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onRestoreInstanceState reads back.
		outState.putInt("policyId", policyId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		commodityIdArray = null;
		mAdapter = null;
	}

	/**
	 * 初始化视图
	 */
	private void setViews() {
		// Counts the entries that resolved to at least one commodity id; only those get a card.
		int num = 0;
		int[][] commodityIdArraytemp = null;
		DisplayPolicyForm form = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyId);
		if (form != null) {
			String strCommodity = form.getStrCommodity();
			// Entries are separated by ';' and fields within an entry by ','. For example,
			// "1,2,3;4,5,6" gives two entries, and each entry's first three fields are parsed as
			// ints and passed to getCommodityId.
			String[] commodityArray = strCommodity.split(";");
			if (commodityArray != null) {
				commodityIdArraytemp = new int[commodityArray.length][];
				for (int i = 0; i < commodityArray.length; i++) {
					String[] obj = commodityArray[i].split(",");
					// An entry with fewer than three fields leaves its slot null, and the
					// compaction step below skips it.
					if (obj != null && obj.length >= 3) {
						commodityIdArraytemp[i] = Commodity.getCommodityId(mSQLiteDatabase, GpsUtils.strToInt(obj[0]), 
								GpsUtils.strToInt(obj[1]), GpsUtils.strToInt(obj[2]));
						if (commodityIdArraytemp[i].length > 0) {
							num++;
						}
					}
				}
			}
			
			// If nothing resolved, setContentView is never called and the screen stays empty. The
			// same happens when no policy is found.
			if (num == 0) {
				return;
			}
		
			String[][] nameArray = new String[num][];
			
			//最外滚动视图
			ScrollView sv = new ScrollView(this);
			if (mOpenType == 0) {
				sv.setPadding(0, 0, 0, 4);
			} else {
				sv.setPadding(0, 0, 0, 44);
			}
			sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));	
			//最外级视图
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(0, 10, 0, 0);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lps.setMargins(0, 10, 0, 0);
			sv.addView(layout, lps);			
			
			// Cards are built first and filled afterwards. Card i is later paired with the i-th
			// non-empty id row.
			for (int i = 0; i < num; i++) {
				//添加商品内容
				LinearLayout goodsItem = new LinearLayout(this);
				goodsItem.setBackgroundResource(R.drawable.corners_bg);
				goodsItem.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lps1 =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lps1.setMargins(10, 0, 10, 10);
				layout.addView(goodsItem, lps1);
				
				RelativeLayout row1 = new RelativeLayout(this);
				LinearLayout.LayoutParams lps2 =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				lps2.setMargins(0, 4, 0, 0);
				
				appendGoodsName(i, row1);
				goodsItem.addView(row1, lps2);
				//分隔线
				TextView line = new TextView(this);
				line.setBackgroundResource(R.color.gray);
				LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
				lps3.setMargins(0, 2, 0, 2);
				goodsItem.addView(line, lps3);
				
				RelativeLayout row2 = new RelativeLayout(this);
				LinearLayout.LayoutParams lps4 =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				lps4.setMargins(0, 0, 0, 4);
				
				appendGoodsScale(i, row2);
				goodsItem.addView(row2, lps4);
			}
			
			// This must run before the findViewById calls below, since they search the content
			// view just set.
			setContentView(sv);
			
			// Compaction keeps order. For example, temp rows [ids, null, ids] give num 2, and temp
			// rows 0 and 2 become rows 0 and 1, matching cards 0 and 1.
			this.commodityIdArray = new int[num][];
			for (int i = 0, j = 0; i < commodityIdArraytemp.length; i++) {
				if (commodityIdArraytemp[i] != null && commodityIdArraytemp[i].length > 0) {
					this.commodityIdArray[j++] = commodityIdArraytemp[i];
				}
			}
			
			for (int i = 0; i < num; i++) {
				
				nameArray[i] = Commodity.getCommodityName(mSQLiteDatabase, commodityIdArray[i]);
				
				// Finds card i's name spinner; for card 1 that is id 12.
				Spinner spinner = (Spinner) findViewById(i * GOODS_CONTROL_ID_BASE + GOODS_NAME_SPINNER_INDEX);
				if (spinner != null && nameArray[i] != null) {
					mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner1, nameArray[i]);
					mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
					spinner.setAdapter(mAdapter);					
					spinner.setPrompt("请选择商品");
					// A Spinner also reports its initial selection to the listener, so each scale
					// spinner gets filled for the first name without user input.
					spinner.setOnItemSelectedListener(goodsItemSelListener);
				}
				
			}
		
		}
	}
	
	/**
	 * 商品名称选择事件	
	 */
	private OnItemSelectedListener goodsItemSelListener = new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long arg3) {
		
			// v is the row the spinner now shows and can be null, hence the check.
			if (v != null && v instanceof TextView) {
				((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE - 1);
			}
			
			int id = adapterView.getId();
			// Recovers the card from the spinner id, then moves to the scale spinner in the same
			// card. For example, 22 / 10 gives card 2, and 22 + 4 - 2 gives 24.
			int index = id / GOODS_CONTROL_ID_BASE;
			//商品规格ID
			id = id + GOODS_SCALE_SPINNER_INDEX - GOODS_NAME_SPINNER_INDEX;
			
			Spinner spinner = (Spinner) findViewById(id);
			if (spinner != null) {
				String goodsName = (String)adapterView.getSelectedItem();
				// A missing selection is looked up as an empty name, not null.
				if (goodsName == null) {
					goodsName = "";
				}
				// Looks up the scales for the chosen name among this card's ids only.
				String[] scaleArray = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[index], goodsName);
				
				// When no scales come back, the scale spinner keeps whatever adapter it had.
				if (scaleArray != null) {			
					mAdapter = new ArrayAdapter<String>(DisplayPolicyTabCommodityActivity.this, 
							R.layout.myspinner1, scaleArray);
					mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
					spinner.setAdapter(mAdapter);
					
					spinner.setPrompt("请选择商品规格");
					spinner.setOnItemSelectedListener(goodsScaleSelListener);
				
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * 商品规格选择事件
	 */
	private OnItemSelectedListener goodsScaleSelListener = new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
		
			// Only restyles the shown row. The selected scale is read nowhere in this class.
			if (v != null && v instanceof TextView) {
				((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE - 1);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * 添加商品名称
	 */
	private void appendGoodsName(int index, RelativeLayout parent) {

		// For index 3 this gives a base of 30, so the label gets 31 and the spinner gets 32, which
		// setViews looks up by the same formula.
		int id = index * GOODS_CONTROL_ID_BASE;
		
		//商品名称标识符
		TextView nameTv = new TextView(this);
		// The id must be set before the spinner's RIGHT_OF rule below, which refers to it.
		nameTv.setId(id + GOODS_NAME_LABEL_INDEX);
		nameTv.setPadding(0, 0, 0, 0);
		nameTv.setText("品名:");
		nameTv.setGravity(Gravity.CENTER_VERTICAL);
		nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		nameTv.setTextColor(getResources().getColor(R.color.text_color));
		RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rps.addRule(RelativeLayout.CENTER_VERTICAL);
		rps.setMargins(16, 0, 0, 0);
		parent.addView(nameTv, rps);
		
		//商品名称下拉列表
		Spinner nameSpinner = new Spinner(this);
		nameSpinner.setId(id + GOODS_NAME_SPINNER_INDEX);
		nameSpinner.setBackgroundResource(R.color.transparent);
		RelativeLayout.LayoutParams rps1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The spinner fills the width to the right of the label, so the arrow added next sits over
		// its right end.
		rps1.addRule(RelativeLayout.RIGHT_OF, id + GOODS_NAME_LABEL_INDEX);
		rps1.addRule(RelativeLayout.CENTER_VERTICAL);
		rps1.setMargins(12, 0, 0, 0);
		parent.addView(nameSpinner, rps1);
		
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.down_arrow);
		RelativeLayout.LayoutParams rps2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The arrow is pinned to the right edge with a 12px inset, over the full-width spinner.
		rps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rps2.addRule(RelativeLayout.CENTER_VERTICAL);
		rps2.setMargins(0, 0, 12, 0);
		parent.addView(image, rps2);
		
	}
	
	/**
	 * 添加商品规格类容
	 */
	private void appendGoodsScale(int index, RelativeLayout parent) {

		// For index 3 the scale label gets 33 and the spinner gets 34. The name listener reaches
		// 34 by adding 2 to the name spinner's id.
		int id = index * GOODS_CONTROL_ID_BASE;
		
		//商品规格标识符
		TextView scaleTv = new TextView(this);
		scaleTv.setId(id + GOODS_SCALE_LABEL_INDEX);
		scaleTv.setPadding(0, 0, 0, 0);
		scaleTv.setText("规格:");
		scaleTv.setGravity(Gravity.CENTER_VERTICAL);
		scaleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		scaleTv.setTextColor(getResources().getColor(R.color.text_color));
		RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rps.addRule(RelativeLayout.CENTER_VERTICAL);
		rps.setMargins(16, 0, 0, 0);
		parent.addView(scaleTv, rps);
		
		//商品规格下拉列表
		Spinner scaleSpinner = new Spinner(this);
		scaleSpinner.setId(id + GOODS_SCALE_SPINNER_INDEX);
		scaleSpinner.setBackgroundResource(R.color.transparent);
		RelativeLayout.LayoutParams rps1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchors the scale spinner to this card's scale label, so the label must be added with
		// its id first.
		rps1.addRule(RelativeLayout.RIGHT_OF, id + GOODS_SCALE_LABEL_INDEX);
		rps1.addRule(RelativeLayout.CENTER_VERTICAL);
		rps1.setMargins(12, 0, 0, 0);
		parent.addView(scaleSpinner, rps1);
		
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.down_arrow);
		RelativeLayout.LayoutParams rps2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rps2.addRule(RelativeLayout.CENTER_VERTICAL);
		rps2.setMargins(0, 0, 12, 0);
		parent.addView(image, rps2);
		
	}
}
