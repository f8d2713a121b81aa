package com.zenvotec.crm.update;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zenvotec.crm.yinlu.R;

/**
 * Progress dialog of the system update: progress bar, finished and total size (K) and a cancel
 * button. The content is set at construction, so the caller can look up its views before show.
 */
public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context, View.OnClickListener cancelListener) {
		super(context);
		setTitle("下载");
		setContentView(R.layout.update_dialog);
		Button btnCancel = (Button) findViewById(R.id.cancel);
		btnCancel.setOnClickListener(cancelListener);
	}
}
