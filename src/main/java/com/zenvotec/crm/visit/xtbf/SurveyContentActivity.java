/*
 * Lets the user score ten visit-survey items from 1 to 10 and requires two detail screens to be
 * filled in before the scores are kept. Each scored row opens a NumSelectView, and the chosen
 * value goes into the shared score array and its TextView. The SKU and POSM rows start SkuActivity
 * and POSMActivity for a result; onActivityResult stores the returned counts in skuNum and posNum.
 * The save button, the title-bar back button and the hardware back key all run saveData. saveData
 * writes the scores, the counts and their total to the application's visit info and closes the
 * screen only when no score or count is zero. Fields also pass through the instance-state Bundle
 * so they survive re-creation.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.NumSelectView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**
 * 访查内容
 */

public class SurveyContentActivity  extends Activity {
	
	/**
	 * Request codes for the two detail screens.
	 */
	private static final int SKU_RESULT = 1;              //品项齐全度跳转
	private static final int POS_RESULT = 2;              //POSM跳转                      
	private TextView serveType;                           //服务巡查标准                        
	private TextView standardType;                        //产品执行标准          
	private TextView dataType;                            //SRP标价/价格标签数据        
	private TextView maintainType;                        //经销商维护         
	private TextView completeType;                        //产品完整度          
	private TextView posmType;                            //产品生动化与POS使用        
	private TextView priceType;
	private TextView stockType;                           //主要质量库存缺货情况      
	private TextView saleType;                            //每个SKU和POP销售趋势 
	private TextView timeType;                            //拜访时长
	private LinearLayout dataLayout;                      //SRP标价/价格标签
	private LinearLayout serveLayout;                     //服务巡查
	private LinearLayout standardLayout;                  //产品执行
	private LinearLayout maintainLayout;                  //经销商维护
	private LinearLayout completeLayout;                  //产品完整度
	private LinearLayout posmLayout;                      //POS使用
	private LinearLayout posmImg;                        //POS图片
	private LinearLayout productCompleteImg;             //产品完整度图片
	private LinearLayout priceLayout;
	private LinearLayout stockLayout;                     //主要质量库存
	private LinearLayout saleLayout;                      //每个SKU和POP销售趋势
	private LinearLayout timeLayout;
	/**
	 * Ten scores, one per row: 0 serve, 1 standard, 2 data, 3 maintain, 4 complete, 5 posm, 6
	 * price, 7 stock, 8 sale, 9 time. A value of 0 means the row has not been scored yet, and
	 * saveData checks for that.
	 */
	private int score[];
	/**
	 * Sum of the ten scores, worked out only in saveData just before it is written to the visit
	 * info.
	 */
	private int totalscore = 0;                          //总分
    private int shopID = 0;
    private int personID = 0; 
    /**
     * Holds the request code chosen in openQueryVisit so the dialog's confirm callback knows which
     * detail screen to start.
     */
    private int intoType;
    private int planID; 
    private int visitType;
    /**
     * A value of 0 means the SKU detail has not been filled in. It is set from the visit info,
     * from SkuActivity's result or from restored state.
     */
    private int skuNum;                                 //产品完整度项值计数
    private int posNum;                                 //pos项值计数
    private CrmApplication crmApplication;
	/**
	 * Reads the shop, person and visit-type extras, builds the title bar, binds every score row to
	 * myOnClickListener, loads earlier scores and wires the two detail-screen entries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		setContentView(R.layout.survey_content);
		
		// Missing extras fall back to 0.
		shopID      = getIntent().getIntExtra("shopID", 0);
		personID    = getIntent().getIntExtra("personID", 0);
		visitType   = this.getIntent().getIntExtra("visitType", 0);
		
		initTitleBar();
		
		serveType      = (TextView) findViewById(R.id.serve_type);
		standardType   = (TextView) findViewById(R.id.standard_type);
		dataType       = (TextView) findViewById(R.id.data_type);
		maintainType   = (TextView) findViewById(R.id.maintain_type);
		completeType   = (TextView) findViewById(R.id.complete_type);
		posmType       = (TextView) findViewById(R.id.posm_type);
		priceType      = (TextView) findViewById(R.id.price_type);
		stockType      = (TextView) findViewById(R.id.stock_type);
		saleType       = (TextView) findViewById(R.id.sale_type);
		timeType       = (TextView) findViewById(R.id.time_type);
		
		serveLayout    = (LinearLayout) findViewById(R.id.serve_layout);
		standardLayout = (LinearLayout) findViewById(R.id.standard_layout);
		dataLayout     = (LinearLayout) findViewById(R.id.data_layout);
		maintainLayout = (LinearLayout) findViewById(R.id.maintain_layout);
		completeLayout = (LinearLayout) findViewById(R.id.complete_layout);
		posmLayout     = (LinearLayout) findViewById(R.id.posm_layout);
		priceLayout    = (LinearLayout) findViewById(R.id.price_layout );   
		stockLayout    = (LinearLayout) findViewById(R.id.stock_layout);
		saleLayout     = (LinearLayout) findViewById(R.id.sale_layout);
		timeLayout     = (LinearLayout) findViewById(R.id.time_layout );
        
		// These two views are hidden on this screen, and no other code here uses them.
		TextView linetxt                  = (TextView)findViewById(R.id.line1);
		linetxt.setVisibility(View.GONE);
		RelativeLayout serveRelay         =(RelativeLayout)findViewById(R.id.layout1);
		serveRelay.setVisibility(View.GONE);  
		                    
		serveLayout.setOnClickListener(myOnClickListener);
		standardLayout.setOnClickListener(myOnClickListener);
		dataLayout.setOnClickListener(myOnClickListener);
		maintainLayout.setOnClickListener(myOnClickListener);
		completeLayout.setOnClickListener(myOnClickListener);
		posmLayout.setOnClickListener(myOnClickListener);
		priceLayout.setOnClickListener(myOnClickListener);
		stockLayout.setOnClickListener(myOnClickListener);
		saleLayout.setOnClickListener(myOnClickListener);
		timeLayout.setOnClickListener(myOnClickListener);
		// This must run after the TextViews above are found, because loadScoreData writes earlier
		// scores into them.
		loadScoreData();//初始化评分值
		productCompleteImg=(LinearLayout)findViewById(R.id.skuinput_layout);//品项全度
		// The current skuNum is passed so SkuActivity gets the count already recorded. The result
		// comes back under request code SKU_RESULT.
		productCompleteImg.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("skuNum", skuNum);
				intent.setClass(SurveyContentActivity.this, SkuActivity.class);
				startActivityForResult(intent,SKU_RESULT);
			}
		});
		posmImg=(LinearLayout)findViewById(R.id.posinput_layout);//POSM评分
		posmImg.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("shopID",shopID);
				intent.putExtra("personID", personID);
				intent.putExtra("posNum", posNum);
				// The visit type is read from Global.G here, not from the visitType field taken
				// from the intent.
				intent.putExtra("visitType", Global.G.getVisitType().ordinal());
				intent.setClass(SurveyContentActivity.this, POSMActivity.class);
				startActivityForResult(intent,POS_RESULT);
			}
		});
	}

     /**
      * Runs after onCreate when the activity is re-created, so these values replace the ones
      * loadScoreData took from the visit info. It assumes the saved array has at least ten
      * entries, which holds because loadScoreData always leaves a ten-slot array.
      */
     protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopID      = savedInstanceState.getInt("shopID");                 //商店ID
		personID    = savedInstanceState.getInt("personID");                //人员ID
		intoType    = savedInstanceState.getInt("intoType");                //入口类型
		planID      = savedInstanceState.getInt("planID");                    //计划ID
		visitType   = savedInstanceState.getInt("visitType");                  
		skuNum      = savedInstanceState.getInt("skuNum");                 
		posNum      = savedInstanceState.getInt("posNum");                 
		totalscore = savedInstanceState.getInt("totalscore");                   
		score = savedInstanceState.getIntArray("score");                       
		showRestoredScore(serveType, score[0]);
		showRestoredScore(standardType, score[1]);
		showRestoredScore(dataType, score[2]);
		showRestoredScore(maintainType, score[3]);
		showRestoredScore(completeType, score[4]);
		showRestoredScore(posmType, score[5]);
		showRestoredScore(priceType, score[6]);
		showRestoredScore(stockType, score[7]);
		showRestoredScore(saleType, score[8]);
		showRestoredScore(timeType, score[9]);
	}

	/**
	 * Shows a restored score with the 分 suffix. It leaves the view unchanged for 0, so an unscored
	 * row keeps its layout text.
	 */
	private void showRestoredScore(TextView view, int value) {
		if (value != 0) {
			view.setText(String.valueOf(value) + "分");
		}
	}

	/**
	 * Saves every field that onRestoreInstanceState reads back, under the same keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    	outState.putInt("shopID", shopID);
    	outState.putInt("personID", personID);
    	outState.putInt("intoType", intoType);
    	outState.putInt("planID", planID);
    	outState.putInt("visitType", visitType);
    	outState.putInt("skuNum", skuNum);
    	outState.putInt("posNum", posNum);
    	outState.putInt("totalscore", totalscore);
    	outState.putIntArray("score", score);
	}
	
	/**
	 * Both title-bar buttons call saveData, so neither one closes the screen unless all items and
	 * both detail counts are filled in.
	 */
	private void initTitleBar(){
    	Button btnFinish = (Button)findViewById(R.id.common_btn_right);
        btnFinish.setVisibility(View.VISIBLE);    
    	btnFinish.setText("保存");
    	btnFinish.setWidth(Global.G.getTwoWidth());
        btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				saveData();
			}
		});
        TextView textView = (TextView)findViewById(R.id.commontitle_textview);
        textView.setText("访查内容");
        Button btnBack = (Button)findViewById(R.id.common_btn_left);   
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				saveData();
			}
		});
    }
    //把所有值都设为0 或者设置为之前的值
	private void loadScoreData(){
		// Earlier scores are reused only when the array exists, has at least ten entries and the
		// first score is non-zero. Otherwise a fresh all-zero array means nothing is scored yet,
		// and skuNum and posNum stay 0.
		score = this.crmApplication.getVisitInfo().scores;
		if(score==null||score.length <10||score[0]==0){
			score = new int[10];
		}else{
		    skuNum 		= this.crmApplication.getVisitInfo().getSkuNum();
			posNum 		= this.crmApplication.getVisitInfo().getPosNum();
			// These values are shown without the 分 suffix that the picker callbacks and the
			// restore path add.
			serveType.setText(String.valueOf(score[0])); 
			standardType.setText(String.valueOf(score[1])); 
			dataType.setText(String.valueOf(score[2])); 
			maintainType.setText(String.valueOf(score[3])); 
			completeType.setText( String.valueOf(score[4])); 
			posmType.setText(String.valueOf(score[5])); 
			priceType.setText(String.valueOf(score[6])); 
			stockType.setText(String.valueOf(score[7])); 
			saleType.setText(String.valueOf( score[8]));   
			timeType.setText(String.valueOf( score[9]));   
		}
	}
	
	/**
	 * Checks in order: every score set, then the SKU count, then the POS count. It stops at the
	 * first failure, so the user fixes one problem per attempt. Only when all pass are the values
	 * written to the visit info and the activity finished.
	 */
	private void saveData() {
		int i = 0;      //项值下标
		// The empty-bodied loop stops at the first zero score. If score[3] is 0, i ends at 3 and
		// the warning shows; i reaches 10 only when every score is non-zero.
		for( i = 0;i < 10 && score[i] != 0;i++);
		if(i<10){
			ShowWarningDialog showDialog = new ShowWarningDialog();
			showDialog.openAlertWin(this, "所有项都需评分,请给未评分的项评分", false);
		}else if(skuNum == 0){//品项齐全度
			openQueryVisit("请填写品项齐全度项具体信息",SKU_RESULT);
		}else if(posNum == 0){//品POS使用项
			openQueryVisit("请填写产品生动化与POS使用项具体信息",POS_RESULT);
		}else{
			crmApplication.getVisitInfo().setSkuNum(skuNum);
			crmApplication.getVisitInfo().setPosNum(posNum);
			crmApplication.getVisitInfo().setScores(score);
			// Resets totalscore before adding up. For example, ten scores of 7 give 70.
			for(totalscore = 0, i = 0; i < 10; i++) totalscore += score[i];
			crmApplication.getVisitInfo().setTotalScore(totalscore); 
			finish();
		}
	}
	/**
	 * type is kept in intoType and also used as the request code. SKU_RESULT opens SkuActivity,
	 * and any other value opens POSMActivity.
	 */
	private void openQueryVisit(String msg,int type) {
		// This value is read later, inside the confirm callback, and is also the request code, so
		// onActivityResult sends the result to skuNum or posNum.
		intoType = type;
		DialogView dialog = new DialogView(SurveyContentActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				if(intoType == SKU_RESULT){
					intent.setClass(SurveyContentActivity.this, SkuActivity.class);
				}else{
					intent.putExtra("shopID",shopID);
					intent.putExtra("personID", personID);
					intent.putExtra("visitType", Global.G.getVisitType().ordinal());
					intent.setClass(SurveyContentActivity.this, POSMActivity.class);
				}
			    // SKU_RESULT starts SkuActivity with no extras. Any other code starts POSMActivity
			    // with the shop, person and visit type.
			    startActivityForResult(intent, intoType);
			 }
		},msg);
		dialog.show();
		// The confirm-button label is set after show().
		dialog.setConfirmBtnText("立即填写");
	}
	/**
	 * 评分项点击监听,弹出1-10分选择
	 */
	private ZenvotecOnClickListener myOnClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Each case hands NumSelectView the zero-based current value (score - 1) and the range
			// 1 to 10. It stores the picked index plus one and shows it with the 分 suffix.
			switch (v.getId()) {
			case R.id.time_layout:  // 访查时长
					// An unscored row passes -1 as the starting index. Picking index 4 sets
					// score[9] to 5 and shows 5分.
					new NumSelectView(SurveyContentActivity.this,(score[9] - 1), 1, 10, new NumSelectView.NumListener() {
						@Override
						public void onNumChange(int mNum) {
							score[9] = mNum+ 1;
							timeType.setText(String.valueOf(score[9])+"分");
						}
					});
				break;
			case R.id.serve_layout:  // 服务巡查标准
				new NumSelectView(SurveyContentActivity.this,(score[0] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[0] = mNum+ 1;
						serveType.setText(String.valueOf(score[0])+"分");
					}
				});
			    break;
			case R.id.standard_layout: // 产品执行标准
				new NumSelectView(SurveyContentActivity.this,(score[1] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[1] = mNum+ 1;
						standardType.setText(String.valueOf(score[1])+"分");
					}
				});
			    break;
			case R.id.data_layout: // SRP标价/价格标签数据
				new NumSelectView(SurveyContentActivity.this,(score[2] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[2] = mNum+ 1;
						dataType.setText(String.valueOf(score[2])+"分");
					}
				});
			    break;
			case R.id.maintain_layout: // 经销商维护
				new NumSelectView(SurveyContentActivity.this,(score[3] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[3] = mNum + 1;
						maintainType.setText(String.valueOf(score[3])+"分");
					}
				});
			    break;
			case R.id.complete_layout: // 产品完整度
				new NumSelectView(SurveyContentActivity.this,(score[4] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[4] = mNum + 1;
						completeType.setText(String.valueOf(score[4])+"分");
					}
				});
			    break;
			case R.id.posm_layout: // 产品生动化与POS使用
				new NumSelectView(SurveyContentActivity.this,(score[5] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[5] = mNum + 1;
						posmType.setText(String.valueOf(score[5])+"分");
					}
				});
			    break;
			case R.id.price_layout:
				new NumSelectView(SurveyContentActivity.this,(score[6] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[6] = mNum + 1;
						priceType.setText(String.valueOf( score[6])+"分");
					}
				});
			    break;
			case R.id.stock_layout: // 主要质量库存缺货情况
				new NumSelectView(SurveyContentActivity.this,(score[7] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[7] = mNum + 1;
						stockType.setText(String.valueOf(score[7])+"分");
					}
				});
			    break;
			case R.id.sale_layout: // 产品每个SKU和POP本月销售趋势
				new NumSelectView(SurveyContentActivity.this,(score[8] - 1), 1, 10, new NumSelectView.NumListener() {
					@Override
					public void onNumChange(int mNum) {
						score[8] = mNum + 1;
						saleType.setText(String.valueOf(score[8])+"分");
					}
				});
			    break;
			}
		}
	};

	/**
	 * The back key is consumed and sent to saveData, so leaving by back works like pressing save.
	 * All other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveData();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Results are matched by request code. SKU_RESULT updates skuNum and POS_RESULT updates
	 * posNum.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves both counts unchanged. If the extras lack the key,
		// Bundle.getInt gives 0, which saveData treats as not filled in.
		if(data!=null){
			Bundle bun = data.getExtras();
			if(requestCode == SKU_RESULT){
				skuNum = bun.getInt("skuNum");
			}else if(requestCode == POS_RESULT){
				posNum = bun.getInt("posNum");
			}
		}
	}
	/**
	 * Only calls the base class; the activity releases nothing of its own here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
