/*
 * Shows a screen for entering free text, set up entirely from Intent extras, and returns the
 * trimmed text to the caller as an activity result. onCreate reads the extras and configures the
 * EditText. initTitleBar wires both title-bar buttons to saveData, which packs the result and
 * finishes the activity.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.yinlu.R;

public class CommonContentInputActivity extends Activity {


    private EditText contentEdt;
    private String title;
    private int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content_input);

        // Defaults when extras are missing: 50 characters, TYPE_CLASS_TEXT and ID 0; Label and
        // PrevContent may be null.
        int maxsize=getIntent().getIntExtra("MaxSize", 50);
        String label=getIntent().getStringExtra("Label");
        String prevContent=getIntent().getStringExtra("PrevContent");
        // The multi-line flag is always OR-ed in, so a caller passing TYPE_CLASS_NUMBER still gets
        // a multi-line field.
        int inputType= InputType.TYPE_TEXT_FLAG_MULTI_LINE |getIntent().getIntExtra("InputType", InputType.TYPE_CLASS_TEXT) ;
        title=getIntent().getStringExtra("Title");
        
        // The ID is passed back unchanged in the result Intent by saveData.
        mId = getIntent().getIntExtra("ID", 0);
        
        // A missing or empty title falls back to the prompt text.
        if(title==null||title.length()==0)
        {
            title="请输入";
        }
        
        
        
        TextView lable= (TextView) findViewById(R.id.content_hint_label);
        lable.setText(label);
        
        contentEdt=(EditText) findViewById(R.id.content_edt);
        contentEdt.setInputType(inputType);
        InputFilter[] filters = {new InputFilter.LengthFilter(maxsize) }; 
        contentEdt.setFilters(filters); 
        if(prevContent!=null)
        {
            contentEdt.setText(prevContent);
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

    private void initTitleBar() {
        
        int twoWidth = Global.G.getTwoWidth();
        Button btnRight= (Button) findViewById(R.id.common_btn_right);        
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("确定");
        btnRight.setWidth(twoWidth);
        btnRight.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
               saveData();
                
            }

             
        });
        
        TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText(title);

        // The left button also saves rather than discarding, so leaving through either title-bar
        // button returns RESULT_OK.
        Button btnLeft =(Button) findViewById(R.id.common_btn_left);        
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setWidth(twoWidth);
        btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
               saveData();
                
            }
        });
                
    }

    /**
     * Returns RESULT_OK with Content, the trimmed text, and ID; a blank entry comes back as an
     * empty string. Finishing any other way, such as through the system Back key, leaves the
     * default RESULT_CANCELED.
     */
    private  void saveData()
    {
        String result=contentEdt.getText().toString().trim();
        Bundle resultBundle = new Bundle();
        Intent resultIntent = new Intent();            
        resultBundle.putString("Content", result);
        resultBundle.putInt("ID", mId);
        resultIntent.putExtras(resultBundle);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

}
