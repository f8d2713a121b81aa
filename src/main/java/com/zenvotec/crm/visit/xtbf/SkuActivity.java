/*
 * Collects an SKU item count, prefilled from the "skuNum" extra, and returns it under the same key
 * with RESULT_OK once saving passes validation. The back button finishes without setting a result,
 * so the caller gets RESULT_CANCELED. saveData is reached only from the save button that
 * initTitleBar wires up.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/* 需求：品项齐全度界面，
 * 	需要界面输入SKU数项，
 */
public class SkuActivity extends Activity {
	private EditText skuNumEdt;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.suk_num);
        skuNumEdt = (EditText)findViewById(R.id.suk_edt);
    	
        // 0 is both the default for a missing extra and a stored count of zero; neither is
        // prefilled.
        int skuNum = getIntent().getIntExtra("skuNum", 0);
    	
    	if(skuNum != 0)
    	{
    		skuNumEdt.setText(String.valueOf(skuNum));
    	}
    	
    	initTitleBar();
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
    
    /**
     * 标题栏
     */
    private void initTitleBar()
    {
       
       Button btnFinish = (Button) findViewById(R.id.common_btn_right);
       btnFinish.setVisibility(View.VISIBLE);
       btnFinish.setText("保存");
       btnFinish.setWidth(Global.G.getTwoWidth());
       btnFinish.setOnClickListener(new ZenvotecOnClickListener()
       {
           @Override
           public void onNewClick(View v)
           {
        	   saveData();
        	   
           }
       });
       TextView textViewtitle = (TextView)findViewById(R.id.commontitle_textview);
       textViewtitle.setText("品项齐全度");
       Button btnBack = (Button) findViewById(R.id.common_btn_left);
       btnBack.setVisibility(View.VISIBLE);
       btnBack.setWidth(Global.G.getTwoWidth());
       btnBack.setOnClickListener(new ZenvotecOnClickListener()
       {
           @Override
           public void onNewClick(View v)
           {
        	   finish();
           }
       });        
    }
    
    private void saveData()
    {
    	// Rejects empty input, then anything over 9 characters, which keeps a nine-digit number
    	// within int range. The length is measured before trimming, so surrounding spaces count
    	// toward both checks.
    	if(skuNumEdt.getText().toString().length() == 0)
    	{
    		
    		ShowWarningDialog todialog = new ShowWarningDialog();
        	todialog.openAlertWin(this, "请填写SKU数项信息", false);
            return;
    	}else if (skuNumEdt.getText().toString().length() > 9)
        {
        	
        	ShowWarningDialog todialog = new ShowWarningDialog();
        	todialog.openAlertWin(this, "SKU数项过大，请检查", false);
            return;
        }
    	
    	// The parsed value is returned under "skuNum", the same key the caller passes in, so
    	// reopening the screen prefills the saved number.
    	int iSkuNum =  GpsUtils.strToInt(skuNumEdt.getText().toString().trim());
    	Bundle resultBundle = new Bundle();
        Intent intent = new Intent();
        resultBundle.putInt("skuNum",iSkuNum);
        intent.putExtras(resultBundle);
        this.setResult(RESULT_OK, intent);
        finish();
    	
    }
}
