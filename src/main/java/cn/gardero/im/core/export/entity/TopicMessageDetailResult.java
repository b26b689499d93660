/*
 * Carries one page of topic messages together with its page number; @Keep retains the class and
 * its public fields when Android code shrinking runs.
 */
package cn.gardero.im.core.export.entity;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题消息明细结果
 */
@Keep
public class TopicMessageDetailResult {
    /**
     * 消息列表
     */
    public List<MessageInfo> messageInfoList = new ArrayList<>(0);
    /**
     * 分页
     */
    public int page;

    /**
     * Replaces the default empty list with the given one, so a null argument leaves
     * messageInfoList null.
     */
    public TopicMessageDetailResult(List<MessageInfo> messageInfoList, int page) {
        this.messageInfoList = messageInfoList;
        this.page = page;
    }

    @Override
    public String toString() {
        return "TopicMessageDetailResult{" +
                "messageInfoList=" + messageInfoList +
                ", page=" + page +
                '}';
    }
}
