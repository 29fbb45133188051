/*
 * Collects the string constants the client uses for server calls. Most are relative paths to one
 * entry script, /service/index.php, where the controller query parameter picks the action: login
 * and account, addresses, orders, payment, circles and their messages, feedback and home page
 * content. Two constants, IS_LOGIN and IS_START, are plain keys rather than paths. The class has
 * no state and no methods, so callers read the fields directly.
 */
package com.velderel.mbtt_user.model;

/**
 * Each path starts at /service/index.php and carries no host, so the server base has to come from
 * wherever the path is used. VOICEORDER and ORDER1ADD hold the same string, so both reach the
 * order1.add controller. ALIPAY equals the private path that PaymentUtils posts to, while top-ups
 * in PayUtils use alipay.recharge instead. No field refers to another, so anyone editing one of
 * these paths has to keep such pairs equal by hand.
 */
public class ServerConfig {
	
	//检查版本
	public static final String CHECK_VERSION = "/service/index.php?controller=check.version";
	// 登录
	public static final String LOGIN = "/service/index.php?controller=login";
	// 注册
	public static final String REGISTER = "/service/index.php?controller=register";
	// 绑定手机号
	public static final String BIND_PHONE = "/service/index.php?controller=bind.phone";
	// 验证码
	public static final String VERIFICATION_CODE = "/service/index.php?controller=getcode";
	// 下单
	public static final String ORDERADD = "/service/index.php?controller=order.add";
	// 重置密码
	public static final String RESET_PWD = "/service/index.php?controller=reset.pwd";
	// 上传用户图片
	public static final String USER_PIC = "/service/index.php?controller=upload.pic";
	// 展示地址
	public static final String SHOW_ADDRESS = "/service/index.php?controller=show.address";
	// 添加地址
	public static final String ADD_ADDRESS = "/service/index.php?controller=add.address";
	// 删除地址
	public static final String DEL_ADDRESS = "/service/index.php?controller=del.address";
	//设置默认地址
    public static final String DEFAULT_ADDRESS = "/service/index.php?controller=default.address";
	// 取消订单
	public static final String CANCEL = "/service/index.php?controller=order.cancel";
	//  查看信用积分
	public static final String CREDIT_MANAGER = "/service/index.php?controller=point.show";
	// 修改密码
	public static final String UPDATE_PWD = "/service/index.php?controller=update.pwd";
	// 用户显示图片
	public static final String SHOW_PIC = "/service/index.php?controller=show.pic";
	//首页轮播图片
	public static final String IMGS = "/service/index.php?controller=show.imgs";
	//官网地址
	public static final String SITE = "/service/index.php?controller=show.site";
	// 余额查询
	public static final String USER_BALANCE = "/service/index.php?controller=user.balance";
	// 注销
	public static final String LOGOUT = "/service/index.php?controller=logout";
	// 积分兑换
	public static final String CONVERTPOINTS = "/service/index.php?controller=convertpoints";
	// 修改用户信息
	public static final String UPDATE_USER = "/service/index.php?controller=update.user";
	// 订单列表
	public static final String ORDER_LIST = "/service/index.php?controller=order.list";
	// 评论添加
	public static final String EVALUATE_ADD = "/service/index.php?controller=evaluate.add";
	// 我的评价
	public static final String EVALUATE_LIST = "/service/index.php?controller=user.evaluate.list";
	/**
	 * ORDERFINE is the only path here without a label. Like the others it goes through the entry
	 * script. Its controller value, orderfine, is sent exactly as written, with no dot, unlike
	 * order.add or order.cancel.
	 */
	public static final String ORDERFINE = "/service/index.php?controller=orderfine";
	// 是否登录
	public static final String IS_LOGIN = "is_login";
	// 是否启动页
	public static final String IS_START = "is_start";
	//展示圈子
	public static final String SHOW_CICLE = "/service/index.php?controller=delivery.showcircle";
	//新建圈子
	public static final String ADDCIRCLE = "/service/index.php?controller=delivery.addcircle";
	//删除圈子
	public static final String DEL_CIRCLE = "/service/index.php?controller=delivery.delcircle";
	//修改圈子
	public static final String EDITCIRCLE = "/service/index.php?controller=delivery.editcircle";
	//添加留言
	public static final String ADDMESSAGE = "/service/index.php?controller=delivery.addmessage.circle";
	//展示留言
	public static final String SHOWMESSAGE = "/service/index.php?controller=delivery.showmessage.circle";
	//添加成员
	public static final String ADD_NUMBER = "/service/index.php?controller=user.addmember.circle";
	//反馈
	public static final String FEEDBACK = "/service/index.php?controller=advice.add";
	//显示成员
	public static final String LIST_MEMBER = "/service/index.php?controller=delivery.listmember";
	//删除成员
	public static final String DELMEMBER = "/service/index.php?controller=delivery.delmember";
	//查询信息
	public static final String SEARCHMESSAGE = "/service/index.php?controller=circle.searchmessage";
	//圈子公告
	public static final String CIRCLENOTICE = "/service/index.php?controller=show.circlenotice";
	//圈子添加公告
	public static final String ADDNOTICE = "/service/index.php?controller=circle.addnotice";
	//解绑手机
	public static final String UNBIND_PHONE = "/service/index.php?controller=unbind.phone";
	// 余额提醒
	public static final String BALANCE_PUSH = "/service/index.php?controller=delivery.balance.push";
    // 附近接单人
    public static final String NEARBY = "/service/index.php?controller=delivery.nearby";
	// 圈子列表
	public static final String CIRCLE_LIST = "/service/index.php?controller=delivery.circle.list";
    // 搜索订单
    public static final String SEARCH_ORDER = "/service/index.php?controller=order.search";
    // 订单详情
    public static final String ORDER_SHOW = "/service/index.php?controller=order.show";
	// 系统推送消息
	public static final String PUSH_MESSAGE = "/service/index.php?controller=push.message";
	//支付宝
	public static final String ALIPAY = "/service/index.php?controller=alipay";
	//语音叫车
	public static final String VOICEORDER = "/service/index.php?controller=order1.add";
	//我的下单
	public static final String ORDER1ADD = "/service/index.php?controller=order1.add";
	//运单列表
	public static final String WAYBILLLIST = "/service/index.php?controller=user.waybilllist";
	//系统设置
	public static final String SYSTEM = "/service/index.php?controller=system.set";
	//首页推荐列表
	public static final String RECOMMEND = "/service/index.php?controller=recommend";
}
