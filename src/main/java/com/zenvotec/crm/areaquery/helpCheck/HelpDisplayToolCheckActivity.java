/*
 * Records, for one shop and one visit, whether auxiliary display tools are present, which tool
 * types and counts were found, and up to four photos. On creation it reads the shop and visit from
 * the intent, loads the basic tool names and any saved tool rows into mHelpToolList, and then
 * fills the parallel photo slot arrays from table_work_photo. The tool list adapter edits rows in
 * place through choice dialogs, while the photo grid starts the camera or SinglePhotoActivity and
 * onActivityResult writes the returned id and description into a slot. The radio state in
 * mIsHadDisplay decides what Save writes. Old visits (Visited == 1) open with the radio buttons
 * disabled, the photo grid and buttons hidden, and no editing listeners attached.
 */
package com.zenvotec.crm.areaquery.helpCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.areaquery.helpCheck.bean.HelpDisplayToolBean;
import com.zenvotec.crm.areaquery.helpCheck.dbManager.HelpDisplayToolDb;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.customView.NoScorllGridView;
import com.zenvotec.crm.views.customView.NoScorllListView;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpDisplayToolCheckActivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them.
	 */
	private final static int TAKE_PICTURE = 0;
	private final static int SINGLE_PHOTO = 1;

	/**
	 * Choices for the count dialog. Picking index which stores which + 1 (index 2 stores 3), and
	 * the dialog preselects nums - 1, so a count of 0 gives -1, meaning nothing is preselected.
	 */
	private static final String[] SELECT_NUMS = { "1", "2", "3", "4", "5", "6",
			"7", "8", "9" };
	/**
	 * Number of photo slots. PhotoAdapter always shows this many cells, and describeData and
	 * mPhotoIdArray are sized to it.
	 */
	private static final int mMaxNum = 4;

	private NoScorllGridView mGvHelpDisplayPhoto;// 陈列照片
	private RadioGroup mRgHelpDisplay;// 选择是否存在辅助陈列工具
	private RadioButton mRbHelpDisplayHad;
	private RadioButton mRbHelpDisplayNone;
	private LinearLayout mLayoutMiddle;
	private CommonBottomBtnView mLayoutBottom;

	/**
	 * Rows being edited and written on Save. The adapter shows an add icon on the last row and a
	 * delete icon on every other row.
	 */
	private List<HelpDisplayToolBean> mHelpToolList = new ArrayList<HelpDisplayToolBean>();
	private HelpDisplayToosAdapter mHelpToolAdapter;// 显示辅助陈列工具
	private NoScorllListView mLvHelpDisplayTool;// 辅助陈列工具列表

    private PhotoAdapter mPhotoAdapter;//图片适配器
	
	/**
	 * Replaced in initView by the "VisitId" extra, which is null if the intent lacks it.
	 */
	private String mVisitId = "2000-01-01 00:00:00";// 拜访编号
	private int mShopId;// 门店编号
	private CrmApplication mCrmApplication;
	private int mCheckType;
	private int mIsVisited;// 是否是拜访记录，0：新拜访；1：老拜访
	private SQLiteDatabase mSqLiteDatabase = null;
	private Database mDb = new Database();
	private String mTitle = "";
	
	/**
	 * Count of filled photo slots. Filled slots stay packed at the front: loadMultiPhoto fills
	 * from index 0 and deletion shifts later slots left, so this is also the next free index while
	 * loading.
	 */
	private int mPhotoNum;
	/**
	 * Photo descriptions, indexed by grid position in step with mPhotoIdArray.
	 */
	private String[] describeData;// 照片描述
	
	/**
	 * Photo ids by grid position; 0 marks an empty slot.
	 */
	private int[] mPhotoIdArray;

	/**
	 * Filter describing this screen's photos, used for queries, inserts and the photo viewer. It
	 * is only built for new visits.
	 */
	private PicSumInfo mPicSum;
	
	/**
	 * Basic tool types in the same order as mDisplayNames, so a dialog index selects both the name
	 * and the id.
	 */
	private List<HelpDisplayToolBean> mHelpDiaplayNameList = new ArrayList<HelpDisplayToolBean>();
	/**
	 * Stays null if the basic table returns no rows, because queryDisplayToolInfo then assigns
	 * nothing.
	 */
	private String[] mDisplayNames;// 陈列工具名称
	
	
	/**
	 * Changed only by the radio group listener; the Save button switches on it.
	 */
	private int mIsHadDisplay = DISPLAY_UNSELECTED;//当前页面状态是否被选择  1：有陈列辅助工具，0：无陈列辅助工具，2：未选择
	/**是否新增的数据没有保存  */
	private boolean mIsFirst = false;

	/**
	 * Slot index of the photo being viewed, deleted or filled. It is shared between the grid
	 * handlers and onActivityResult, which reads it when SinglePhotoActivity returns.
	 */
	private int mIndex;

	private static final int DISPLAY_HAD = 1;
	private static final int DISPLAY_NONE = 0;
	private static final int DISPLAY_UNSELECTED = 2;
    
	/**
	 * The order matters. initView reads the intent extras, opens the database and registers the
	 * radio listener. initData then queries that database and may check a radio button, which
	 * fires the listener. initPictureData needs the arrays that initData allocates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_display_tool_check_layout);
		initTitleBar();
		initView();
		initData();
		initPictureData();
		
	}

	/**
	 * When no record is stored yet for this visit (mIsFirst), Back is refused with a toast.
	 * Otherwise a confirmation dialog finishes the activity. The Save button calls finish directly
	 * and is not affected.
	 */
	@Override
	public void onBackPressed() {
		if (mIsFirst) {
			Toast.makeText(this, "请填写信息并保存", Toast.LENGTH_SHORT).show();
		} else {
			new DialogView(this, new DialogView.ConfirmListener() {

				@Override
				public void onConfirm() {
					finish();
				}
			}, "退出如有已修改数据将丢失，是否继续退出？").show();
		}
	}

	/**
	 * 初始化辅助陈列工具状态
	 */
	private void isHadDisplayTool() {
		// Runs after a photo returns from SinglePhotoActivity. It checks the "had" button only
		// when the first row has a name and a non-zero count and at least one photo exists; it
		// never selects "none".
		if (mHelpToolList.size() > 0) {
			if (!mHelpToolList.get(0).getName().isEmpty()
					&& mHelpToolList.get(0).getNums() > 0) {
				if (mPhotoNum > 0) {
				    mRgHelpDisplay.check(R.id.rb_help_display_had);
				}
			}
		}
	}	
	
	/**
	 * 初始化title
	 */
	private void initTitleBar() {	
		mTitle = getString(R.string.help_display_title);
		Button btnHomepage = (Button) findViewById(R.id.common_btn_right);
		btnHomepage.setVisibility(View.INVISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(mTitle);
		Button Back = (Button) findViewById(R.id.common_btn_left);
		Back.setWidth(Global.G.getTwoWidth());
		Back.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				onBackPressed();
			}
		});

		// 隐藏屏蔽的button
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
		// Save behaves differently for each radio state; only the paths that reach break call
		// finish.
		Button mBtnSave = (Button) findViewById(R.id.bottom_btn1);
		mBtnSave.setText(R.string.save);
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		  
				switch (mIsHadDisplay) {
				case DISPLAY_HAD:
					// An empty list skips the row checks and goes straight to the photo
					// requirement.
					if (mHelpToolList.size() > 0) {
						// checkSave returns true when a row is invalid, after showing its own
						// toast.
						if (!checkSave()) {// 判断数据是否都输入正常
							if (checkRepeatData()) {// 判断是否有多个相同类型的陈列工具
								return;
							}
							// Existing rows for this shop and visit are removed first, so a save
							// replaces the stored set instead of appending to it.
							HelpDisplayToolDb.deleteDisplayInfo(mSqLiteDatabase, mShopId, mVisitId);                           
					        // The condition skips the blank trailing row that checkSave tolerates;
					        // every written row is marked with flag 1.
					        for (HelpDisplayToolBean help : mHelpToolList) {
					            if (!TextUtils.isEmpty(help.getName())
										&& help.getNums() != 0) {
								    help.setIsDisplayTool(1);
								    HelpDisplayToolDb.saveDisplayToolData(mSqLiteDatabase, mShopId, mVisitId, help);
					                
								}
							}						 					
						}else {//数据没有保存
							return;
						}
					}
					// The tool rows have already been written when this check runs, so failing it
					// keeps them stored while the activity stays open.
					if (mPhotoNum==0) {
						Toast.makeText(HelpDisplayToolCheckActivity.this, "请至少拍一张照片", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				// Stores exactly one placeholder row with flag 0, which is the shape loadData
				// recognises as "no tools".
				case DISPLAY_NONE:
					HelpDisplayToolDb.deleteDisplayInfo(mSqLiteDatabase, mShopId, mVisitId);
					HelpDisplayToolBean help = new HelpDisplayToolBean();
					help.setId(0);
					help.setName("");
					help.setNums(0);
					help.setIsDisplayTool(0);
					HelpDisplayToolDb.saveDisplayToolData(mSqLiteDatabase, mShopId, mVisitId, help);
					//删除图片信息
					if (mPhotoIdArray!=null&&mPhotoIdArray.length>0) {
						for (int i = 0; i < mPhotoIdArray.length; i++) {
							PhotoUtil.deletePhoto(mPhotoIdArray[i]);
							deletePicMsg(mPhotoIdArray[i]);
						}
					}
					break;
				case DISPLAY_UNSELECTED:
					Toast.makeText(HelpDisplayToolCheckActivity.this, "请先选择是否存在辅助陈列工具", Toast.LENGTH_SHORT).show();
					return;
				}
			 finish();   
			}
		});
	}


    /**
     * 判断数据是否都输入
     * @return true  数据没有完全输入，false  数据完全输入
     */
	private boolean checkNullData() {
		boolean isNameNull = false;
		boolean isNumsNull = false;
		boolean isNullData = true;
		if (mHelpToolList.size() > 0) {
			for (HelpDisplayToolBean help : mHelpToolList) {
				if (help.getName().isEmpty()) {
					isNameNull = true;
					break;
				}else {
					if (help.getNums()==0) {
						isNumsNull = true;
						break;
					}
				}
			}
			if (isNameNull) {// 判断陈列工具类型是否为空
				Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入工具类型", Toast.LENGTH_SHORT).show();
				return isNullData;
			}
			if (isNumsNull) {// 判断工具数量是否填写
				Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
				return isNullData;
			}
		} else {
			Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
			return isNullData;
		}
		isNullData = false;
		return isNullData;
	}


	/**
	 * 判断保存数据是否都输入(最后一行全空时忽略)
	 * @return true 保存数据非法，false 保存数据正常
	 */
	private boolean checkSave() {
		boolean isNameNull = false;
		boolean isNumsNull = false;
		boolean isSaveData = true;
		if (mHelpToolList.size() > 0) {
			if (mHelpToolList.size() == 1) {
				for (int i = 0; i < mHelpToolList.size(); i++) {
					HelpDisplayToolBean help = mHelpToolList.get(i);
					if (help.getName().isEmpty()) {
						isNameNull = true;
						break;
					}else {
						if (help.getNums()==0) {
							isNumsNull = true;
							break;
						}
					}
				}
			} else {
				for (int i = 0; i < mHelpToolList.size(); i++) {
					if (i == mHelpToolList.size()-1) {
						HelpDisplayToolBean help = mHelpToolList.get(i);
						if (help.getName().isEmpty()&&(help.getNums()==0)) {
							break;
						}
						if (help.getName().isEmpty()) {
							isNameNull = true;
							break;
						}else {
							if (help.getNums()==0) {
								isNumsNull = true;
							    break;
							}
						}
					}else {
					    HelpDisplayToolBean help = mHelpToolList.get(i);
					    if (help.getName().isEmpty()) {
						    isNameNull = true;
						    break;
					    }else {
						   if (help.getNums()==0) {
							isNumsNull = true;
							break;
						   }
					    }     
					}
				}
			}
			if (isNameNull) {//判断陈列工具类型是否为空
				Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入工具类型", Toast.LENGTH_SHORT).show();
			} else {
				if (isNumsNull) {//判断工具数量是否填写
					Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
		        }else {
				   isSaveData = false;
				}
			}
		} else {
			Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
		}
		return isSaveData;
	}
	
	/**
	 * 判断是否又相同的陈列工具
	 * @return  true 相同的陈列工具，false 不相同的陈列工具
	 */
	private boolean checkRepeatData() {
		boolean isName = false;
	    boolean isRepeatData = true;
		if (mHelpToolList.size() > 0) {
			     for (HelpDisplayToolBean help : mHelpToolList) {
			    	     int repeatNums = 0;
			    	     for (HelpDisplayToolBean helpBean : mHelpToolList) {
			    	    	   if (help.getName().equals(helpBean.getName())) {
			    	    		    repeatNums++;
			    	    	   }
			    	     }
			    	     if (repeatNums > 1) {
		    	    		   isName = true;
		    	     }
			     }
			     if (isName) {
			   	      Toast.makeText(HelpDisplayToolCheckActivity.this, "请不要输入重复工具类型", Toast.LENGTH_SHORT).show();
			   	      return isRepeatData;
			     } else {
			   	      isRepeatData = false;
			   	      return isRepeatData;
			     }
		 }else {
			    Toast.makeText(HelpDisplayToolCheckActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
			    return isRepeatData;
		 }
	}
	

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		// Extras default to 0 when absent.
		mShopId = getIntent().getIntExtra("shopId", 0);
		mCheckType = getIntent().getIntExtra("checkType", 0);

		mIsVisited = getIntent().getIntExtra("Visited", 0);// 是否是拜访记录，0：新拜访；1：老拜访
		mVisitId = getIntent().getStringExtra("VisitId");
		mCrmApplication = (CrmApplication) getApplication();
		mSqLiteDatabase = mCrmApplication.getSQLDatabase();
		mLvHelpDisplayTool = (NoScorllListView) findViewById(R.id.lv_help_display_tool);
		mGvHelpDisplayPhoto = (NoScorllGridView) findViewById(R.id.gv_help_display_photo);
		mRgHelpDisplay = (RadioGroup) findViewById(R.id.rg_help_display);//选择是否存在辅助陈列工具
		mRbHelpDisplayHad = (RadioButton) findViewById(R.id.rb_help_display_had);
	    mRbHelpDisplayNone = (RadioButton) findViewById(R.id.rb_help_display_none);
	    mLayoutMiddle = (LinearLayout) findViewById(R.id.layout_middle);
	    mLayoutBottom = (CommonBottomBtnView) findViewById(R.id.bottom_btn);// 底部按钮
	    
	    mHelpToolAdapter = new HelpDisplayToosAdapter();
		mLvHelpDisplayTool.setAdapter(mHelpToolAdapter);
		//照片
		mPhotoAdapter = new PhotoAdapter();
		mGvHelpDisplayPhoto.setAdapter(mPhotoAdapter);
		
		// This listener also fires when loadData or isHadDisplayTool call check(), which keeps
		// mIsHadDisplay and the middle layout's visibility in step with the restored state.
		mRgHelpDisplay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.rb_help_display_had) {//存在辅助陈列工具
					mIsHadDisplay = DISPLAY_HAD;
					mLayoutMiddle.setVisibility(View.VISIBLE);
				}else if (checkedId==R.id.rb_help_display_none){//不存在辅助陈列工具
					mIsHadDisplay = DISPLAY_NONE;
					mLayoutMiddle.setVisibility(View.GONE);
				}
			}
		});
		
		// A filled slot opens SinglePhotoActivity with its id, description and index. An empty
		// slot opens the camera, but only while the shop's photo count for this visit type and
		// event is below 200 and PhotoUtil allows it. The new photo later goes into the first
		// empty slot, whichever empty cell was tapped.
		mGvHelpDisplayPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				mIndex = pos;
				// 如果照片存在,跳到大图界面;反之,进入拍摄界面
				if (mPhotoIdArray[pos] != 0) {
					Intent intent = new Intent();
					intent.putExtra("DescribeData", describeData[pos]);
					intent.putExtra("isMulti", true);
					intent.putExtra("Index", mIndex);
					intent.putExtra("Id", mPhotoIdArray[pos]);
					intent.putExtra("picSum", mPicSum);
					intent.putExtra("Title", mTitle);
					intent.setClass(HelpDisplayToolCheckActivity.this, SinglePhotoActivity.class);
					startActivityForResult(intent, SINGLE_PHOTO);
				} else {// 进入拍摄界面
					if (PhotoUtil.getCurShopPhotoNum(mSqLiteDatabase,
							mPicSum.getVisitType(), mPicSum.getEventFlag(), "") >= 200) {
						Toast.makeText(HelpDisplayToolCheckActivity.this, "一个门店最多拍摄200张图片", Toast.LENGTH_SHORT).show();
					} else if (PhotoUtil
							.isCanOpenTakePhoto(HelpDisplayToolCheckActivity.this)) {
						Intent it = PhotoUtil.getPhotoIntent(HelpDisplayToolCheckActivity.this);
						startActivityForResult(it, TAKE_PICTURE);
					}

				}
			}
		});

		// Deletes after confirmation, then shifts the later slots left and rewrites their 1-based
		// NO column. For ids [11,12,13,0], deleting index 0 leaves [12,13,0,0], and rows 12 and 13
		// get NO 1 and 2.
		mGvHelpDisplayPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mIndex = position;
				if (mPhotoIdArray[mIndex] != 0) {
					String mMsgHint = "您确定要删除这张照片吗？";
					new DialogView(HelpDisplayToolCheckActivity.this, new DialogView.ConfirmListener(){

						@Override
						public void onConfirm() {
							PhotoUtil.deletePhoto(mPhotoIdArray[mIndex]);
							deletePicMsg(mPhotoIdArray[mIndex]);
							mPhotoNum--;
							for (int i = mIndex; i < mMaxNum - 1; i++) {
								describeData[i] = describeData[i + 1];
								mPhotoIdArray[i] = mPhotoIdArray[i + 1];
								ContentValues cv = new ContentValues();
								cv.put("NO", i + 1);
								mDb.UpData(mSqLiteDatabase, cv, "table_work_photo", "photoid", mPhotoIdArray[i]);
							}
							describeData[mMaxNum - 1] = "";
							mPhotoIdArray[mMaxNum - 1] = 0;
							mPhotoAdapter.notifyDataSetChanged();
						}
						
					}, mMsgHint).show();
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		

		// The tool list adapter also skips its listeners for old visits, so nothing on the screen
		// can change data.
		if (mIsVisited == 1) {// 老拜访记录
			mRbHelpDisplayNone.setEnabled(false);
			mRbHelpDisplayHad.setEnabled(false);
			mGvHelpDisplayPhoto.setVisibility(View.GONE);// 隐藏图片采集
			mLayoutBottom.setVisibility(View.GONE);// 隐藏按钮
		} 
	}


	/**
	 * 初始化照片数据
	 */
	private void initPictureData() {
		// Old visits get no photo filter, and their grid is hidden. loadMultiPhoto(0) loads only
		// rows whose isfinish is 0.
		if (mIsVisited != 1) {
			mPicSum = new PicSumInfo();
			mPicSum.setEventFlag(mShopId);
			mPicSum.setPicType(PhotoType.DISPLAY_TOOL_CHECK.ordinal());
			mPicSum.setObjId(mCheckType);
			mPicSum.setOtherFlag(mVisitId);
			mPicSum.setVisitType(Config.VisitType.CHECK_SHOP.ordinal());
			loadMultiPhoto(0);// 加载多图片
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Allocated here, before initPictureData writes into them.
		describeData = new String[mMaxNum];
		mPhotoIdArray = new int[mMaxNum];
		queryDisplayToolInfo();
		loadData();
	}

	/**
	 * 加载拜访数据/老拜访记录数据
	 */
	private void loadData() {
		// Stays true only when nothing is stored for this visit and shop, which is the case
		// onBackPressed blocks.
		mIsFirst = true;
		mHelpToolList.clear();
		List<HelpDisplayToolBean> displayList = HelpDisplayToolDb.getDisplayToolRecord(mSqLiteDatabase, mVisitId, mShopId);
		if (displayList!=null && displayList.size()>0) {
			mIsFirst = false;
			// A single row with flag 0 means "none" was saved. A blank row is still added so the
			// list has something to edit if the user switches to "had".
			if (displayList.size() == 1&&displayList.get(0).getIsDisplayTool()==0) {//不存在辅助陈列工具
				mRgHelpDisplay.check(R.id.rb_help_display_none);
				addDefault();
			}else {//存在辅助陈列工具
				// Old visit rows with no name get it from the basic table by their id.
				if (mIsVisited == 1) {//老拜访记录补全工具名称
					for (int i = 0; i < displayList.size(); i++) {
						HelpDisplayToolBean item = displayList.get(i);
						if (item.getName()==null||item.getName().isEmpty()) {
					     	HelpDisplayToolBean bean = HelpDisplayToolDb.getSingleBasicDisplayTool(mSqLiteDatabase, item.getId());
					    	if (bean != null) {
						    	item.setName(bean.getName());
							} 
						}						
					}
				}
				for (int i = 0; i < displayList.size(); i++) {
					HelpDisplayToolBean item = displayList.get(i);
					// Only rows with flag 1 are shown, so the "none" placeholder never appears as
					// a tool row.
					if (item!=null&&item.getIsDisplayTool()==1) {//本次拜访数据
						mHelpToolList.add(item);
					}
				}
				mRgHelpDisplay.check(R.id.rb_help_display_had);
			}
		} else {// 新拜访数据
			addDefault();
		}
		mHelpToolAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加一条空白数据
	 */
	private void addDefault()
	{
		// Blank row: an empty name and a zero count are exactly what the validators treat as
		// unfilled.
		HelpDisplayToolBean mHelp = new HelpDisplayToolBean();
		mHelp.setId(0);
		mHelp.setName("");
		mHelp.setNums(0);
		mHelpToolList.add(mHelp);
	}
		
	/**
	 * 查询基础陈列工具数据
	 */
	private void queryDisplayToolInfo(){
		// Fills the basic list and the name array in the same order. When the query returns
		// nothing, both keep their earlier contents.
		List<HelpDisplayToolBean> displayList = HelpDisplayToolDb.getBasicDisplayToolInfo(mSqLiteDatabase);//基础表基础数据
	    if (displayList != null&&displayList.size()>0) {
			mHelpDiaplayNameList.clear();
			mHelpDiaplayNameList.addAll(displayList);
			mDisplayNames = new String[displayList.size()];
			int pos = 0;
			for (HelpDisplayToolBean item : displayList) {
				mDisplayNames[pos] = item.getName();
				pos++;
			}	
		}		
	}
	
    /**
     * Removes the table_work_photo rows whose photoid equals id.
     */
    private void deletePicMsg(int id){
    	mDb.DeleteDataByCondition(mSqLiteDatabase, "table_work_photo", "photoid",
				id);
    }
	
	/**
	 * 删除工具类型确认框
	 */
	private void onLongClickDisplay(final int position) {
		String mMsgHint = "您确定要删除工具类型吗？";
		new DialogView(HelpDisplayToolCheckActivity.this, new DialogView.ConfirmListener(){

			@Override
			public void onConfirm() {
				HelpDisplayToolBean help = mHelpToolList.get(position);
				if (help != null) {
					mHelpToolList.remove(position);
					if (mHelpToolList.size() == 0) {
						addDefault();
					}
					mHelpToolAdapter.notifyDataSetChanged();
				}
			}
		}, mMsgHint).show();
	}
	
	/**
	 * 陈列辅助工具名称选择框
	 */
	private void showNamesSelectDialog(final int pos) {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setCancelable(true);
		// The title is shown above the list of basic tool names.
		singleChoiceDialog.setTitle("请先选择是否存在辅助陈列工具");
		int select = -1;
		final HelpDisplayToolBean help = mHelpToolList.get(pos);
		// Preselects the basic entry whose name matches the row. For names ["A","B"] and row name
		// "B", select is 1; with no match it stays -1.
		if (help != null&&mHelpDiaplayNameList.size()>0) {
			for (int i = 0; i < mHelpDiaplayNameList.size(); i++) {
				HelpDisplayToolBean item = mHelpDiaplayNameList.get(i);
				if (item.getName().equals(help.getName())) {
					select = i;
					break;
				}
			}
		}
		singleChoiceDialog.setSingleChoiceItems(mDisplayNames, select,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (help != null&&mDisplayNames!=null&&mDisplayNames.length>0) {
							help.setName(mDisplayNames[which]);
							// The row also takes the basic tool's id, which loadData later uses to
							// restore missing names for old visits.
							help.setId(mHelpDiaplayNameList.get(which).getId());
						}
						mHelpToolAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		singleChoiceDialog.create().show();
	}
	
	/**
	 * 陈列辅助工具数量选择框
	 */
	private void showNumsSelectDialog(final int pos) {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setCancelable(true);
		singleChoiceDialog.setTitle("请选择数量");
		int select = -1;
		final HelpDisplayToolBean help = mHelpToolList.get(pos);
		if (help != null) {
			select = help.getNums()-1;
		}
		singleChoiceDialog.setSingleChoiceItems(SELECT_NUMS, select,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (help != null) {
							// Parsing "1" to "9" gives which + 1 as the stored count.
							help.setNums(Integer.parseInt(SELECT_NUMS[which]));
						}
						mHelpToolAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		singleChoiceDialog.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is logged, whatever its request code or result code.
		WorklogManage.saveWorklog(4, resultCode,
				"onActivityResult, request=" + requestCode, 0);
		if (requestCode == TAKE_PICTURE ) {

			// The camera writes to a fixed temporary file. Only its presence is checked, not
			// resultCode, and the file is deleted after resizing so a later result cannot reuse
			// it.
			if (FileManager.fileIsExist(Constant.FILE_IMAGE_DIR
					+ "photo.jpg")) {
				// The new photo's id comes from PrefsSys, and the current Baidu position address
				// is passed to the resize step.
				int id = PrefsSys.getPhotoNo();
				String address = GpsBaidu.getInstance().getPositionAddress();
				PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR+ "photo.jpg", true, address);
					if (data != null) {
						// Removes the content entry the result points to, if any; a failure is
						// logged and ignored.
						Uri uri = data.getData();
						if (uri != null) {
							try {
								getContentResolver().delete(uri, null, null);
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("MultiPhotoActivity", e.toString());
							}
						}
					}
					FileManager.deleteFile(Constant.FILE_IMAGE_DIR+ "photo.jpg");
					// Finds the first empty slot. If none is empty, mIndex keeps its previous
					// value.
					for (int i = 0; i < mPhotoIdArray.length; i++) {
						if (mPhotoIdArray[i] == 0) {
							mIndex = i;
							break;
						}
					}
					// The row is inserted before the viewer opens. The SINGLE_PHOTO branch then
					// fills the slot from the id and description the viewer returns.
					savePhotoMsg(id, mIndex);
					Intent intent = new Intent();
					intent.putExtra("isMulti", true);
					intent.putExtra("Id", id);
					intent.putExtra("Index", mIndex);
					intent.putExtra("Title", mTitle);
					intent.putExtra("picSum", mPicSum);
					intent.setClass(HelpDisplayToolCheckActivity.this,
							SinglePhotoActivity.class);
					startActivityForResult(intent, SINGLE_PHOTO);
			
			}
		} else if (requestCode == SINGLE_PHOTO) {
			if (null == data) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				String str = extras.getString("DescribeData");
				int id = extras.getInt("Id");
				// mIndex was set either by the grid click or by the empty-slot search after the
				// camera. The returned id and description are stored in that slot, and the photo
				// count goes up by one only when that slot was empty.
				if (mPhotoIdArray[mIndex] == 0) {
					// Only an empty slot adds to mPhotoNum, so viewing and re-saving an existing
					// photo leaves the count unchanged.
					mPhotoNum++;
				}
				describeData[mIndex] = str;
				mPhotoIdArray[mIndex] = id;
				mPhotoAdapter.notifyDataSetChanged();
				// May check the "had" radio button now that a photo exists.
				isHadDisplayTool();
			}
		}
	}

	/**
	 * 保存多图片信息
	 * 
	 * @param id
	 *            图片Id
	 */
	private void savePhotoMsg(int id, int index) {
		// NO stores index + 1, so slot 0 is NO 1, matching the renumbering done on deletion.
		ContentValues cv = new ContentValues();
		cv.put("visittype", mPicSum.getVisitType());
		cv.put("eventflag", mPicSum.getEventFlag());
		cv.put("objid", mPicSum.getObjId());
		cv.put("pictype", mPicSum.getPicType());
		cv.put("otherid", mPicSum.getOtherId());
		cv.put("otherflag", mPicSum.getOtherFlag());
		cv.put("routeid", Global.G.getRouteId());
		cv.put("lon", GpsWork.getInstance().getChangedLon());
		cv.put("lat", GpsWork.getInstance().getChangedLat());
		cv.put("name", String.valueOf(id));
		cv.put("eventid", 0);
		cv.put("photoid", id);
		cv.put("remark", "");
		cv.put("time", GpsUtils.getTimeId());
		cv.put("NO", index + 1);
		// visittime is the visit's start time when PhotoUtil ties this picture type to the visit,
		// and the current time otherwise.
		if (PhotoUtil.isPhotoOwntoVisitType(mPicSum.getPicType())) {
			cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime());
		} else {
			cv.put("visittime", GpsUtils.getDateTime());
		}
		mDb.AddData(mSqLiteDatabase, cv, "table_work_photo");
	}

	/**
	 * 加载多图片
	 */
	private void loadMultiPhoto(int isFinish) {
		Cursor cur = null;
		try {
			// Distinct rows matching the filter. otherflag is bound as an argument and the numeric
			// fields are concatenated. No ORDER BY is given, so slot order follows the order the
			// query returns rather than the NO column.
			cur = mSqLiteDatabase.query(true, "table_work_photo", null,
					"pictype=" + mPicSum.getPicType() + " and objid="
							+ mPicSum.getObjId() + " and eventflag="
							+ mPicSum.getEventFlag() + " and otherid="
							+ mPicSum.getOtherId() + " and isfinish="
							+ isFinish + " and otherflag =? ", new String[] { mPicSum.getOtherFlag() }, null,
					null, null, null);
		} catch (Exception e) {
			// If the query throws, cur stays null and the method falls through to refresh an empty
			// grid.
			if (cur != null) {
				cur.close();
			}
		}
		if (cur == null || cur.getCount() <= 0) {
			if (cur != null) {
				cur.close();
			}
		} else {
			if (cur.moveToFirst()) {
				do {
					int id = cur.getInt(cur.getColumnIndex("photoid"));
					String remark = cur.getString(cur.getColumnIndex("remark"));
					// Slots are filled from mPhotoNum onward, and the loop stops once all four are
					// full, ignoring any further rows.
					describeData[mPhotoNum] = remark;
					mPhotoIdArray[mPhotoNum] = id;
					// Each loaded id is passed to PhotoUtil's lock list.
					PhotoUtil.addId2LockList(id);
					mPhotoNum++;
					if (mPhotoNum >= mMaxNum) {
						break;
					}
				} while (cur.moveToNext());
			}
			cur.close();
		}
		if (cur!=null) {
			cur.close();
		}
		mPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over mHelpToolList. The first row shows the header layout, the last row the add
	 * icon, and the other rows the delete icon. Listeners are reattached on every getView, so each
	 * one captures the current position.
	 */
	public class HelpDisplayToosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHelpToolList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHelpToolList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpDisplayToolCheckActivity.this)
						.inflate(R.layout.common_listview_help_tool, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_help_name);
				holder.tvNums = (TextView) convertView.findViewById(R.id.tv_help_nums);
				holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_help_add);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_help_delete);
				holder.layoutHead = (LinearLayout) convertView
						.findViewById(R.id.layout_head);
				convertView.setTag(holder);
			}else {
		    	holder = (ViewHolder) convertView.getTag();
			}
			final HelpDisplayToolBean help = mHelpToolList.get(position);
			if (help != null) {
				holder.tvName.setText(help.getName());
				holder.tvNums.setText(help.getNums() == 0 ? "" : String
						.valueOf(help.getNums()));
				// Visibility is set on both branches because convertView is recycled and could
				// carry the other row's state.
				if (mHelpToolList.size()-1 == position) {
					holder.ivAdd.setVisibility(View.VISIBLE);
					holder.ivDelete.setVisibility(View.GONE);
				}else {
					holder.ivAdd.setVisibility(View.GONE);
					holder.ivDelete.setVisibility(View.VISIBLE);
				}
				if (position==0) {
					holder.layoutHead.setVisibility(View.VISIBLE);
				}else {
					holder.layoutHead.setVisibility(View.GONE);
				}
					
				
				if (mIsVisited != 1) {// 新拜访
					holder.ivAdd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A row can be added only when every current row is complete. It is
							// refused once the row count equals the number of basic types; for
							// example, 3 basic types and 3 rows show the toast.
							if (!checkNullData()) {
								if (mHelpToolList.size()==mHelpDiaplayNameList.size()) {
									Toast.makeText(HelpDisplayToolCheckActivity.this
											,"已选择所有工具类型", Toast.LENGTH_SHORT).show();
								}else {
								   addDefault();
								   notifyDataSetChanged();
								}	
							}
						}
					});
					
					holder.tvName.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showNamesSelectDialog(position);
						}
					});
					
					holder.ivDelete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onLongClickDisplay(position);
						}
					});
					
					holder.tvNums.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showNumsSelectDialog(position);
						}
					});
					
					// A long press on the count offers the same row deletion as the delete icon.
					holder.tvNums.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							onLongClickDisplay(position);
							return false;
						}
					});			
				}
			} else {
				// A null entry shows a blank row with no add icon and no header.
				holder.tvName.setText("");
				holder.tvNums.setText("");
				holder.ivAdd.setVisibility(View.INVISIBLE);
				holder.layoutHead.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tvName;// 工具类型
			TextView tvNums;// 数量
			ImageView ivAdd;// 新增工具
			LinearLayout layoutHead;
		    ImageView ivDelete;
		}
	}
	
	/**
	 * Shows exactly mMaxNum cells. A slot with a bitmap shows it with its description and the
	 * filled-frame background. A slot without one shows a transparent image, the empty-frame
	 * background and no text; tapping that cell leads to the camera.
	 */
	private class PhotoAdapter extends BaseAdapter {

        private class ViewHolder {
            ImageView image;
            View picEgdeBackground1;
            TextView tv;
        }

        @Override
        public int getCount() {
            return mMaxNum;
        }

        @Override
        public Object getItem(int position) {
            return mPhotoNum;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpDisplayToolCheckActivity.this)
						.inflate(R.layout.mdbf_multiphoto_listview_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.picEgdeBackground1 = convertView
						.findViewById(R.id.pic_egde_background);
				holder.tv = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bitmap is looked up by the slot's photo id, so a cell changes as soon as
			// mPhotoIdArray changes and notifyDataSetChanged runs.
			Bitmap bm = PhotoUtil.getBitmap(mPhotoIdArray[position]);
			String describe = describeData[position];

			if (bm != null) {
				holder.image.setImageBitmap(bm);
				holder.picEgdeBackground1
						.setBackgroundResource(R.drawable.mdbf_multiphoto_bg);
			    holder.tv.setText(describe);
			} else {
				holder.image.setImageResource(R.color.transparent);
				holder.picEgdeBackground1
						.setBackgroundResource(R.drawable.mdbf_multi_pic_bg);
				holder.tv.setText("");
			}
			return convertView;
		}

	}
}
