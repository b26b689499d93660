/*
 * Enumerates push message categories, each pairing an integer code with a description label, and
 * getEnum maps an incoming code back to its constant by scanning all values in declaration order.
 * As declared, the codes run from 1 to 16 with no repeats, so at most one constant matches any
 * code.
 */
package com.gallafen.mall.push.enums;

public enum PushMessageTypeEnum {

	TRADE(1,"【交易动态】"),
	GOODS(2,"【商品信息】"),
	PERSONAL(3,"【个人信息】"),
	MONEY(4,"【资金】"),
	NOTICE(5,"通知信息"),
	SYSTEM(6,"系统信息"),
	LOGIN_DING(7,"用户被顶号的消息"),
	CHANGE_PASSWORD(8,"账号修改密码"),
	LOGIN_SUCC(9,"登录成功"),
	BUYER(10,"buyer"),
	SELLER(11,"seller"),

	//单聊消息类型
	BASECHAT_BUYER(12,"在线客服买卖家直接聊天，发送给买家的消息"),
	BASECHAT_SELLER(13,"在线客服买卖家直接聊天，发送给卖家的消息"),
	//租号外包类消息
	ZUHAO_WAIBAO(14,"租号外包系统通知消息"),
	LIUYAN(15,"【留言】"),
	//私聊消息
	PRIVATE_CHAT(16,"【聊聊】"),
	;


	public Integer code;
	public String desc;

	PushMessageTypeEnum(Integer code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	/**
	 * Returns null for a null code and for any code that no constant carries, such as 0 or 17. The
	 * comparison uses equals rather than ==, so the result does not depend on Integer caching.
	 */
	public static PushMessageTypeEnum getEnum(Integer code) {
		if(code == null) {
			return null;
		}
		for(PushMessageTypeEnum messageType : PushMessageTypeEnum.values()) {
			if(messageType.getCode().equals(code)) {
				return messageType;
			}
		}
		return null;
	}

	public Integer getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
