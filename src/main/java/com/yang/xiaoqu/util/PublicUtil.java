/*
 * Holds the server base address and every endpoint URL the app calls, plus a few shared int codes
 * and strings. URL comes from the system property xiaoqu.server, with a built-in default. IP adds
 * a trailing slash, and each endpoint constant is IP followed by a path. All of these values are
 * computed once, when the class is initialized.
 */
package com.yang.xiaoqu.util;

public class PublicUtil {

	// 服务器地址，可用系统属性 xiaoqu.server 指定（不带结尾的 /）
	public static String URL = System.getProperty("xiaoqu.server", "http://203.0.113.10");
	/**
	 * Derived from URL at class initialization. Reassigning URL later leaves IP and every final
	 * endpoint unchanged, while HtmlImageGetterUtil reads URL on each call, so the two can
	 * diverge.
	 */
	public static String IP = URL + "/";
	// 登入地址
	public static final String LOGIN_URL = IP + "json.php/user.api-login/";
	// 小区列表地址
	public static final String GETXIAOQU_URL = IP
			+ "json.php/community.api-communitylist";
	// 验证码获取地址
	public static final String GETYANZHENGMA_URL = IP
			+ "json.php/user.api-sendCode/";
	// 注册地址
	public static final String REGSTER_URL = IP + "json.php/user.api-regist/";

	// 小区动态地址
	public static final String DONGTAI_URL = IP
			+ "json.php/community.api-dynamics";
	// 附近电话
	public static final String NEAR_PNONE_URL = IP
			+ "json.php/community.api-phones";
	// 物业管理地址
	public static final String WUYEGUANLI_URL = IP + "json.php/member.api-fees";
	// 停车与缴费列表项目
	public static final String FEELLIST_URL = IP + "/json.php/member.api-feelist";
	// 缴费更新
	public static final String JIAOFEISUS_URL = IP + "json.php/member.api-feeUpdate";
	// 维修清单列表
	public static final String WEIXIULIST = IP + "json.php/member.api-services";
	// 维修单操作
	public static final String WEIXIUDAN = IP + "json.php/member.api-serviceop";
	// 内容发表时图片上传地址
	public static final String UPLOAD_FILE = IP + "json.php/user.api-uploadfile/";
	// 邻里互助列表
	public static final String COM_HELP_LIST_URL = IP
			+ "json.php/community.api-needhelps";
	// 发布邻里互助内容
	public static final String FABU_COM_HELP_URL = IP
			+ "json.php/community.api-needhelpop";
	// 附近商家列表接口
	public static final String NEAR_SHOP_URL = IP + "json.php/shop.api-shoplist";
	// 商家详细信息接口
	public static final String SHOPMAIN_URL = IP + "json.php/shop.api-shop";
	// 俱乐部 列表接口
	public static final String JULEBULIEBIAO_URL = IP
			+ "json.php/community.api-clubs";
	// 俱乐部评论列表接口
	public static final String PINGLUNLIST_URL = IP
			+ "json.php/community.api-clubcomments";
	// 咨询提交接口
	public static final String ZIXUN_URL = IP
			+ "json.php/community.api-clubtocomment";
	// 报名提交接口
	public static final String BAOMING_URL = IP
			+ "json.php/community.api-clubapply";

	// 圈子地址
	public static final String QUANZI_URl = IP + "json.php/community.api-categories";
	// 圈子话题列表地址
	public static final String QUANZI_HUATI_LIST_URL = IP
			+ "json.php/community.api-articles";
	// 圈子话题详情页地址
	public static final String QUANZI_HUATI_DAIL_URL = IP
			+ "json.php/community.api-detail";
	// 话题评论列表地址
	public static final String HUATI_PINGLUN_LIST_URL = IP
			+ "json.php/community.api-articlecomments";
	// 提交话题评论
	public static final String SEND_PINGLUN_URL = IP
			+ "json.php/community.api-articletocomment";
	// 小区详情
	public static final String XIAOQUDAIL_URL = IP
			+ "json.php/community.api-articledetail";
	
	//提交订单
	public static final String XIAORDER_URL = IP + "json.php/order.api-order";
	//订单列表
	public static final String ORDER_LIST_URL = IP + "json.php/order.api-cart";
	//获取订单个数
	public static final String GETORDERNUM_URL = IP + "json.php/order.api-orderspend/";
	//将要上传的位置保存到服务器
	public static final String POSITION_URL = IP +"json.php/user.api-updateBaseInfoByUid/";
	//修改小区
	public static final String UPDATE_INFO_URL = IP +"json.php/user.api-updateBaseInfoByUid/";
	//物业留言列表
	public static final String LIUYAN_LIST_URL = IP +"json.php/member.api-feedbacks";
	//物业留言地址
	public static final String LIUYAN_URL = IP +"json.php/member.api-feedback";
	//切换城市地址
	public static final String CITIES_URL = IP +"json.php/user.api-othercity";
	//家装地址
	public static final String JD_EXAMPLR_URL = IP+"json.php/design.api-demo";
	//家装资讯地址
	public static final String FAMILY_ZIXUN_URL = IP+"json.php/Design.api-news/";
	//生活连接地址
	public static final String LIFE_LINK_URL = IP +"json.php/LifeLink.api-index/";
	//管家列表类型地址
	public static final String MANAGER_TYPE_URL = IP +"json.php/Manager.api-cat/";
	//管家列表地址
	public static final String MANAGER_LIST_URL = IP +"json.php/Manager.api-index/";
	//设计师列表地址
	public static final String DESIGNER_URL = IP +"json.php/Design.api-designer/";
	//横幅地址
	public static final String PHONE_URL = IP +"/json.php/banner.api-index/?" ;
	//我的订单列表
	public static final String My_ORDER_LIST_URL = IP +"json.php/order.api-orderlist" ;
	//删除订单地址
	public static final String deleteOrder_URL = IP +"json.php/order.api-del" ;
	//我的俱乐部地址
	public static final String MyClub_LIST_URl = IP +"/json.php/community.api-myClub/";

	// Share------------------------------------------------------------------
	public static final int DELETE_IMAGE = 300;
	/**
	 * DELETE_IMAGE, REBACK and the two values below are 300, 350, 100 and 200, all distinct, so
	 * code comparing a received code against them matches at most one.
	 */
	public static final int REBACK = 350;
	/**
	 * Any new code added beside these must avoid the values already used here.
	 */
	public static final int TAKE_PICTURE_FROM_CAMERA = 100;
	public static final int TAKE_PICTURE_FROM_GALLERY = 200;
	/**
	 * An absolute fixed path; every user of this constant shares the same single file.
	 */
	public static final String FILE_PATH = "/sdcard/syscamera.jpg";

	/**
	 * Sender and receiver must use this exact string for the action to match.
	 */
	public static final String ACTION = "com.yang.xiaoqu.service.SENDPOSITTON";
}
