package com.zenvotec.crm;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.views.CommonView;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXTableViewDataSource;
import com.zenvotec.crm.views.YXTableViewDelegate;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Base of the form screens: a CommonView (title bar and YXTableView) whose sections are the lists
 * in datas, one Data per row. The default cell is inflated from the row's Data.layoutid; what is
 * typed into its edit boxes is written back into the Data (content, content2) at once.
 */
public class BaseActivity extends Activity implements YXTableViewDataSource, YXTableViewDelegate {
	protected CommonView commonView;
	protected ArrayList<LinkedList<Data>> datas;
	protected CrmApplication crmApplication;
	/**
	 * When true, the boxes of a two-value row (edittext2_listview_item) take numbers only.
	 */
	protected boolean bNumEditType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		commonView = new CommonView(this);
		datas = new ArrayList<LinkedList<Data>>();
	}

	@Override
	public int numberOfSectionsInTableView() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public int numberOfRowsInSection(int section) {
		return datas.get(section).size();
	}

	@Override
	public View cellForRowAtIndexPath(YXIndexPath indexPath) {
		final Data data = datas.get(indexPath.getSection()).get(indexPath.getRow());
		LayoutInflater inflater = LayoutInflater.from(this);
		if (data.layoutid == 0) {
			return new View(this);
		}
		View view = inflater.inflate(data.layoutid, null);

		TextView title = (TextView) view.findViewById(R.id.text1);
		if (title != null) {
			title.setText(data.title);
		}
		ImageView image = (ImageView) view.findViewById(R.id.image);
		if (image != null) {
			if (data.imageId != 0) {
				image.setImageResource(data.imageId);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
		}

		if (data.layoutid == R.layout.spinner_listview_item) {
			Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
			String[] items = data.spinnerStr;
			boolean hasItems = items != null && items.length > 0;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner,
					hasItems ? items : new String[] { data.hint == null ? "" : data.hint });
			adapter.setDropDownViewResource(R.layout.my_simple_spinner);
			spinner.setAdapter(adapter);
			if (hasItems) {
				// On spinner rows maxnum holds the selected position.
				if (data.maxnum >= 0 && data.maxnum < items.length) {
					spinner.setSelection(data.maxnum);
				}
				if (data.itemListener != null) {
					spinner.setOnItemSelectedListener(data.itemListener);
				}
			}
		} else if (data.layoutid == R.layout.edittext_listview_item
				|| data.layoutid == R.layout.edittext_only_listview_item) {
			EditText edit = (EditText) view.findViewById(R.id.edit);
			edit.setText(data.content == null ? "" : data.content);
			edit.setHint(data.hint);
			if (data.inputType != 0) {
				edit.setInputType(data.inputType);
			}
			if (data.maxnum > 0) {
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.maxnum) });
			}
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					data.content = s.toString();
				}
			});
		} else if (data.layoutid == R.layout.edittext2_listview_item) {
			EditText edit1 = (EditText) view.findViewById(R.id.edit_store_bignum);
			EditText edit2 = (EditText) view.findViewById(R.id.edit_store_smallnum);
			TextView unit1 = (TextView) view.findViewById(R.id.text_bigunit);
			TextView unit2 = (TextView) view.findViewById(R.id.text_smallunit);
			edit1.setText(data.content == null ? "" : data.content);
			edit1.setHint(data.hint);
			edit2.setText(data.content2 == null ? "" : data.content2);
			edit2.setHint(data.hint2);
			unit1.setText(data.unit1);
			unit2.setText(data.unit2);
			if (bNumEditType) {
				edit1.setInputType(InputType.TYPE_CLASS_NUMBER);
				edit2.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if (data.maxnum > 0) {
				edit1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.maxnum) });
				edit2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.maxnum) });
			}
			edit1.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					data.content = s.toString();
				}
			});
			edit2.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					data.content2 = s.toString();
				}
			});
		} else {
			// Text rows: the content, or the hint in gray while the content is empty.
			TextView text = (TextView) view.findViewById(R.id.text2);
			if (text != null) {
				if (data.content != null && data.content.length() > 0) {
					text.setText(data.content);
				} else if (data.hint != null && data.hint.length() > 0) {
					text.setText(data.hint);
					text.setTextColor(getResources().getColor(R.color.gray_background));
				}
				if (data.listener != null) {
					text.setOnClickListener(data.listener);
				}
			}
		}
		data.view = view;
		return view;
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
	}

	@Override
	public View viewForHeaderInSection(int section) {
		return null;
	}

	@Override
	public View viewForFooterInSection(int section) {
		return null;
	}
}
