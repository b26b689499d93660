/*
 * Holds one sync protocol setting as a serializable value: the topic, a business type id, a
 * business name and a protocol type. It offers public fields, getters and a toString for logging.
 */
package com.alibaba.dingpaas.base;

/**
 * Sync协议设置
 */
final public class DPSSyncProtocolInfo implements java.io.Serializable {
    public String topic;
    public long bizType = 0;
    public String bizName;
    /**
     * Defaults to RELIABLE. The full constructor keeps this default when it is given null, so
     * after either constructor the field is non-null unless it is later assigned directly.
     */
    public DPSSyncProtocolType protocolType = DPSSyncProtocolType.RELIABLE;

    public DPSSyncProtocolInfo(
            /**
             * Topic
             */
            String topic,
            /**
             * 业务ID
             */
            long bizType,
            /**
             * 业务名
             */
            String bizName,
            DPSSyncProtocolType protocolType)
    {
        this.topic = topic;
        this.bizType = bizType;
        this.bizName = bizName;
        // Only protocolType has a null guard. A null topic or bizName is stored as is.
        if (protocolType != null) this.protocolType = protocolType;
    }

    public DPSSyncProtocolInfo() {
    }

    @Override
    public String toString() {
        // append renders null references as the text null. For example, a no-arg instance begins
        // its output with DPSSyncProtocolInfo{topic=null,bizType=0,bizName=null.
        StringBuffer retval = new StringBuffer();
        retval.append("DPSSyncProtocolInfo");
        retval.append("{topic=");
        retval.append(topic);
        retval.append(",");
        retval.append("bizType=");
        retval.append(bizType);
        retval.append(",");
        retval.append("bizName=");
        retval.append(bizName);
        retval.append(",");
        retval.append("protocolType=");
        retval.append(protocolType);
        retval.append("}");
        return retval.toString();
    }

    public String getBizName() {
        return this.bizName;
    }

    public long getBizType() {
        return this.bizType;
    }

    public DPSSyncProtocolType getProtocolType() {
        return this.protocolType;
    }

    public String getTopic() {
        return this.topic;
    }

    /**
     * Fixed so that serialized forms of this class stay readable. Changing the value makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -962654071420106831L;
}
