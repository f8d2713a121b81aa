/*
 * Collects eight integer scores for a market visit, plus a SKU count and a POSM count, and writes
 * them into the application's visit info. Each score row opens a NumSelectView, and the two counts
 * come back from SkuActivity and POSMActivity through onActivityResult. Scores already stored on
 * the visit info are loaded in onCreate, and the Bundle carries all values across recreation. The
 * save button, the left button and the back key all go through saveData, which finishes the
 * activity only when every score and both counts are nonzero.
 */
package com.zenvotec.crm.visit.sccf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.NumSelectView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.xtbf.POSMActivity;
import com.zenvotec.crm.visit.xtbf.SkuActivity;
import com.zenvotec.crm.yinlu.R;

public class MarketVisitContentActivity extends Activity {

	/**
	 * Request codes that tell onActivityResult which child screen answered; openQueryVisit also
	 * stores SKU_RESULT or POS_RESULT in intoType to pick the screen to open.
	 */
	private static final int SKU_RESULT = 1;
	private static final int POS_RESULT = 2;
	private TextView mTxtProductHint;
	private TextView mTxtPosmHint;
	private CrmApplication crmApplication;
	/**
	 * A count of 0 means that detail was never filled in, and saveData will not finish while
	 * either count is 0.
	 */
	private int skuNum;
	private int posNum;
	private int shopID;
	private int personID;
	/**
	 * Either the array held by the visit info or a fresh all-zero int[8], as chosen in
	 * loadScoreData.
	 */
	private int []scores;
	/**
	 * Each point is 0 until the user picks a value, so 0 means "unscored" throughout this class.
	 */
	private int servePoint;
	private int completePoint;
	private int posmPoint;
	private int pricePoint;
	private int casePoint;
	private int stockPoint;
	private int salePoint;
	private int timePoint;
	/**
	 * Kept in the instance Bundle along with the points and counts.
	 */
	private int intoType;
	private TextView serveType;
	private TextView completeType;
	private TextView posmType;
	private TextView priceType;
	private TextView caseType;
	private TextView stockType;
	private TextView saleType;
	private TextView timeType;
	private LinearLayout serveLayout;
	private LinearLayout completeLayout;
	private LinearLayout posmLayout;
	private LinearLayout priceLayout;
	private LinearLayout caseLayout;
	private LinearLayout stockLayout;
	private LinearLayout saleLayout;
	private LinearLayout timeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must be looked up before loadScoreData runs, because it writes into them; a
		// missing shopID or personID extra reads as 0.
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication)getApplication();
		setContentView(R.layout.market_content);
		shopID = getIntent().getIntExtra("shopID", 0);
		personID = getIntent().getIntExtra("personID", 0);
		initTitleBar();
		serveType = (TextView)findViewById(R.id.serve_type);
		completeType = (TextView)findViewById(R.id.complete_type);
		posmType = (TextView)findViewById(R.id.posm_type);
		priceType = (TextView)findViewById(R.id.price_type);
		caseType = (TextView)findViewById(R.id.case_type);
		stockType = (TextView)findViewById(R.id.stock_type);
		saleType = (TextView)findViewById(R.id.sale_type);
		timeType = (TextView)findViewById(R.id.time_type);
		serveLayout = (LinearLayout)findViewById(R.id.serve_layout);
		completeLayout = (LinearLayout)findViewById(R.id.complete_layout);
		posmLayout = (LinearLayout)findViewById(R.id.posm_layout);
		priceLayout = (LinearLayout)findViewById(R.id.price_layout);
		caseLayout = (LinearLayout)findViewById(R.id.case_layout);
		stockLayout = (LinearLayout)findViewById(R.id.stock_layout);
		saleLayout = (LinearLayout)findViewById(R.id.sale_layout);
		timeLayout = (LinearLayout)findViewById(R.id.time_layout);
		serveLayout.setOnClickListener(myOnClickListener);
		completeLayout.setOnClickListener(myOnClickListener);
		posmLayout.setOnClickListener(myOnClickListener);
		priceLayout.setOnClickListener(myOnClickListener);
		caseLayout.setOnClickListener(myOnClickListener);
		stockLayout.setOnClickListener(myOnClickListener);
		saleLayout.setOnClickListener(myOnClickListener);
		timeLayout.setOnClickListener(myOnClickListener);
		
		mTxtProductHint = (TextView)findViewById(R.id.complete_hint);
		mTxtProductHint.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View paramView) {
				Intent intent=new Intent();
				// Passes the current count so the SKU screen can start from it; the new count
				// comes back under SKU_RESULT.
				intent.putExtra("skuNum", skuNum);
				intent.setClass(MarketVisitContentActivity.this,SkuActivity.class);
				startActivityForResult(intent, SKU_RESULT);
			}
			
		});
		mTxtPosmHint = (TextView)findViewById(R.id.posm_hint);
		mTxtPosmHint.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View paramView) {
				Intent intent=new Intent();
				// Sends the shop, person, current count and visit type ordinal; the new count
				// comes back under POS_RESULT.
				intent.putExtra("shopID", shopID);
				intent.putExtra("personID", personID);
				intent.putExtra("posNum", posNum);
				intent.putExtra("visitType",Global.G.getVisitType().ordinal());
				intent.setClass(MarketVisitContentActivity.this,POSMActivity.class);
				startActivityForResult(intent, POS_RESULT);
			}
			
		});
		loadScoreData();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so values from the Bundle replace those loadScoreData
		// read from the visit info; the keys must match onSaveInstanceState.
		super.onRestoreInstanceState(savedInstanceState);
		servePoint = savedInstanceState.getInt("servePoint");
		completePoint = savedInstanceState.getInt("completePoint");
		posmPoint = savedInstanceState.getInt("posmPoint");
		pricePoint = savedInstanceState.getInt("pricePoint");
		casePoint = savedInstanceState.getInt("casePoint");
		stockPoint = savedInstanceState.getInt("stockPoint");
		salePoint = savedInstanceState.getInt("salePoint");
		timePoint = savedInstanceState.getInt("timePoint");
		intoType = savedInstanceState.getInt("intoType");
		skuNum = savedInstanceState.getInt("skuNum");
		posNum = savedInstanceState.getInt("posNum");
		showPoint(serveType, servePoint);
		showPoint(completeType, completePoint);
		showPoint(posmType, posmPoint);
		showPoint(priceType, pricePoint);
		showPoint(caseType, casePoint);
		showPoint(stockType, stockPoint);
		showPoint(saleType, salePoint);
		showPoint(timeType, timePoint);
	}

	private void showPoint(TextView view, int point){
		// Zero is skipped so an unscored row keeps its layout text; a point of 7 is shown as "7分".
		if(point!=0){
			view.setText(point+"分");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every key written here is read back in onRestoreInstanceState.
		outState.putInt("servePoint", servePoint);
		outState.putInt("completePoint", completePoint);
		outState.putInt("posmPoint", posmPoint);
		outState.putInt("pricePoint", pricePoint);
		outState.putInt("casePoint", casePoint);
		outState.putInt("stockPoint", stockPoint);
		outState.putInt("salePoint", salePoint);
		outState.putInt("timePoint", timePoint);
		outState.putInt("intoType", intoType);
		outState.putInt("skuNum", skuNum);
		outState.putInt("posNum", posNum);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is used whatever its result code, and Bundle.getInt yields 0 for a
		// missing key, which saveData treats as not filled in.
		if(data!=null){
			if(requestCode==SKU_RESULT){
				skuNum = data.getExtras().getInt("skuNum");
			}else if(requestCode==POS_RESULT){
				posNum = data.getExtras().getInt("posNum");
			}
		}
	}
	private void initTitleBar(){
		// Both title buttons run saveData, so leaving by either one goes through the same
		// validation as the back key.
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("保存");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View arg0) {
				saveData();
			}
		});
		((TextView) findViewById(R.id.commontitle_textview)).setText("访查内容");
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View arg0) {
				saveData();
			}
		});
	}
	// The selector index is zero-based while scores start at 1
	private ZenvotecOnClickListener myOnClickListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			switch(v.getId()){
			case R.id.serve_layout:
				// Example: an unscored servePoint of 0 passes -1 as the start index; picking index
				// 7 stores 8 and shows "8分". Serve, price, case, stock, sale and time pass 10,
				// while complete and posm pass 20.
				new NumSelectView(MarketVisitContentActivity.this, servePoint-1, 1, 10, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						servePoint = selectNum+1;		
						serveType.setText(servePoint+"分");
					}
				});
				break;
			case R.id.complete_layout:
				// The completeness and POSM rows pass 20 where the other six pass 10.
				new NumSelectView(MarketVisitContentActivity.this, completePoint-1, 1, 
						20, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						completePoint = selectNum+1;
						completeType.setText(completePoint+"分");
					}
				});
				break;
			case R.id.posm_layout:
				new NumSelectView(MarketVisitContentActivity.this, posmPoint-1, 1,
						20, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						posmPoint = selectNum+1;
						posmType.setText(posmPoint+"分");
					}
				});
				break;
			case R.id.price_layout:
				new NumSelectView(MarketVisitContentActivity.this, pricePoint-1, 1,
						10, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						pricePoint = selectNum+1;
						priceType.setText(pricePoint+"分");
					}
				});
				break;
			case R.id.case_layout:
				new NumSelectView(MarketVisitContentActivity.this, casePoint-1, 1,
						10, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						casePoint = selectNum+1;
						caseType.setText(casePoint+"分");
					}
				});
				break;
			case R.id.stock_layout:
				new NumSelectView(MarketVisitContentActivity.this, stockPoint-1, 1,
						10, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						stockPoint = selectNum+1;
						stockType.setText(stockPoint+"分");
					}
				});
				break;
			case R.id.sale_layout:
				new NumSelectView(MarketVisitContentActivity.this, salePoint-1, 1,
						10, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						salePoint = selectNum+1;
						saleType.setText(salePoint+"分");
					}
				});
				break;
			case R.id.time_layout:
				new NumSelectView(MarketVisitContentActivity.this, timePoint-1, 1,
						10, new NumSelectView.NumListener() {
					public void onNumChange(int selectNum) {
						timePoint = selectNum+1;
						timeType.setText(timePoint+"分");
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	private void loadScoreData(){
		// The visit info's stored order is serve, complete, posm, price, case, stock, sale, time
		// at indices 0 to 7.
		scores  = crmApplication.getVisitInfo().scores;
		// Stored scores are used only when there are at least eight and the first is nonzero;
		// otherwise every point stays 0 and the counts are left as they are.
		if(scores!=null&&scores.length>=8&&scores[0]!=0){
			skuNum = crmApplication.getVisitInfo().getSkuNum();
			posNum = crmApplication.getVisitInfo().getPosNum();
			servePoint = scores[0];
			completePoint = scores[1];
			posmPoint = scores[2];
			pricePoint = scores[3];
			casePoint = scores[4];
			stockPoint = scores[5];
			salePoint = scores[6];
			timePoint = scores[7];
			
			// These rows show the bare number, without the "分" suffix that the selectors and
			// showPoint add.
			serveType.setText(String.valueOf(servePoint));
			completeType.setText(String.valueOf(completePoint));
			posmType.setText(String.valueOf(posmPoint));
			priceType.setText(String.valueOf(pricePoint));
			caseType.setText(String.valueOf(casePoint));
			stockType.setText(String.valueOf(stockPoint));
			saleType.setText(String.valueOf(salePoint));
			timeType.setText(String.valueOf(timePoint));
		}else{
			// A fresh all-zero array.
			scores = new int[8];
		}
	}
	private void saveData(){
		// Scores are checked first, then skuNum, then posNum, so the user is sent to at most one
		// child screen per attempt.
		if(servePoint!=0&&casePoint!=0&&completePoint!=0&&
				posmPoint!=0&&pricePoint!=0&&stockPoint!=0
				&&salePoint!=0&&timePoint!=0){
			if(skuNum==0){
				openQueryVisit("请填写品项齐全度项具体信息",SKU_RESULT);
				return;
			}else if(posNum==0){
				openQueryVisit("请填写产品生动化与POS使用项具体信息",POS_RESULT);
				return;
			}
			// The order must match the indices loadScoreData reads, or scores would land in the
			// wrong rows on the next visit.
			int []score = {servePoint,completePoint,posmPoint,pricePoint,casePoint,stockPoint,salePoint,timePoint};
			crmApplication.getVisitInfo().setSkuNum(skuNum);
			crmApplication.getVisitInfo().setPosNum(posNum);
			crmApplication.getVisitInfo().setScores(score);
			// This is the only place the activity finishes itself.
			this.finish();
		}else{
			new ShowWarningDialog().openAlertWin(MarketVisitContentActivity.this, "所有项都需评分,请给未评分的项评分", false);
		}
	}
	private void openQueryVisit(String msg,int type){
		// Stored in a field so the confirm callback can read it and it survives recreation.
		// SKU_RESULT opens the SKU screen and any other value opens the POSM screen.
		intoType = type;
		// Only confirming opens the child screen; dismissing the dialog leaves the user here with
		// nothing saved.
		DialogView dialog = new DialogView(MarketVisitContentActivity.this, new DialogView.ConfirmListener() {

			public void onConfirm() {
				int requestCode = 0;
				Intent intent = new Intent();
				if(intoType == SKU_RESULT){
					requestCode = SKU_RESULT;
					intent.setClass(MarketVisitContentActivity.this, SkuActivity.class);
				
				} else {
					// No count extra is sent on this path, because it is reached only when that
					// count is 0.
					requestCode = POS_RESULT;
					intent.putExtra("shopID", shopID);
					intent.putExtra("personID", personID);
					intent.putExtra("visitType",Global.G.getVisitType().ordinal());
					intent.setClass(MarketVisitContentActivity.this, POSMActivity.class);
				}
				startActivityForResult(intent, requestCode);
			}
		},msg);
		dialog.show();
		// The confirm button text is set after show().
		dialog.setConfirmBtnText("立即填写");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it never closes the screen by default; it either saves and finishes
		// or shows a warning or prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Only delegates to the superclass; no state is released here.
		super.onDestroy();
	}
}
