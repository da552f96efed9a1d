/*
 * Holds the addresses the app requests, as string constants. Entries that are a bare path starting
 * with "/" are relative and are meant for Settings.generateRequestUrl, which prefixes the API
 * host's domain. The others join a host domain from Settings with a path while this class
 * initializes, so they already start with a scheme and generateRequestUrl returns them unchanged.
 * A few entries hold String.format placeholders and must be formatted before use. The first read
 * of a non-literal constant initializes Settings and SettingHostEnums, and each absolute value
 * keeps whatever domain the host held at that moment.
 */
package com.norlatro.app.request;

/**
 * 接口地址定义.
 */
public class RequestUrlDef {

	// 注册接口
	public static final String API_REGISTER = "/user/register/post";
	/**
	 * Built on the SSL host, not the API host, so this call goes to a different server than the
	 * bare path above; since the result already starts with the scheme, generateRequestUrl hands
	 * it back untouched. API_REGISTER is a literal and is inlined into callers at compile time,
	 * while this value is computed once at class initialization.
	 */
	public static final String API_SSL_REGISTER = Settings.SSL_DEFAULT_HOST.getDomain()
			+ API_REGISTER;

	// 注册短信获取
	public static final String API_MEMBER_REGISTER_GETCODE = "/register/sms";

	// 密码找回获取验证码
	public static final String API_MEMBER_FINDPASS_GETCODE = "/user/rePassword/sms";
	// 获取分享二维码
	public static final String API_M_CUSTQRCODE = "/partner/custqrcode";
	// 商户接口
	public static final String API_M_ADD_BANK = "/partner/addbank";
	/**
	 * Relative path like the rest of this group; after generateRequestUrl it becomes the API
	 * domain followed by "/partner/index/certify".
	 */
	public static final String API_M_CERTIFY = "/partner/index/certify";
	public static final String API_M_INCOME_HISTORY = "/partner/hisincome";
	public static final String API_M_INCOME_ORDERMONTH = "/partner/orderMonth";
	public static final String API_M_ORDER_SEARCH = "/partner/searchOrderNew";
	public static final String API_M_PARTNER_AUTH = "/partner/auth";
	public static final String API_M_TODAY_INCOME = "/partner/index/data";
	public static final String API_M_TRANSACTION = "/partner/transAction";
	public static final String API_M_UPDATEQRCODE = "/partner/updateTwoCode";
	/**
	 * Grouped with the "/partner" calls but its path sits under "/license", so renaming the
	 * partner prefix must leave this one alone.
	 */
	public static final String API_M_UPLOAD_FILE = "/license/upload/file";
	public static final String API_M_USER_INFO = "/partner/auth/info";
	/**
	 * Differs from API_M_WITHDRAW_INDEX below by path only; both resolve against the same API
	 * host.
	 */
	public static final String API_M_WITHDRAW = "/partner/submission";
	public static final String API_M_WITHDRAW_INDEX = "/partner/index/withdraw";
	public static final String API_M_WITHDRAW_RECORD = "/partner/enchashment/record";
	// 密码找回验证码校验
	public static final String API_MEMBER_FINDPASS_CODE_VALID = "/user/valid/sms";
	// 密码找回
	public static final String API_MEMBER_FINDPASS_RESET = "/user/rePassword/post";
	// 检查app版本
	public static final String API_APPVERSION = "/api/app/version";
	// 登陆
	public static final String API_LOGIN = "/user/login/post";
	/**
	 * Same pattern as API_SSL_REGISTER: absolute on the SSL host, while the relative API_LOGIN
	 * would resolve against the API host instead.
	 */
	public static final String API_SSL_LOGIN = Settings.SSL_DEFAULT_HOST.getDomain()
			+ API_LOGIN;

	/**
	 * Relative, so it reaches the API host, whereas GAME_API_SHOP_ADD_CART further down is already
	 * absolute on the game web host.
	 */
	public static final String API_ADD_CART = "/cart/add/post";

	public static final String API_LOGIN_SMS_POST = "/user/login/sms";

	public static final String API_LOGIN_SENDSMS = "/user/login/sendSms";

	/**
	 * Relative path resolved against the API host; it is a different address from
	 * GAME_API_SHOP_CART_NUM, which lives on the game web host.
	 */
	public static final String API_CART_COUNT = "/cart/getCount";

