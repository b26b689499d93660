/*
 * Carries a customer-service agent's queue state: how many are waiting, the service nickname and
 * an operator id. The constructor sets only the first two, so operatorId stays 0 until
 * setOperatorId runs. Each getter and setter first checks InstrumentAPI for its own id and, when
 * that id is supported, hands the call to $surgeonFlag instead of touching the field. The fields
 * are public, so direct reads and writes bypass that check entirely.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @Description: 客服
 */
public class CustomerService {
    /**
     * One static dispatcher for all instances. getOperatorId and getWaitCount cast and unbox its
     * result, so it must be a non-null Long or Integer, or the cast or unboxing throws.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * 等待人数
     */
    public int waitCount;
    /**
     * 服务昵称
     */
    public String serviceName;
    /**
     * 操作ID
     */
    public long operatorId;

    public CustomerService(int waitCount, String serviceName) {
        this.waitCount = waitCount;
        this.serviceName = serviceName;
    }

    public long getOperatorId() {
        if(InstrumentAPI.support($surgeonFlag, "404353652")){return (Long)$surgeonFlag.surgeon$dispatch("404353652",new Object[]{this});}
        return operatorId;
    }

    public String getServiceName() {
        if(InstrumentAPI.support($surgeonFlag, "-1234237835")){return (String)$surgeonFlag.surgeon$dispatch("-1234237835",new Object[]{this});}
        return serviceName;
    }

    public int getWaitCount() {
        if(InstrumentAPI.support($surgeonFlag, "-533435644")){return (Integer)$surgeonFlag.surgeon$dispatch("-533435644",new Object[]{this});}
        return waitCount;
    }

    public void setOperatorId(long operatorId) {
        if (InstrumentAPI.support($surgeonFlag, "-1290060720")) {
            $surgeonFlag.surgeon$dispatch("-1290060720", new Object[]{this, operatorId});
            return;
        }
        this.operatorId = operatorId;
    }

    public void setServiceName(String serviceName) {
        if (InstrumentAPI.support($surgeonFlag, "-1906618463")) {
            $surgeonFlag.surgeon$dispatch("-1906618463", new Object[]{this, serviceName});
            return;
        }
        this.serviceName = serviceName;
    }

    public void setWaitCount(int waitCount) {
        if (InstrumentAPI.support($surgeonFlag, "-1188048762")) {
            $surgeonFlag.surgeon$dispatch("-1188048762", new Object[]{this, waitCount});
            return;
        }
        this.waitCount = waitCount;
    }

    @Override
    public String toString() {
        if(InstrumentAPI.support($surgeonFlag, "-726676937")){return (String)$surgeonFlag.surgeon$dispatch("-726676937",new Object[]{this});}
        // Quotes serviceName but not the numbers. For example, waitCount 3 and name A with no
        // operator set give CustomerService{waitCount=3, serviceName='A', operatorId=0}.
        return "CustomerService{" +
                "waitCount=" + waitCount +
                ", serviceName='" + serviceName + '\'' +
                ", operatorId=" + operatorId +
                '}';
    }
}
