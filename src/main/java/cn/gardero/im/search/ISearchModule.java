/*
 * Declares the search API over chat content, conversations, group names and group nicknames. Each
 * method takes a domain and a params object and reports through a listener. The listener gets
 * either a result list with a total count or an error code with a message. Two serializable holder
 * classes carry matched messages or conversations together with their highlight ranges. @Keep
 * stops code shrinkers from removing or renaming the interface and its nested types.
 */
package cn.gardero.im.search;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.dingpaas.aim.AIMPubSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchGroupByGroupNickParams;
import com.alibaba.dingpaas.aim.AIMSearchGroupParams;
import com.alibaba.dingpaas.aim.AIMSearchHighlightRange;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息搜索模块
 *
 */
@Keep()
public interface ISearchModule {

    /**
     * 搜索聊天记录
     *
     * @param params
     * @param listener
     */
    void searchChatContent(String domain, AIMPubSearchChatContentParams params,
                           AIMPubSearchChatContentListener listener);

    /**
     * 会话列表关键字搜索
     *
     * @param params
     * @param listener
     */
    void searchConversationByContent(String domain, AIMPubSearchChatContentParams params,
                                     AIMPubSearchConvByContentListener listener);

    /**
     * 会话列表群名搜索
     *
     * @param params
     * @param listener
     */
    void searchGroupByName(String domain, AIMSearchGroupParams params,
                           AIMPubSearchGroupByNameListener listener);

    /**
     * 会话列表群名片搜索接口
     *
     * @param params
     * @param listener
     */
    void searchGroupByGroupNick(String domain, AIMSearchGroupByGroupNickParams params,
                                AIMPubSearchGroupByNameListener listener);

    /**
     * Used by searchChatContent; totalCount arrives as a separate argument from the list.
     */
    interface AIMPubSearchChatContentListener {
        void onSuccess(ArrayList<AIMPubSearchChatResult> chatResults, int totalCount);

        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Used by searchConversationByContent; each result pairs a conversation with a matched message
     * and its ranges.
     */
    interface AIMPubSearchConvByContentListener {
        void onSuccess(ArrayList<AIMPubSearchConversationResult> conversationResults, int totalCount);

        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Shared by searchGroupByName and searchGroupByGroupNick, so both deliver plain
     * ConversationInfo lists with no highlight ranges.
     */
    interface AIMPubSearchGroupByNameListener {
        void onSuccess(ArrayList<ConversationInfo> conversationViewInfos, int totalCount);

        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * 搜索聊天记录
     */
    final class AIMPubSearchChatResult implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized instances readable across builds while the
         * fields stay compatible.
         */
        private static final long serialVersionUID = 6581211062623079970L;

        /**
         * 搜索到的message消息
         */
        public MessageInfo message;
        /**
         * 高亮 range列表
         */
        public ArrayList<AIMSearchHighlightRange> ranges;

        /**
         * 搜索聊天记录返回结果的构造方法
         *
         * @param message  搜索到的消息
         * @param ranges
         */
        public AIMPubSearchChatResult(MessageInfo message,
                                      ArrayList<AIMSearchHighlightRange> ranges) {
            // Stores the caller's list reference as given, so later changes to that list show
            // through ranges.
            this.message = message;
            this.ranges = ranges;
        }

        /**
         * Leaves both fields null until the public fields are assigned directly.
         */
        public AIMPubSearchChatResult() {

        }

        public MessageInfo getMessage() {
            return this.message;
        }

        /**
         * Returns the same list object held in the field, so callers can modify the stored ranges.
         */
        public ArrayList<AIMSearchHighlightRange> getRanges() {
            return this.ranges;
        }

        public String toString() {
            // String concatenation prints a null field as "null" rather than throwing.
            return "AIMPubSearchChatResult{" +
                    "message=" + message +
                    "," +
                    "ranges=" + ranges +
                    "}";
        }
    }

    /**
     * 会话列表搜索返回的会话结果
     */
    final class AIMPubSearchConversationResult implements Serializable {

        /**
         * Changing this value breaks deserialization of results serialized under the old one.
         */
        private static final long serialVersionUID = 5685407940633367348L;

        /**
         * 搜索到的会话
         */
        public ConversationInfo conversation;
        /**
         * 搜索到的最后一条聊天信息
         */
        public MessageInfo firstMessage;
        /**
         * 高亮 range列表
         */
        public ArrayList<AIMSearchHighlightRange> ranges;

        /**
         * 搜索会话列表返回结果的构造方法
         *
         * @param conversation 搜索到的会话
         * @param firstMessage 搜索到的最后一条消息
         * @param ranges       高亮范围列表
         */
        public AIMPubSearchConversationResult(ConversationInfo conversation, MessageInfo firstMessage,
                                              ArrayList<AIMSearchHighlightRange> ranges) {
            // Keeps the given references, including the ranges list, without copying.
            this.conversation = conversation;
            this.firstMessage = firstMessage;
            this.ranges = ranges;
        }

        /**
         * Leaves all three fields null until they are set through the public fields.
         */
        public AIMPubSearchConversationResult() {

        }

        public ConversationInfo getConversation() {
            return this.conversation;
        }

        public MessageInfo getFirstMessage() {
            return this.firstMessage;
        }

        public ArrayList<AIMSearchHighlightRange> getRanges() {
            return this.ranges;
        }

        public String toString() {
            // Output depends on the toString of ConversationInfo, MessageInfo and the range list
            // elements.
            return "AIMPubSearchConversationResult{" +
                    "conversation=" + conversation +
                    "," +
                    "firstMessage=" + firstMessage +
                    "," +
                    "ranges=" + ranges +
                    "}";
        }
    }
}