	// 更换手机号 发送验证码 (已登录)
	public static final String API_BIND_SENDSMS = "/user/bindPhone/sms";
	// 获取下单展示tab
	public static final String API_ACT_LIST_METHOD = "/act/list/method";
	// 验证码检查
	public static final String API_BIND_SMS_CHECK = "/user/checkUpdatePhoneSmsCode";
	// 绑定新手机
	public static final String API_BIND_SMS_POST = "/user/newBindPhone/post";

	// 获取游戏列表
	public static final String API_GAME_LIST_POST = "/game/list/post";
	// 刮刮卡配置
	public static final String API_GAME_GGC_CONFIG = "/game/scratch/getConfig";
	// 刮刮卡记录
	public static final String API_GAME_GGC_LIST = "/game/scratch/list";
	// 刮刮卡开刮
	public static final String API_GAME_GGC_GO = "/game/scratch/go";
	// 拉霸游戏
	public static final String API_GAME_LAPA_BIGWIN = "/game/lapa/bigWin";
	/**
	 * The lapa calls share the "/game/lapa" prefix and all resolve against the API host; the lapa
	 * rank page further down is an absolute page on the default web host instead.
	 */
	public static final String API_GAME_LAPA_GO = "/game/lapa/go";
	public static final String API_GAME_LAPA_INFO = "/game/lapa/info";
	public static final String API_GAME_LAPA_KINFO = "/game/lapa/kinfo";
	public static final String API_GAME_LAPA_PLAY = "/game/lapa/play";

	// 游戏钱包余额
	public static final String API_HOME_USER_ACCOUNT_GET = "/user/account/get";
	// 插件开启
	public static final String API_APP_PLUGIN_OPEN_STATUS = "/api/app/openAppPlugStatus";
	// 应用中心版本控制
	public static final String API_APP_PLUGIN = "/api/app/appPlug";
	// 充值中心
	public static final String API_RECHARGE_ORDER_DETAIL = "/orderCenter/topupCenterDetail";
	/**
	 * Relative like API_RECHARGE_ORDER_DETAIL above; both differ only in the final path segment.
	 */
	public static final String API_RECHARGE_ORDER_LIST = "/orderCenter/topupCenter";
	// 弹窗广告
	public static final String API_POP_MSG_LIST = "/pop/msg/list";
	public static final String API_PAGE_LEAD = "/api/app/startAd";
	// 获取用户积分卡列表
	public static final String API_JF_CARDLIST = "/api/point/cardList";
	public static final String API_JF_CHANNEL_LIST = "/api/point/channel";
	// 获取路由表
	public static final String API_ROUTE_TABLE = "/api/routeTable";
	// /act/cate/"+0+"-"+0
	public static final String API_KQ_CATEGORY = "/act/cate";
	// /act/list/del/words 清空历史记录
	public static final String API_KQ_DEL_WORDS = "/act/list/del/words";
	// act/list/search/words 历史近期记录
	public static final String API_KQ_SEARH_WORDS = "/act/list/search/words";
	// 搜索
	public static final String API_KQ_SEARH = "/act/list/search";
	// 签到获取金币
	public static final String API_CHECKIN_NOTIFY = "/api/scratch/signNotify";

	/**
	 * Holds exactly the same path as API_HOME_USER_ACCOUNT_GET, so the two constants reach one
	 * endpoint, yet changing one does not change the other.
	 */
	public static final String API_ACCOUNT_GET = "/user/account/get";
	// 订单列表
	public static final String API_ORDER_LIST = "/bill/index";
	// 订单详情
	public static final String API_ORDER_DETAIL = "/bill/getTrans";
	// 订单过滤关键字
	public static final String API_ORDER_FILTER_KEYWORD = "/bill/filter";
	// 订单过滤请求
	public static final String API_ORDER_FILTER_POST = "/bill/filter/post";
	// 查询支付方式
	public static final String API_FIND_PAYMENT = "/order/findPayment";
	public static final String API_CHANGEBD = "/compare/changeBd";
	// 快抢跳转ticket
	public static final String API_KQ_URL = "/user/kuaiqiang/go";
	// 任务列表
	public static final String API_TASK_LIST = "/task/list";
	// 部分任务列表
	public static final String API_TASK_PART_LIST = "/task/partlist";
	// 获取余额箱 可选项
	public static final String API_HOME_FIND_BASIC_ITEM = "/home/findBasicItem";
	// 获取夺宝可选项
	public static final String API_HOME_FIND_DUOBAO_ITEM = "/home/findDuobaoItem";
	// 获取我的游戏可选项
	public static final String API_HOME_FIND_GAME_ITEM = "/home/findGameItem";
	// 获取充值/服务箱
	public static final String API_HOME_FIND_HOME_ITEM = "/home/findHomeItem";
	// 获取积分箱
	public static final String API_HOME_FIND_JIFEN_ITEM = "/home/findJifenItem";
	// 提交订单
	public static final String API_ORDER_SUBMIT = "/order/submit";

