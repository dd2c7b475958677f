/*
 * Holds the server base address, a static-resource base address and one path per endpoint. Callers
 * build a request URL by appending a path to BASE_URL, as the registration screen does with
 * GET_REGISTER_CODE, GET_REGISTER and GET_LOGIN. As interface fields, all of them are implicitly
 * public static final.
 */
package tools;

public interface ConstantValue {
	
	/**
	 * Has no trailing slash, so every endpoint path here starts with one.
	 */
	public static final String BASE_URL="https://api.lendapp.example";//服务器地址
	
	/**
	 * Ends with a slash, unlike BASE_URL.
	 */
	public static final String IMAGE_BASEURL="http://www.lendapp.example/staticgfs/";//静态资源地址
	
	public static final String GET_REGISTER="/registerUser.do";//注册
	public static final String GET_REGISTER_CODE="/sendRegMobileCode.do";//注册获取验证码
	public static final String GET_LOGIN="/userlogin.do";//登录
	public static final String GET_FORGET_CODE="/sendVerifyCode30MinutesSameByFP.do";//忘记密码获取验证码
	public static final String GET_SUBMIT="/forgetPassword.do";//重置密码
	
	public static final String GET_VERSION="/appUpdate/updateVersion.do";//版本号更新
	
	public static final String AMENDPWD="/updateUserPass.do";//修改密码
	public static final String EXITLOGIN="/logout.do";//退出登录
	
	public static final String OPENACCOUNT="/recharge/openAccount.do";//开户地址
	public static final String INVESTRECORD="/profile/myprojects.do";//投资记录
	public static final String MESSAGECENTER="/profile/messagecenter.do";//消息中心
	public static final String RECHARGE="/recharge/getRechargeView.do";//充值
	/**
	 * WITHDRAWAL and MYMONEYRECORDS hold the same path, so changing one does not change the other.
	 */
	public static final String WITHDRAWAL="/profile/mymoneyrecords.do";//提现
	public static final String FUNDRECORD="/getMyMoneyRecord.do";//资金记录
	public static final String REDRECORD="/getCouponRecords.do";//红包记录
	public static final String REDRECORDMONEY="/openMoneyRedPackage.do";//红包金额
	public static final String PLATFORMNOTICE="/getprojectnewslist.do";//平台公告
	
	public static final String INVEST="/getLoanInvestH5View.do";//投资
	public static final String MYMONEYRECORDS="/profile/mymoneyrecords.do";//充值记录
	public static final String INVESTDETAILS="/profile/showinvestDetail.do";//投资详情
	public static final String MESSAGEDETAIL="/profile/messageinfo.do";//消息详情
	
	public static final String LOANLIST="/loan/list.do";//首页投资列表
	public static final String LOANLIST2="/loan/getLoanListByPage.do";//投资列表2
	public static final String OPEN_ACCOUNT_STATE="/recharge/index.do";//开户状态检测
	/**
	 * MYACCOUNT and GET_USERSTATIC also share one path value.
	 */
	public static final String MYACCOUNT="/getUserStatic.do";//账户
	public static final String GET_USERSTATIC="/getUserStatic.do";//查询账户信息
	public static final String WITHDRAWAL_STATE="/profile/checkCashWithDraw.do";//提现状态检测
	/**
	 * Per its label, this endpoint serves the service and registration agreement content.
	 */
	public static final String APPBANNER="/appBanner.do";//服务协议和注册协议
}
