/*
 * Paged result of MessageInfo items that also holds the topic's own message; getList and getPage
 * only delegate to the PageResult base.
 */
package cn.gardero.im.core.entity.message.topic;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.MessageInfo;
import com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageInfo;
import cn.gardero.netadapter.protocal.model.PageResult;

import java.util.List;

@Keep
public class TopicMessageDetail extends PageResult<MessageInfo> {
    /**
     * The topic's own message, kept apart from the paged list; this class never sets it.
     */
    public MessageInfo topicMessage;

    @Override
    public List<MessageInfo> getList() {
        return super.getList();
    }

    @Override
    public PageInfo getPage() {
        return super.getPage();
    }
}