	public static final String API_FUJIN_SETLOCATION = "/fujin/setLocation";

	public static final String API_FUJIN_USERLIST = "/fujin/getUserList";

	// 显示用户信息
	public static final String API_USER_INFO = "/user/info/post";

	// 用户详情
	public static final String API_USER_DETIAL = "/user/get";

	// 用户第三方绑定
	public static final String API_USER_BIND = "/user/bind";

	// 获取可绑定的第三方列表
	public static final String API_USER_BIND_LIST = "/user/bind/list";

	// 第三方登录
	public static final String API_THIRD_LOGIN = "/user/loginByAuth";

	// 第三方绑定登录
	public static final String API_USER_BIND_LOGIN_POST = "/user/bind/login/post";

	// 第三方绑定关系
	public static final String API_USER_BIND_RELATION = "/user/bind/relation/post";

	// 第三方绑定短信
	public static final String API_USER_BIND_SMS_POST = "/user/bind/sms/post";

	// 第三方解绑
	public static final String API_USER_UNBIND = "/user/unBind";

	// 用户修改昵称
	public static final String NICKNAME_UPDATE = "/user/editNickname/post";

	// 获取支付密码短信验证码
	public static final String PAY_PASSWORD_GETCODE = "/user/paymentPwd/sms";
	// 用户修改支付密码
	public static final String PAY_PASSWORD_UPDATE = "/user/paymentPwd/post";

	// 获取小额密码验证码
	public static final String SMALL_AMOUNT_GETCODE = "/user/freePwd/sms";
	// 用户修改小额密码
	public static final String SMALL_AMOUNT_UPDATE = "/user/freePwd/post";

	// 修改头像
	public static final String AVATAR_UPLOAD = "/user/upHeadImage";

	// 手机号绑定-老手机发送验证码
	public static final String BIND_PHONE_VALID_USERNAME_GETCODE = "/user/valid/username/sms";

	// 手机号绑定-新手机号发送验证码
	public static final String BIND_PHONE_REUSERNAME_GETCODE = "/user/reUsername/sms";

	// 手机号绑定-新手机号验证
	public static final String BIND_PHONE_REUSERNAME_POST = "/user/reUsername/post";

	// 消息列表查询
	public static final String MESSAGE_LIST_GET = "/user/announcement/list";

	// 更新应用程序key 以及状态。
	public static final String API_UPDATE_APPPLUG_STATUS = "/api/app/updateAppPlugStatus";
	
	// 更新公告状态,阅读时间
	public static final String API_USER_ANNOUNCEMENT_NEW = "/user/announcement/new";

	// 流量查询
	public static final String API_LIULIANG_PACKAGE = "/api/life/liuliang/package";

	// 话费套餐查询
	public static final String API_HUAFEI_PACKAGE = "/api/life/package";

	// 话费套餐支付
	public static final String API_HUAFEI_PAY = "/api/life/huafei/pay";
	
	//话费支付-提交
	public static final String API_HUAFEI_PAY_SUBMIT = "/api/life/huafei/pay/submit";
	
	//积分卡删除
	public static final String API_JF_CARD_DELETE = "/api/point/card/delete";

	// 获取头条播报
	public static final String API_USER_POP = "/user/pop";

	/**
	 * Carries one %s placeholder that must be filled first, e.g. String.format(API_DEVICE_TICKET,
	 * "abc") gives "/api/app/t/abc", which is then relative like the other bare paths.
	 */
	public static final String API_DEVICE_TICKET = "/api/app/t/%s";

	// -----------------------------------------------------------------------------------------
	/**
	 * 使用webview加载的地址
	 */
	public static final String WEB_VIEW_QUESTION = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain()
			+ "/help.html";
	/**
	 * Web view pages here use the default web host; WEB_VIEW_QUESTION above and WEBVIEW_FAQ below
	 * both build the same "/help.html" address.
	 */
	public static final String WEB_VIEW_ABOUT = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/about.html";
	/**
	 * Absolute on the default web host, so generateRequestUrl leaves it as it is.
	 */
	public static final String WEB_VIEW_PROTOCOL = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/protocol.html";

	/**
	 * 最新游戏列表 （游戏可选项）
	 */
	public static final String WEBVIEW_GAME_LIST = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/game/list.html";

