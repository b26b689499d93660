/*
 * Holds one push message as a serializable bean, annotated @Table(name = "Msg"), with msgId as its
 * @Id field and a plain getter and setter for each field. Messages start unread: isRead takes
 * YesNoEnum.NO's code from both the field initializer and the no-argument constructor, while the
 * full constructor takes it from the caller. Every accessor and toString first checks the static
 * surgeon flag. When the instrumentation supports that method's key, a getter returns the
 * dispatched result and a setter returns without assigning.
 */
package com.gallafen.mall.push.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Id;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Table;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Transient;
import com.gallafen.mall.common.enums.YesNoEnum;

import java.io.Serializable;

@Table(name = "Msg")
public class MessageDto implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    /**
     * These four codes sit beside the _operationType getter and setter. Neither constructor sets
     * _operationType, so it holds 0, which matches none of these codes, until set_operationType
     * runs.
     */
    public static final int OPERATION_TYPE_CLICK_NOTIFY_BAR = 3;//通知栏点击
    public static final int OPERATION_TYPE_DING = 1; //订单
    public static final int OPERATION_TYPE_NOTE = 4; //记事本
    public static final int OPERATION_TYPE_PWD = 2;//密码

    /**
     * Fixes the version of the serialized form. Changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    @Transient
    private static final long serialVersionUID = -1116493540725562539L;

    private int _operationType;

	/**
	 * Starts as YesNoEnum.NO's code, so a message is unread unless a constructor argument or
	 * setIsRead says otherwise.
	 */
	private int isRead = YesNoEnum.NO.getCode();

    @Id
	private String msgId; // 消息id

	private String title;

	private String body; // 消息体

	private String desc;

	private String url;

	private int msgType;

	private String notifyType;

	/**
	 * Stored and accessed apart from _operationType; no shown code links the two.
	 */
	private int oType;

	/**
	 * An int, so any time value must fit in 32 bits. It is stored and returned unchanged.
	 */
	private int ctime;

	private String uid;

	private String extData;

	public MessageDto() {
	    super();
	    // Re-applies the unread default that the field initializer already set.
	    this.isRead = YesNoEnum.NO.getCode();
    }

	/**
	 * msgType, oType, ctime and isRead are all int parameters, so swapping two of them at a call
	 * site still compiles. _operationType is not among the parameters and stays 0.
	 */
	public MessageDto(String msgId, String title, String body, String desc,
			String url, int msgType, String notifyType, int oType, int ctime,
			int isRead, String uid, String extData) {
	    super();
	    this.msgId = msgId;
	    this.title = title;
	    this.body = body;
	    this.desc = desc;
	    this.url = url;
	    this.msgType = msgType;
	    this.notifyType = notifyType;
	    this.oType = oType;
	    this.ctime = ctime;
	    this.isRead = isRead;
	    this.uid = uid;
	    this.extData = extData;
    }

	public String getBody() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "744570451")) {
			// When the instrumentation supports this key, its result replaces the field value. The
			// same pattern repeats in every getter below.
			return (String) surgeon.surgeon$dispatch("744570451", new Object[]{this});
		}
		return body;
	}

	public int getCtime() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1631963234")) {
			// The dispatched Object is unboxed to int, so it must be a non-null Integer or this
			// line throws. The same holds for the other int getters.
			return (Integer) surgeon.surgeon$dispatch("-1631963234", new Object[]{this});
		}
		return ctime;
	}

	public String getDesc() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "186987970")) {
			return (String) surgeon.surgeon$dispatch("186987970", new Object[]{this});
		}
		return desc;
	}

	public String getExtData() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-656590320")) {
			return (String) surgeon.surgeon$dispatch("-656590320", new Object[]{this});
		}
		return extData;
	}

	public int getIsRead() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "2077422178")) {
			return (Integer) surgeon.surgeon$dispatch("2077422178", new Object[]{this});
		}
		return isRead;
	}

	public String getMsgId() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-52579039")) {
			return (String) surgeon.surgeon$dispatch("-52579039", new Object[]{this});
		}
		return msgId;
	}

	public int getMsgType() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-73860717")) {
			return (Integer) surgeon.surgeon$dispatch("-73860717", new Object[]{this});
		}
		return msgType;
	}

	public String getNotifyType() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-273579052")) {
			return (String) surgeon.surgeon$dispatch("-273579052", new Object[]{this});
		}
		return notifyType;
	}

	public int getOType() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-67585435")) {
			return (Integer) surgeon.surgeon$dispatch("-67585435", new Object[]{this});
		}
		return oType;
	}

	public String getTitle() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-142181123")) {
			return (String) surgeon.surgeon$dispatch("-142181123", new Object[]{this});
		}
		return title;
	}

	public String getUid() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1351541109")) {
			return (String) surgeon.surgeon$dispatch("1351541109", new Object[]{this});
		}
		return uid;
	}

	public String getUrl() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1879710996")) {
			return (String) surgeon.surgeon$dispatch("1879710996", new Object[]{this});
		}
		return url;
	}

	public int get_operationType() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-937182240")) {
			return (Integer) surgeon.surgeon$dispatch("-937182240", new Object[]{this});
		}
		return _operationType;
	}

	public void setBody(String body) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1314090731")) {
			// The receiver and the new value go to the surgeon, and the field below keeps its old
			// value.
			surgeon.surgeon$dispatch("1314090731", new Object[]{this, body});
			return;
		}
		this.body = body;
	}

	public void setCtime(int ctime) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1797197524")) {
			// The int argument is boxed into the dispatch array. The same happens in the other int
			// setters.
			surgeon.surgeon$dispatch("-1797197524", new Object[]{this, ctime});
			return;
		}
		this.ctime = ctime;
	}

	public void setDesc(String desc) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1208903004")) {
			surgeon.surgeon$dispatch("1208903004", new Object[]{this, desc});
			return;
		}
		this.desc = desc;
	}

	public void setExtData(String extData) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-495717018")) {
			surgeon.surgeon$dispatch("-495717018", new Object[]{this, extData});
			return;
		}
		this.extData = extData;
	}

	public void setIsRead(int isRead) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "749739136")) {
			surgeon.surgeon$dispatch("749739136", new Object[]{this, isRead});
			return;
		}
		// Any int is accepted; nothing here limits it to YesNoEnum codes.
		this.isRead = isRead;
	}

	public void setMsgId(String msgId) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "861417333")) {
			surgeon.surgeon$dispatch("861417333", new Object[]{this, msgId});
			return;
		}
		this.msgId = msgId;
	}

	public void setMsgType(int msgType) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "233578711")) {
			surgeon.surgeon$dispatch("233578711", new Object[]{this, msgType});
			return;
		}
		this.msgType = msgType;
	}

	public void setNotifyType(String notifyType) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-2000899446")) {
			surgeon.surgeon$dispatch("-2000899446", new Object[]{this, notifyType});
			return;
		}
		this.notifyType = notifyType;
	}

	public void setOType(int oType) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-546126011")) {
			surgeon.surgeon$dispatch("-546126011", new Object[]{this, oType});
			return;
		}
		this.oType = oType;
	}

	public void setTitle(String title) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1916247271")) {
			surgeon.surgeon$dispatch("-1916247271", new Object[]{this, title});
			return;
		}
		this.title = title;
	}

	public void setUid(String uid) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "366649505")) {
			surgeon.surgeon$dispatch("366649505", new Object[]{this, uid});
			return;
		}
		this.uid = uid;
	}

	public void setUrl(String url) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-439953182")) {
			surgeon.surgeon$dispatch("-439953182", new Object[]{this, url});
			return;
		}
		this.url = url;
	}

	public void set_operationType(int _operationType) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-746604862")) {
			surgeon.surgeon$dispatch("-746604862", new Object[]{this, _operationType});
			return;
		}
		// The only place _operationType changes. Values 1 to 4 correspond to the OPERATION_TYPE
		// constants, but any int is stored.
		this._operationType = _operationType;
	}

	@Override
	public String toString() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1971438137")) {
			return (String) surgeon.surgeon$dispatch("-1971438137", new Object[]{this});
		}
		// Prints every stored field except _operationType. String fields are quoted even when
		// null, so a message with no url prints url='null'.
		return "MessageDto{" +
				"msgId='" + msgId + '\'' +
				", title='" + title + '\'' +
				", body='" + body + '\'' +
				", desc='" + desc + '\'' +
				", url='" + url + '\'' +
				", msgType=" + msgType +
				", notifyType='" + notifyType + '\'' +
				", oType=" + oType +
				", ctime=" + ctime +
				", isRead=" + isRead +
				", uid='" + uid + '\'' +
				", extData='" + extData + '\'' +
				'}';
	}
}
