package com.zenvotec.crm.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.stockCheck.activity.AddCheckStockActivity;
import com.zenvotec.crm.stockCheck.activity.CheckStockActivity;
import com.zenvotec.crm.stockCheck.activity.CheckStockActivityGroup;
import com.zenvotec.crm.stockCheck.activity.StockCheckQueryActivity;
import com.zenvotec.crm.stockCheck.activity.SpotCheckQueryActivity;
import com.zenvotec.crm.stockCheck.activity.StockRecordListActivity;
import com.zenvotec.crm.yinlu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A distributor's stock count, full and spot, and its history. */
@RunWith(RobolectricTestRunner.class)
public class StockCountJobsTest {
	@Rule
	public final Office o = new Office();

	@Before
	public void setUp() throws Exception {
		// spinners report a selection only when it changes, as on a phone (the distributor and its
		// K3 code select each other)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		o.login("rep");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** From the tile to the distributor's warehouse: the cascade the screen offers. */
	private StockCheckQueryActivity pickWarehouse() throws Exception {
		StockCheckQueryActivity q = o.tile("库存盘点", StockCheckQueryActivity.class);
		// one sales department with one service office: the app takes them and loads the office's products
		assertTrue(o.d.waitUntil(() -> AppDriver.column("table_work_service_commodity", "commodityid", null).size() == 3, 20));
		o.select(R.id.spinner_deliver_type, 1);
		TextView deliver = (TextView) q.findViewById(R.id.tv_deliver_id);
		assertTrue(o.d.waitUntil(() -> "1".equals(deliver.getText().toString()), 20));
		return q;
	}

	/** On the count dialog of a product: stock yes, a row per production month (index in the month list) and boxes. */
	private void count(Dialog dlg, int[] months, String[] boxes) {
		o.d.tap(dlg.findViewById(R.id.yes_btn));
		for (int i = 0; i < months.length; i++) {
			if (i > 0) {
				o.d.tap(dlg.findViewById(R.id.add_btn));
			}
			List<Spinner> rows = AppDriver.all(dlg.getWindow().getDecorView(), Spinner.class);
			rows.get(rows.size() - 1).setSelection(months[i]);
			List<EditText> pieces = new java.util.ArrayList<EditText>();
			for (EditText e : AppDriver.all(dlg.getWindow().getDecorView(), EditText.class)) {
				if (e.getId() == R.id.piece_edit) {
					pieces.add(e);
				}
			}
			pieces.get(pieces.size() - 1).setText(boxes[i]);
		}
	}

	@Test
	public void fullCountSubmittedGetsACheckNoAndShowsInHistory() throws Exception {
		StockCheckQueryActivity q = pickWarehouse();
		o.d.click(R.id.bottom_btn1);
		o.d.confirm();
		CheckStockActivityGroup group = o.d.waitFor(CheckStockActivityGroup.class, 20);
		AddCheckStockActivity add = (AddCheckStockActivity) o.d.tab(group, "addStock");
		ListView products = (ListView) add.findViewById(R.id.listview);
		// the warehouse's book stock lists two products
		assertEquals(2, products.getAdapter().getCount());
		o.d.row(products, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		// month list: 0 请选择, 1 this month, 2 last month, 3 the month before
		// the month before (book 12) left uncounted
		count(dlg, new int[] {2}, new String[] {"28"});
		o.d.tap(dlg.findViewById(R.id.common_btn_right));
		count(dlg, new int[] {2}, new String[] {"20"});
		dlg.dismiss();
		o.d.idle();

		CheckStockActivity check = (CheckStockActivity) o.d.tab(group, "total");
		String rows = AppDriver.rows((ListView) check.findViewById(R.id.lv_stock));
		assertTrue(rows, rows.contains("花生牛奶PET500ml") && rows.contains("桂圆莲子八宝粥罐360g"));
		o.d.click(R.id.btn_submit);
		o.d.confirm();
		o.d.runStartedServices();
		assertTrue(o.d.waitUntil(() -> !AppDriver.column("table_work_upload_check_stock", "checkno", "checkno is not null and checkno<>''").isEmpty(), 20));
		JSONArray f = o.d.server.getUploads("Up_R_StockCheck").get(0).getJSONArray("Form");
		assertEquals(11, f.getIntValue(0));
		assertEquals(1, f.getIntValue(1));
		assertEquals(2, f.getIntValue(5));
		String data = f.getString(4);
		// book 30 counted 28 (difference 2); book 12 left uncounted, sent as none; book 20 counted 20
		assertTrue(data, data.contains(",30.00,28.00,2.00") && data.contains(",12.00,0.00,12.00") && data.contains("4,1,"));
		String checkNo = AppDriver.column("table_work_upload_check_stock", "checkno", "checkno<>''").get(0);

		o.d.current = q;
		o.d.click(R.id.common_btn_right);
		StockRecordListActivity history = o.d.waitFor(StockRecordListActivity.class, 10);
		ListView list = (ListView) history.findViewById(R.id.visit_record_listview);
		assertTrue(o.d.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20));
		String text = AppDriver.rows(list);
		assertTrue(text, text.contains(checkNo) && text.contains("朝阳配送站"));
		o.d.row(list, 0);
		CheckStockActivity read = o.d.waitFor(CheckStockActivity.class, 10);
		assertTrue(read.findViewById(R.id.btn_submit).getVisibility() != View.VISIBLE);
		String lines = AppDriver.rows((ListView) read.findViewById(R.id.lv_stock));
		assertTrue(lines, lines.contains("花生牛奶PET500ml"));
		// the next full count of the warehouse lists both products again (28 and 20 boxes in stock)
		o.d.current = q;
		o.d.click(R.id.bottom_btn1);
		o.d.confirm();
		add = (AddCheckStockActivity) o.d.tab(o.d.waitFor(CheckStockActivityGroup.class, 20), "addStock");
		assertEquals(2, ((ListView) add.findViewById(R.id.listview)).getAdapter().getCount());
		o.d.row((ListView) add.findViewById(R.id.listview), 0);
		dlg = ShadowDialog.getLatestDialog();
		count(dlg, new int[] {2}, new String[] {"28"});
		o.d.tap(dlg.findViewById(R.id.common_btn_right));
		List<String> counted = AppDriver.column("table_work_check_stock", "uploadresult", "commodityid=1");
		// counted again, its one entry is that month: the month left uncounted is out of the book
		String last = counted.get(counted.size() - 1);
		assertTrue(last, last.startsWith("1,1,") && last.indexOf(';') == last.length() - 1);
	}

	@Test
	public void fullCountAfterAProductWasFoundEmptyListsOnlyTheOther() throws Exception {
		StockCheckQueryActivity q = pickWarehouse();
		o.d.click(R.id.bottom_btn1);
		o.d.confirm();
		CheckStockActivityGroup group = o.d.waitFor(CheckStockActivityGroup.class, 20);
		AddCheckStockActivity add = (AddCheckStockActivity) o.d.tab(group, "addStock");
		o.d.row((ListView) add.findViewById(R.id.listview), 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		count(dlg, new int[] {2}, new String[] {"28"});
		// the second product is found empty
		o.d.tap(dlg.findViewById(R.id.common_btn_right));
		o.d.tap(dlg.findViewById(R.id.no_btn));
		dlg.dismiss();
		o.d.idle();
		o.d.tab(group, "total");
		o.d.click(R.id.btn_submit);
		o.d.confirm();
		o.d.runStartedServices();
		assertTrue(o.d.waitUntil(() -> !AppDriver.column("table_work_upload_check_stock", "checkno", "checkno is not null and checkno<>''").isEmpty(), 20));

		// the warehouse's book stock now holds only the first product
		o.d.current = q;
		o.d.click(R.id.bottom_btn1);
		o.d.confirm();
		add = (AddCheckStockActivity) o.d.tab(o.d.waitFor(CheckStockActivityGroup.class, 20), "addStock");
		String rows = AppDriver.rows((ListView) add.findViewById(R.id.listview));
		assertEquals(rows, 1, ((ListView) add.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void spotCountOfTwoProductsPickedThroughTheCascade() throws Exception {
		pickWarehouse();
		o.d.click(R.id.bottom_btn4);
		o.d.confirm();
		SpotCheckQueryActivity spot = o.d.waitFor(SpotCheckQueryActivity.class, 20);
		// nothing picked yet: the next step is refused
		o.d.click(R.id.bottom_btn4);
		assertEquals("请添加盘点品项", ShadowToast.getTextOfLatestToast());
		// package 瓶装 → its one category and item → product 花生牛奶PET500ml
		o.select(R.id.spinner_commodity_pack, 1);
		o.select(R.id.spinner_commodity_name, 2);
		o.d.click(R.id.btn_add);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// package 罐装 → its one product
		o.select(R.id.spinner_commodity_pack, 2);
		o.d.click(R.id.btn_add);
		o.d.click(R.id.bottom_btn4);
		CheckStockActivityGroup group = o.d.waitFor(CheckStockActivityGroup.class, 10);
		assertEquals("[1, 4]", group.getIntent().getIntegerArrayListExtra("SpotCheckDataList").toString());

		AddCheckStockActivity add = (AddCheckStockActivity) o.d.tab(group, "addStock");
		ListView products = (ListView) add.findViewById(R.id.listview);
		assertEquals(2, products.getAdapter().getCount());
		o.d.row(products, 1);
		Dialog dlg = ShadowDialog.getLatestDialog();
		count(dlg, new int[] {2}, new String[] {"18"});
		dlg.dismiss();
		o.d.idle();
		CheckStockActivity check = (CheckStockActivity) o.d.tab(group, "total");
		o.d.click(R.id.btn_submit);
		o.d.confirm();
		o.d.runStartedServices();
		assertTrue(o.d.waitUntil(() -> !o.d.server.getUploads("Up_R_StockCheck").isEmpty(), 20));
		JSONArray f = o.d.server.getUploads("Up_R_StockCheck").get(0).getJSONArray("Form");
		assertEquals(1, f.getIntValue(5));
		assertTrue(f.getString(4), f.getString(4).startsWith("4,1,") && f.getString(4).contains(",20.00,18.00,2.00"));
	}
}