	/**
	 * 签到赚积分-福利兑换
	 */
	public static final String WEBVIEW_USER_EXCHANGE = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/user/exchange.html";
	/**
	 * 签到赚积分-刮刮卡
	 */
	public static final String WEBVIEW_TASK_SCRATCH = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/task/scratch.html";

	/**
	 * 积分充值渠道
	 */
	public static final String WEBVIEW_JF_CHANNEL = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/user/channel.html";
	/**
	 * 商品详情
	 */
	public static final String WEBVIEW_ITEM_DETAIL = Settings.WEBVIEW_GAME_HOST
			.getDomain()
			+ "/act/detail/%1$s-%2$s.html";

	/**
	 * 购物车
	 */
	public static final String WEBVIEW_ITEM_CART = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/cart/index.html";

	/**
	 * 添加提交充值
	 */
	public static final String WEBVIEW_USER_CHARGE_ADD = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/user/charge/add";

	/**
	 * 服务商城
	 */
	public static final String WEBVIEW_SHOP = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/index.html";

	/**
	 * 快抢 普通积分购,福利积分购-下单方式增加通用版url
	 */
	public static final String WEB_KQ_LIST = Settings.WEBVIEW_GAME_HOST
			.getDomain()
			+ "/act/list/method/1.html?purchaseMethod=normal";
	/**
	 * 快抢 PK
	 */
	public static final String WEB_PK_LIST = Settings.WEBVIEW_GAME_HOST
			.getDomain()
			+ "/act/list/method/3.html?purchaseMethod=jotPk";
	/**
	 * 卡券
	 */
	public static final String WEBVIEW_KAQUAN = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/coupon/index.html?type=user";

	/**
	 * 常见问题
	 */
	public static final String WEBVIEW_FAQ = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/help.html";
	/**
	 * 反馈
	 */
	public static final String WEBVIEW_FEEDBACK = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/feedback.html";
	/**
	 * 联系我们
	 */
	public static final String WEBVIEW_CONTACTS = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/contacts.html";

	/**
	 * 收货地址列表
	 */
	public static final String WEB_GAME_ADDRESS_URL = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/user/addr/list";

	/** 快抢网页服务器地址 */
	public static final String WEB_REDIRECT_KQ = Settings.WEBVIEW_GAME_HOST
			.getDomain();

	/** 有效红包 */
	public static final String WEB_REDIRECT_KQ_RB = WEB_REDIRECT_KQ
			+ "/user/bonus/effective.html";

	/** 积分详情 */
	public static final String WEB_REDIRECT_KQ_USER_DETAIL = WEB_REDIRECT_KQ
			+ "/user/detail";

	/** 订单列表 */
	public static final String WEB_REDIRECT_KQ_USER_SHOP_ORDER = WEB_REDIRECT_KQ
			+ "/shop/user/order.html";

	/** 免费抽取活动列表 */
	public static final String WEB_REDIRECT_KQ_FREE_ACTLIST = WEB_REDIRECT_KQ
			+ "/freeactList.html";

	/** 快抢专区 */
	public static final String WEB_REDIRECT_KQ_KQHOME = WEB_REDIRECT_KQ
			+ "/jjbindex.html";

	/** 拉霸排行榜 */	
	public static final String WEB_GAME_LAPA_RANK = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/game/lapa/lapaRank.html";
	
	/**
	 * Every WEB_REDIRECT_KQ-based constant reads that field by simple name, which Java allows only
	 * after its declaration, so these must stay below it. WEB_SHOP_USER_ORDER below equals
	 * WEB_REDIRECT_KQ_USER_SHOP_ORDER above.
	 */
	public static final String WEB_GAME_CHARGE = WEB_REDIRECT_KQ
			+ "/game/charge";

	/** 订单列表 */
	public static final String WEB_SHOP_USER_ORDER = WEB_REDIRECT_KQ
			+ "/shop/user/order.html";

	/** 购物车 */
	public static final String WEB_SHOP_MY_CART = WEB_REDIRECT_KQ
			+ "/shop/cart/my.html";

	/** 商城 商品详情 */
	public static final String WEB_SHOP_ITEM_DETAIL = WEB_REDIRECT_KQ
			+ "/shop/item/%s.html";

	/** 快抢券列表 */
	public static final String WEB_GAME_KQ_PRIZE_LIST = WEB_REDIRECT_KQ
			+ "/user/my/prize/list";

	/**
	 * Built on the game web host through WEB_REDIRECT_KQ, while WEB_GAME_KQ_JFB right after it
	 * uses the default web host.
	 */
	public static final String WEB_GAME_KQ_SEARCH = WEB_REDIRECT_KQ
			+ "/act/list/search/index.html";
	/**
	 * 理财,投资广告页
	 */
	public static final String WEB_GAME_KQ_JFB = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/index.html";

