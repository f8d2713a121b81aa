/*
 * Shows the display guide for a visited outlet's channel. onCreate reads the channel id from the
 * "Channel" intent extra and looks up that channel in the app's SQLite database. It turns the
 * channel's code name into an int and stores it in mChannelCode, which showGuideText then uses to
 * pick one of seven fixed guide arrays and a matching image. One row is inflated per array entry,
 * and codes outside every range close the screen. mChannelCode must be set before setContentView
 * and showGuideText run.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class HotDisplayGuideActivity extends Activity {
	/**渠道编码*/
	private	int	mChannelCode;
	/**大卖场的陈列标准*/
	private static final String[] GUIDE_BIG_MALL = {
		"主货架\n主货架排面按照各品类货架陈列标准执行\n货架上每个SKU都有清晰的价格标识",
		"冷暖柜\n√ 自有冷暖柜投放位置限定在饮料区、收银区、\n\t主通道\n√ 利用客户冰柜、风冷柜扩大店内冰冻化排面",
		"年堆\n√ 全年长期陈列,以堆头或端架陈列为主",
		"POSM/生动化布建\n√ 使用价格牌、跳跳卡、堆位插卡、端架侧板等"
	};
	/**超市的陈列标准*/
	private static final String[] GUIDE_SUPER_MARKET = {
		"主货架\n 主货架排面按照各品类货架陈列标准执行\n√ 货架上每个SKU都有清晰的价格标识",
		"冷暖柜\n 自有冷暖柜投放位置限定在饮料区、收银区、主通道\n√ 利用客户冰柜、风冷柜扩大店内冰冻化排面",
		"年堆\n√ 全年长期陈列，以堆头或端架陈列为主",
		"落地陈列架\n√ 位于主通道、收银区",
		"挂架\n√ 悬挂于主货架、端架两侧显眼位置"
	};
	/**店铺的陈列标准*/
	private static final String[] GUIDE_STORE = {
		"冷暖柜\n√ 利用客户冷暖柜扩大我司店内产品冷暖陈列面\n√ 自有冷暖柜位置选择在入口处、收银区",
		"主货架\n√ 主货架要求生动化布置, 货架上每个\n\tSKU都有清晰的价格标识",
		"端架\n√ 主通道、收银区，2-3层",
		"陈列架\n√ 位于主通道、收银区、面包区",
		"POSM\n√ 价格牌、冰柜贴、跳跳卡、OBM海报"
	};
	/**餐饮的陈列标准*/
	private static final String[] GUIDE_FOOD = {
		"主货架\n√ 货架要求生动化布置, 货架上每个\n\tSKU都有清晰的价格标识",
		"冷暖柜\n√ 利用客户冰柜扩大店内冰冻化排面\n√ 自有冰柜/冷暖柜位置选择在入口处、收银区",
		"堆箱\n 陈列于入口处、收银区",
		"陈列架\n√ 位于主通道、收银区",
		"POSM\n√ 店内外海报、价格牌、冰柜贴、跳跳卡使用",
	};
	/**教育的陈列标准*/
	private static final String[] GUIDE_EDUCATION = {
		"主货架\n√ 主货架排面按照各品类货架陈列标准执行\n\t货架上每个SKU都有清晰的价格标识",
		"冷暖柜（A类售点≥40标为必备）\n√ 利用客户冰柜、风冷柜扩大店内冰冻化排面\n√ 自有冰柜/冷暖柜位置选择在入口处、收银区",
		"端架\n√ 主通道、收银区",
		"陈列架\n√ 位于主通道、收银区",
		"挂架\n√ 悬挂于主通道、端架两侧显眼位置",
		"POSM\n√ 店内外海报、价格牌、冰柜贴、跳跳卡使用\n√ 店内品牌OBM配套使用"
	};
	/**交通的陈列标准*/
	private static final String[] GUIDE_TRAFFIC = {
		"主货架\n√ 货架要求生动化布置，货架上每个SKU都有\n\t清晰的价格标识",
		"端架\n√ 主通道、收银区",
		"冷暖柜（A类售点≥40标为必备）\n√ 利用客户冰柜、风冷柜扩大店内冰冻化排面\n√ 自有冰柜/冷暖柜位置选择在入口处、收银区",
		"陈列架\n√ 位于主通道、收银区",
		"挂架\n√ 悬挂于主通道、端架两侧显眼位置",
		"POSM\n√ 店内外海报、价格牌、冰柜贴、跳跳卡使用\n√ 店内品牌OBM配套使用"
	};
	/**油站的陈列标准*/
	private static final String[] GUIDE_GAS_STATION = {
		"主货架\n√ 货架要求生动化布置, 货架上每个SKU都有\n\t清晰的价格标识",
		"冷暖柜（A类售点≥40标为必备）\n√ 利用客户冰柜、风冷柜扩大店内冰冻化排面\n√ 自有冰柜/冷暖柜位置选择在入口处、收银区",
		"端架\n√ 主通道、收银区",
		"导堆\n√ 店外显眼位置，配合促销活动执行",
		"陈列架\n√ 位于主通道、收银区",
		"POSM\n√ 店内外海报、价格牌、冰柜贴、跳跳卡使用\n√ 店内品牌OBM配套使用"
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra defaults to 0 when absent; 0 matches no branch in showGuideText, so the
		// activity finishes.
		int channelId = getIntent().getIntExtra("Channel", 0);
		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		ChannelForm channelItem = Channel.getChannelInfoByChannelId(sqlite, channelId);
		// If no channel is found, mChannelCode keeps its default 0 and the screen closes.
		if (channelItem != null) {
			mChannelCode = GpsUtils.strToInt(channelItem.getCodeName());
		}
		
		// The layout must be set before showGuideText, which looks up the image and row container
		// in it.
		setContentView(R.layout.hot_display_guide_activity);
		
		// showGuideText may call finish(), but that only requests closing, so the button and title
		// setup below still runs.
		showGuideText();
		
		Button btnExit = (Button) findViewById(R.id.common_btn_left);
		btnExit.setWidth(Global.G.getTwoWidth());
		btnExit.setOnClickListener( new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
		TextView titleTv = (TextView) findViewById(R.id.commontitle_textview);
		titleTv.setText("热点生动化陈列指引");
		
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void showGuideText() {
		String[] guideStrs;
		// These flags add a second highlighted row number on top of row 1, which is always
		// highlighted.
		boolean isFifthMust = false; // 第5项是否为必备
		boolean isSexMust = false; // 第6项是否为必备

		// An 8dp margin converted to pixels, used below as each row's left and top margin.
		int margin = GpsUtils.dip2px(8.f);
		
		// 陈列图片
		ImageView image = (ImageView)findViewById(R.id.image_guide);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layoutGuide = (LinearLayout)findViewById(R.id.layout_text_guide);
		
		// Ranges are checked in order and the first match wins. For example, code 122 falls in
		// 121..125 and gets the supermarket guide.
		if (mChannelCode >= 111 && mChannelCode <= 114) {
			// 大卖场
			guideStrs = GUIDE_BIG_MALL;
			image.setImageResource(R.drawable.display_guide_mall);
		} else if (mChannelCode >= 121 && mChannelCode <= 125) {
			// 超市
			guideStrs = GUIDE_SUPER_MARKET;
			image.setImageResource(R.drawable.display_guide_market);
		} else if (mChannelCode >= 131 && mChannelCode <= 133) {
			// 店
			guideStrs = GUIDE_STORE;
			image.setImageResource(R.drawable.display_guide_store);
		} else if (mChannelCode >= 313 && mChannelCode <= 315 || mChannelCode == 221 || mChannelCode == 223) {
			// 餐饮
			isFifthMust = true; // 第5项为必备
			guideStrs = GUIDE_FOOD;
			image.setImageResource(R.drawable.display_guide_food);
		} else if (mChannelCode == 311) {
			// 教育
			isSexMust = true; // 第6项为必备
			guideStrs = GUIDE_EDUCATION;
			image.setImageResource(R.drawable.display_guide_education);
		} else if (mChannelCode >= 321 && mChannelCode <= 327 && mChannelCode != 324) {
			// 交通
			guideStrs = GUIDE_TRAFFIC;
			image.setImageResource(R.drawable.display_guide_traffic);
		} else if (mChannelCode == 324) {
			// 加油站
			guideStrs = GUIDE_GAS_STATION;
			image.setImageResource(R.drawable.display_guide_gasstation);
		} else {
			// Any other code closes the screen and returns before any row is added.
			finish();
			return;
		}

		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(margin, margin, 0, 0);
		
		for (int i = 0; i < guideStrs.length; ++i) {
			// Each entry is split at its first newline into a title and the requirement text.
			// Every shown entry contains one; an entry without a newline would make indexOf return
			// -1 and the substring call below throw.
			int typePos = guideStrs[i].indexOf("\n");

			// 动态添加子视图
			View childView = inflater.inflate(
					R.layout.display_text_guide_layout, layoutGuide, false);
			// The row is inflated with attachToRoot false, so the lps passed here sets its width
			// and margins.
			layoutGuide.addView(childView, lps);
			
			TextView tvIndex = (TextView)childView.findViewById(R.id.text_index);
			TextView tvType = (TextView)childView.findViewById(R.id.text_display_type);
			TextView tvRequest = (TextView)childView.findViewById(R.id.text_display_request);
			
			String guideStr = guideStrs[i];
			
			// Rows are numbered from 1, so i == 4 is row 5.
			String index = String.valueOf(i + 1);
			tvIndex.setText(index);
			
			String title = guideStr.substring(0, typePos);
			tvType.setText(title);
			
			// For example, "端架\n√ 主通道、收银区" gives the title "端架" and the content "√ 主通道、收银区".
			String content = guideStr.substring(typePos + 1, guideStr.length());
			tvRequest.setText(content);
			
			// 必备项的序号使用高亮背景
			if (i == 0 || isFifthMust && i == 4 || isSexMust && i == 5) {
				tvIndex.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
			}
		}
	}

}
