package com.zenvotec.crm.photomanage;

/**
 * Photo categories kept at fixed positions. ordinal() stays stable only if no entry is inserted,
 * removed or reordered ahead of MAX.
 */
public enum PhotoType
{
	/**
	 * NULL takes ordinal 0, so no real category has ordinal 0.
	 */
	NULL,
	SHOP, 					
	JGBF_HWGG, 					
	JGBF_HNGG, 					
	JGBF_FYPZ,			
	JGBF_CLPZ, 				
	JGBF_ZLQPZ, 
	JGBF_ZLHPZ,  
	JGBF_JPXXPZ,  
	JGBF_LQ_CXYPZ, 			
	RCGL_XTBF,				
	RCGL_JCBF,				
	RCGL_JXSBF, 			
	KACX_HWGG,				
	KACX_SDHJC,	  
	KACX_ZXSDH,  
	KACX_JGPZ,   
	KACX_CXPZ,      //KA促销-促销品照片
	KACX_JPPZ, 
	KACX_XZJPPZ,  
	KACX_LF_CXHD,  
	/**
	 * A placeholder whose number equals its ordinal: TEMP_21 is the 22nd constant, at ordinal 21,
	 * keeping later constants in place. TEMP_45 likewise sits at ordinal 45.
	 */
	TEMP_21,
	OTHER_YRSJG_PSQD, 			
	OTHER_JT_CXYGZ_SDHCL, 
	OTHER_JT_CXYGZ_DSPZ,		
	OTHER_JT_CXYGZ_LSGZHB,			
	KACX_LF_FYPZ,					//KA促销-费用凭证
	JHBF_SDDT, 					//进货拜访-售点地图信息
	JHBF_SDHCL,		
	SDZF_MDPZ,
	SDZF_CLPZ,
	SDZF_JGPZ,
	SDZF_XFZHD,
	LYC_PCDW,
	LYC_XCBZ,
	LYC_YYBY,
	LYC_HDHZ,
	XTBF_XQZB,                      //协同拜访-需求照片
	XTBF_DTHZ,                      //协同拜访-冬天陈列
	XTBF_CPSDHYPOSM,                //协同拜访-产品售点活助海报类别
	SCCF_DTHZ,                      //市场稽查-售点冬天陈列
	SCCF_CPSDHYPOSM,                //市场稽查-产品售点活助海报
	PSSBF_CKQJ,
	PSSBF_KC,                       //配送商拜访-库存
	JGBF_LF_DDCPSJ,                 //订单寸品时间
	TEMP_45,
	TEMP_46,
	TX_SSHB,                        //收市海报陈列
	TEMP_48,
	MDBF_FYPZ,                      //门店拜访-费用凭证
	MDBF_CLJCPZ, 
	MDBF_CXHJPZ,
	MDBF_ZDTMPZ,
	MDBF_Q4CLJCPZ,
	MDBF_QTPZ, 
	TEMP_55,
	TEMP_56,
	TEMP_57,
	TEMP_58,
	JXSBF_JSH_HWGG,                 //进销售拜访树货海报
	JXSBF_JSH_HNGG,
	JXSBF_JSH_JPPZ,
	KHBF_LF_DTPZ,                   //客户拜访-冬天陈列
	KHBF_LF_PPJHDJ,                 //客户拜访-品牌及活动拉花等
	ZDZF_LF_DTPZ,                   //终端执法-冬天陈列
	ZDZF_LF_JPPZ,                   //终端执法-进场陈列
	ZDZF_LF_ZCCL,                   //终端执法-主促陈列
	ZDZF_LF_FYCL,                   //终端执法-辅助陈列（费用陈列）
	XLBF_GLJ_MDZXZZ,                //线路拜访-管理经门店资料整洁
	XLBF_GLJ_QZPZ,                  //线路拜访-铺柜、盘柜及其他
	MDJH_LF_FXTM,                   //门店经核-访销图面
	MDJH_LF_FYJH,                   //门店经核-费用经核
	QP_DISPLAY,                     //铺排-陈列陪点
	JXSBF_HWPZ,                     //进销售拜访 货位照片
	JXSBF_CKQJPZ,                   //进销售拜访 仓库全景照
	TEMP_75,
	MNKA_JPPA,                      // KA拜访 奖品排面
	MNKA_JPLP,                      // KA拜访 奖品陈列
	MNKA_JPQT,                      // KA拜访 奖品其他
	MN_NORMAL_DISPLAY,              // 普通拜访 铺排展示
	WJ_BEFORE_DISPLAY,              // 外教陈列前检查
	WJ_AFTER_DISPLAY,               // 外教陈列后检查
	MMJH_CXFY,                      // 经核 促销费用
	MDJH_HJY_MDGT,                  // 门店经核 门店冠通
	XLBF_GLJ_HJZXQK_ZXQJJL,         // 线路拜访 重点客户执行情况 最新奖励-整箱奖励记录
	XLBF_GLJ_HJZXQK_ZXQYJL,         // 线路拜访 重点客户执行情况 最新奖励-整箱异议记录
	XLBF_GLJ_HJZXQK_ZXHJJL,         // 线路拜访 重点客户执行情况 最新奖励-最新滑架记录
	XLBF_GLJ_HJZXQK_ZXHYJL,         // 线路拜访 重点客户执行情况 最新奖励-最新滑架异议
	XLBF_GLJ_ZXGJCL_ZXQ,            // 线路拜访 重点客户执行情况 执行: 整箱促销:缺货上报
	XLBF_GLJ_ZXGJCL_ZXH,            // 线路拜访 重点客户执行情况 执行: 整箱促销:缺货上报
	PSBF_MN_JCHNGG,                 // 配送商拜访 进场海报陈列
	PSBF_MN_ZCCLPZ,                 // 配送商拜访 主促陈列凭证
	HCBF_MN_JCHNGG,                 // 核查拜访 进场海报陈列
	HCBF_MN_ZCCLPZ,                 // 核查拜访 主促陈列凭证
	JGBF_JDB_DISPLAY,               // 价格表拍照
	KAXCYD_JSH_CXYPZ,               // 进销售拜访 上报促销品照片
	YK_COMPETION,                   // 竞品照片
	DS_CXYSFZG,                     // 促销员是否在岗
	DS_ZZSFAZYQ,                    // 制作是否按照要求
	DS_SFSYBZYY,                    // 是否上友宝展示乳业
	DS_SFCPZS,                      // 是否产品展示
	DS_XSJQ,                        // 销售技巧
	DS_JLLH,                        // 简历陆续
	DS_BBWJ,                        // 班报完结
	DS_BBTXWZ,                      // 班报条形位置
	DS_ZQSYLGB,                     // 造型使用量挂板
	DS_EJCL,                        // 二级陈列
	DS_ZYWS,                        // 摘要外送
	DS_SPQJ,                        // 实品区间
	DS_JHCL,                        // 进厂陈列
	DS_XJXC,                        // 新鲜新出
	DS_JQZQ,                        // 进期直取
	DS_HDXX,                        // 货点献血
	DS_MBXL,                        // 目标惜爱
	DS_AZYQPY,                      // 按照要求排面
	DS_CXMZZX,                      // 促销摸摸执行
	DS_POSM_ZQSY,                   // POSM造型使用
	DS_ZPCZ,                        // 展品处置
	DS_CPAQKC,                      // 产品安全库存
	DS_PSLQCP,                      // 品尝临期产品
	DS_QHDP,                        // 轻烘吊牌
	DS_SMJP,                        // 试沐轿牌
	DS_CXHD,                        // 促销活动
	SELFDEFINE_VISIT,               //自定义拜访
	MDCF_TX_POSTERMATERIAL,         //门店稽查 铺货 海报物料检查
	MDCF_TX_OTHER,                  //门店稽查 铺货 其他检查
	XZY_CX,                         //现做-促销
	XZY_CXY,                        //现做-促销员
	XZY_JP,                         //现做-奖品
	JGBF_HSHT_LQPGL,                // 进格拜访 效期盘关联
	KAXC_HSHT_LQPGL,                // 卖场巡查 效期盘关联
	TEMP_131,
	JGBF_HSHT_JPPZ,                 // 进格拜访 奖品陈列
	JGBF_WTN_SBJC,                  // 进格拜访-稽查 商标陈列
	JGBF_WTN_JPJGQ,                 // 进格拜访-稽查 集货区
	JGBF_WTN_JPCX,                  // 进格拜访-稽查 拼插陈
	JGBF_WTN_JPCL,                  // 进格拜访-稽查 奖品陈列
	JGBF_WTN_SBTFSQ,                // 进格拜访-稽查 商标铜芳山区
	JGBF_WTN_CLFYSQ,                // 进格拜访-稽查 陈列费用申请
	JGBF_WTN_PXZJ,                  // 进格拜访-稽查 拼箱租金
	JGBF_WTN_WLSYSQ,                // 进格拜访-稽查 赠品pos材料使用申请
	JGBF_WTN_QTJHDSQ,               // 进格拜访-稽查 活动
	JGBF_WTN_QSPZ,                  // 进格拜访-稽查 其他费用申请
	YK_PROMOTIONER,                 // 促销员照片
	JGBF_WTN_WLJC,                  // 进格拜访-稽查 物料使用冬季大单签购物料陈列稽查
	JGBF_WTN_ZCJC,                  // 进格拜访-稽查 主题陈列凭证
	HXY_CHECKVISUAL,                // 核心员-门店稽查 门店稽查-卖场视觉/卖场品控
	HXY_CHECK_HANDOVER,             // 核心员-门店稽查 门店稽查-交接核查
	JGBF_WTN_QSQM,                  // 进格拜访-稽查 区市签名
	HXY_STATION_TRAIN,              // 核心员-门店稽查 值站、培训及其他
	JLB_OUT_DISPLAY,                //试用拜访 陈列
	JLB_OUT_LIKENESS,               //试用拜访 禁忌症
	JLB_IN_DISPLAY,                 //拜访模板 陈列
	JLB_IN_LIKENESS,                //拜访模板 禁忌症
	GWY_SIGNPHOTO,                  //导购拍摄签到照片
	HJ_MULTI_DISPLAY,               // 卡夹拜访 KA卡夹陈列
	HJ_SPECIAL_DISPLAY,             // 卡夹拜访 特价活动 特价活动陈列
	HJ_ACTIVITY,                    // 卡夹拜访 门店活动 门店活动
	JGBF_THPZ,                      // 进格拜访 提货凭证
	KAXC_THPZ,                      // KA巡查 提货凭证
	YL_LDHCL,
	GLJ_CXYPZ,                      //管理经促销员照片
	MN_FREE_DISPLAY,                // 自由照
	CARSALE_PHOTO,                 // 车销照
	ASSET_APPLY,                    // 资产申领
	ASSET_CHECK,                    //资产盘点
	ASSET_CHANGE,                   //资产变更   
	PERSON_ICON,                    // 资产人员头像
	ASSET_CODE,                     //资产二维码
	ASSET_DISPLAY,                  // 资产拜访照片
	DISPLAY_TOOL_CHECK,            //陈列工具检查照片
	WBBF_SHOP_PHOTO,                //外部拜访--客户照片
	MODIFY_SHOP_PHOTO,              //修改客户照片（商户管理里的补拍、更换照）
	DEL_SHOP_PHOTO,
	/**
	 * Must stay last so its ordinal exceeds every category's. New categories go directly before
	 * it.
	 */
	MAX,
}