	/** 新品 */
	public static final String WEB_SHOP_NEW_ITEM_ALL = WEB_REDIRECT_KQ
			+ "/shop/new.html";

	/** 火爆抢购 */
	public static final String WEB_SHOP_BEST_CHOOSE_ALL = WEB_REDIRECT_KQ
			+ "/shop/activity/odm.html";

	// -----------------------------------------------LA-------------------------------------------
	/**
	 * LA接口地址
	 */
	public static final String API_LA_SERVLET = Settings.API_LA_HOST
			.getDomain() + "/LaServlet";

	// ----------------------------------------------GAME------------------------------------------
	/**
	 * ---------------快抢中奖广播-------------------
	 */
	public static final String WEB_GAME_ACTMSG = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/actmsg";

	// ----------------------------------------------Shop------------------------------------------
	/**
	 * ---------------shop 商品项-------------------
	 */
	public static final String GAME_API_SHOP_CATEGORY_ITEM = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/category/item";
	/**
	 * The "/shop" data calls in this block are built absolute on the game web host, not relative
	 * to the API host, so generateRequestUrl does not redirect them to the API domain.
	 */
	public static final String GAME_API_SHOP_CATEGORY = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/index/category";
	public static final String GAME_API_SHOP_HOME_MODAL = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/modal/post";
	/**
	 * The %d placeholder takes an integer: String.format(GAME_API_SHOP_SUB_CATEGORY, 7) ends in
	 * "/shop/index/category/7", while a String argument makes String.format throw
	 * IllegalFormatConversionException.
	 */
	public static final String GAME_API_SHOP_SUB_CATEGORY = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/index/category/%d";
	public static final String GAME_API_SHOP_ADD_CART = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/cart/add";
	public static final String GAME_API_SHOP_CART_NUM = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/cart/my/num";
	public static final String GAME_API_SHOP_HOT_WORD = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/search/hotWord";
	public static final String GAME_API_SHOP_HISTORY_WORD = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/category/record";
	/**
	 * Differs from GAME_API_SHOP_HISTORY_WORD only in the final segment; both sit under
	 * "/shop/category".
	 */
	public static final String GAME_API_SHOP_HISTORY_WORD_DELETE = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/category/delete";
	public static final String GAME_API_SHOP_BRAND = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/brand";
	public static final String GAME_API_SHOP_ITEMS_POPULAR = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/items/popularity";
	public static final String GAME_API_SHOP_ITEMS_NEW = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/items/new";
	/**
	 * Last of the "/shop" calls on the game web host; the "/zzb" pages after it use the default
	 * web host.
	 */
	public static final String GAME_API_SHOP_CATEGORY_COUNT = Settings.WEBVIEW_GAME_HOST
			.getDomain() + "/shop/category/count";

	/**
	 * --------------------理财 起投金额--------------
	 */
	public static final String WEB_ZZB_MININ = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/minIn";
	
	/**
	 * --------------------理财 历史年化收益--------------
	 */
	public static final String WEB_ZZB_ANNUALIZEDRATE = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/annualizedRate";
	// 产品选择界面
	public static final String WEB_ZZB_PRODUCTLIST = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/productlist";
	// 预期收益
	public static final String WEB_ZZB_PROFITRATE_DETAIL = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/profitRateDetail.html";
	// 理财 产品详情
	public static final String WEB_ZZB_ITEM = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/item/%d.html";
	//zzb order list
	public static final String WEB_ZZB_ORDER_LIST = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/order/list.html";
	//影视基金 order list
	public static final String WEB_MOVIE_FUN_ORDER_LIST = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/movieFun/myOrderList.html";
	//理财 banner
	public static final String WEB_ZZB_BANNER = Settings.WEBVIEW_DEFAULT_HOST
			.getDomain() + "/zzb/model";
	
	//---------------------商户二维码------------------------//
	public static final String URL_MERCHANT_QRCODE = Settings.WEBVIEW_DEFAULT_HOST.getDomain() + "/partner/index/partnerTwoCode";
	/**
	 * The %s is placed after "qrCode=" exactly as passed, e.g. "A1" gives a URL ending
	 * "/partner/itemTwoCode?qrCode=A1".
	 */
	public static final String URL_MERCHANT_CUSTQRCODE = Settings.WEBVIEW_DEFAULT_HOST.getDomain() + "/partner/itemTwoCode?qrCode=%s";

}
