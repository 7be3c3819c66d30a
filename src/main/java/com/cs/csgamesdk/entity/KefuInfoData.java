/*
 * Groups the settings for customer-service and protocol screens, one KefuEntitiy per item. The
 * items are a hotline, QQ contacts, a WeChat account, agreement and privacy texts, one-key login,
 * an anti-addiction switch, account cancellation, the two disclaimer forms, and the quit dialog
 * with its open mode. There is no constructor and no logic: each of the 14 fields is null until
 * its setter runs, so readers must null-check whatever they use.
 */
package com.cs.csgamesdk.entity;

public class KefuInfoData {
	private KefuEntitiy hotLine; //官方热线
	private KefuEntitiy kefuAddr; // 官方客服qq
	private KefuEntitiy appealAddr; // 官方申诉qq
	private KefuEntitiy qqGroup; // 官方qq群
	private KefuEntitiy wechatPublic; // 官方微信公众号
	private KefuEntitiy agreement; // 用户协议
	private KefuEntitiy privacy_agreement; // 隐私协议
	private KefuEntitiy oneKeyLogin; // 一键登录
	/**
	 * This and oneKeyLogin hold switch values as KefuEntitiy objects too, not booleans. How they
	 * are read is up to the code that gets them.
	 */
	private KefuEntitiy control_capr; // 防沉迷接口开关
	private KefuEntitiy accountCancellation; //注销账号
	private KefuEntitiy protocolSelect; //免责协议
	private KefuEntitiy protocolPop; //弹窗免责协议
	private KefuEntitiy quit; // quit dialog picture (image) and its link (content)
	/**
	 * The three mode names come from the field's own description. This class stores the object
	 * without checking its contents.
	 */
	private KefuEntitiy quitOperateMode; // how the link opens: webViewShow, popWindow or directDownload
	public KefuEntitiy getQuit() {
		return quit;
	}
	public void setQuit(KefuEntitiy quit) {
		this.quit = quit;
	}
	public KefuEntitiy getQuitOperateMode() {
		return quitOperateMode;
	}
	public void setQuitOperateMode(KefuEntitiy quitOperateMode) {
		this.quitOperateMode = quitOperateMode;
	}
	public KefuEntitiy getProtocolSelect() {
		return protocolSelect;
	}
	public void setProtocolSelect(KefuEntitiy protocolSelect) {
		this.protocolSelect = protocolSelect;
	}
	public KefuEntitiy getProtocolPop() {
		return protocolPop;
	}
	public void setProtocolPop(KefuEntitiy protocolPop) {
		this.protocolPop = protocolPop;
	}
	public KefuEntitiy getAccountCancellation() {
		return accountCancellation;
	}
	public void setAccountCancellation(KefuEntitiy accountCancellation) {
		this.accountCancellation = accountCancellation;
	}
	/**
	 * The matching setter appears a few members below, after the control_capr pair.
	 */
	public KefuEntitiy getOneKeyLogin() {
		return oneKeyLogin;
	}

	public KefuEntitiy getControl_capr() {
		return control_capr;
	}

	public void setControl_capr(KefuEntitiy control_capr) {
		this.control_capr = control_capr;
	}

	public void setOneKeyLogin(KefuEntitiy oneKeyLogin) {
		this.oneKeyLogin = oneKeyLogin;
	}

	public KefuEntitiy getPrivacy_agreement() {
		return privacy_agreement;
	}

	public void setPrivacy_agreement(KefuEntitiy privacy_agreement) {
		this.privacy_agreement = privacy_agreement;
	}

	public KefuEntitiy getAgreement() {
		return agreement;
	}
	public void setAgreement(KefuEntitiy agreement) {
		this.agreement = agreement;
	}

	public KefuEntitiy getHotLine() {
		return hotLine;
	}

	public void setHotLine(KefuEntitiy hotLine) {
		this.hotLine = hotLine;
	}

	public KefuEntitiy getKefuAddr() {
		return kefuAddr;
	}
	public void setKefuAddr(KefuEntitiy kefuAddr) {
		this.kefuAddr = kefuAddr;
	}
	public KefuEntitiy getAppealAddr() {
		return appealAddr;
	}
	public void setAppealAddr(KefuEntitiy appealAddr) {
		this.appealAddr = appealAddr;
	}
	public KefuEntitiy getQqGroup() {
		return qqGroup;
	}
	public void setQqGroup(KefuEntitiy qqGroup) {
		this.qqGroup = qqGroup;
	}
	public KefuEntitiy getWechatPublic() {
		return wechatPublic;
	}
	public void setWechatPublic(KefuEntitiy wechatPublic) {
		this.wechatPublic = wechatPublic;
	}
}
