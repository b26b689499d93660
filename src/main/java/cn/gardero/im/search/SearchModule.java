/*
 * Runs four kinds of search for one user (chat content, conversations by content, groups by group
 * nick, groups by name) through the search service of that user's AIMPubModule. Every call follows
 * the same path: fetch the module instance for the userId, call the service with an adapter
 * listener, convert the service's results inside that callback, then post a Runnable to the main
 * looper that hands the converted list or the error to the caller's listener. No state is kept
 * between calls. Only the chat-content search records a monitor event before the request.
 */
package cn.gardero.im.search;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.convert.PassMessageConverter;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.monitor.SearchMonitor;

import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.aim.AIMPubSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchGroupByGroupNickParams;
import com.alibaba.dingpaas.aim.AIMSearchGroupParams;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.List;

public class SearchModule implements ISearchModule {
    @Override
    public void searchChatContent(String userId, AIMPubSearchChatContentParams params, final AIMPubSearchChatContentListener listener) {
        // A null type list skips monitoring entirely, but the search itself still runs.
        if (params.supportMsgTypes != null) {
            // Text takes priority, so exactly one event is recorded per call. A list holding both
            // TEXT and IMAGE counts as a text search only, and a list with only other types
            // records nothing.
            if (params.supportMsgTypes.contains(AIMMsgContentType.CONTENT_TYPE_TEXT)) {
                SearchMonitor.searchText();
            } else if (params.supportMsgTypes.contains(AIMMsgContentType.CONTENT_TYPE_IMAGE)
                    || params.supportMsgTypes.contains(AIMMsgContentType.CONTENT_TYPE_VIDEO)) {
                SearchMonitor.searchMedia();
            }
        }

        // The adapter implements the service's listener type, written fully qualified because this
        // package has its own listener and result classes with the same simple names.
        AIMPubModule.getModuleInstance(userId).getSearchService().searchChatContent(params, new com.alibaba.dingpaas.aim.AIMPubSearchChatContentListener() {
            @Override
            public void onSuccess(ArrayList<com.alibaba.dingpaas.aim.AIMPubSearchChatResult> AIMPubSearchChatResults, int i) {
                // Conversion happens on whatever thread the service uses to call onSuccess, before
                // anything is posted, so the main thread only delivers the finished list.
                final ArrayList<AIMPubSearchChatResult> resultList = new ArrayList<>();
                for (com.alibaba.dingpaas.aim.AIMPubSearchChatResult it : AIMPubSearchChatResults) {
                    AIMPubSearchChatResult result = new AIMPubSearchChatResult();
                    result.ranges = it.ranges;
                    // Highlight ranges are copied across unchanged. Only the message is converted,
                    // using the same userId the search was run with.
                    result.message = PassMessageConverter.convertUnSafely(userId, it.message);
                    resultList.add(result);
                }
                // The service's second callback argument is copied into a final local so the
                // posted Runnable can capture it and pass it on unchanged.
                final int j = i;
                // Posting means the caller's listener always runs on the main looper, never on the
                // service's thread, and always after searchChatContent has returned.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check happens at delivery time, so a null listener still lets
                        // the service call and the result conversion run, and the results are then
                        // discarded.
                        if (listener != null) {
                            listener.onSuccess(resultList, j);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The caller receives only the code and reason fields, not the
                            // DPSError object itself.
                            listener.onFailure(dpsError.code, dpsError.reason);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void searchConversationByContent(String userId, AIMPubSearchChatContentParams params, final AIMPubSearchConvByContentListener listener) {
        // Follows the same adapter, convert and post pattern as searchChatContent, but records no
        // monitor event.
        AIMPubModule.getModuleInstance(userId).getSearchService().searchConversationByContent(params, new com.alibaba.dingpaas.aim.AIMPubSearchConvByContentListener() {
            @Override
            public void onSuccess(ArrayList<com.alibaba.dingpaas.aim.AIMPubSearchConversationResult> aimPubSearchConversationResults, int i) {
                final ArrayList<AIMPubSearchConversationResult> resultList = new ArrayList<>();
                for (com.alibaba.dingpaas.aim.AIMPubSearchConversationResult it : aimPubSearchConversationResults) {
                    AIMPubSearchConversationResult result = new AIMPubSearchConversationResult();
                    result.ranges = it.ranges;
                    // Each result carries two converted parts. The first message goes through the
                    // message converter, and the conversation goes through the single-item
                    // overload of the conversation converter.
                    result.firstMessage = PassMessageConverter.convertUnSafely(userId, it.firstMessage);
                    result.conversation = DingConversationConverter.convert(userId, it.conversation);
                    resultList.add(result);
                }
                final int j = i;
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(resultList, j);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(dpsError.code, dpsError.reason);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void searchGroupByGroupNick(String userId, AIMSearchGroupByGroupNickParams params, final AIMPubSearchGroupByNameListener listener) {
        // Searches by group nick and delivers ConversationInfo objects instead of per-result
        // wrappers, so there are no ranges to copy.
        AIMPubModule.getModuleInstance(userId).getSearchService().searchGroupByGroupNick(params, new com.alibaba.dingpaas.aim.AIMPubSearchGroupByNameListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubConversation> conversations, int isFinish) {
                // The list overload of the converter turns the service conversations into the
                // ConversationInfo objects the listener takes, in one call.
                final List<ConversationInfo> resultList = DingConversationConverter.convert(userId, conversations);
                final int j = isFinish;
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The converter's List is copied into a fresh ArrayList for each
                            // delivery, so the listener receives an ArrayList no matter which List
                            // type the converter returns.
                            listener.onSuccess(new ArrayList<>(resultList), j);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(dpsError.code, dpsError.reason);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void searchGroupByName(String userId, AIMSearchGroupParams params, final AIMPubSearchGroupByNameListener listener) {
        // Matches searchGroupByGroupNick step for step. Only the parameter type and the service
        // method differ, and it reuses the same listener type.
        AIMPubModule.getModuleInstance(userId).getSearchService().searchGroupByName(params, new com.alibaba.dingpaas.aim.AIMPubSearchGroupByNameListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubConversation> conversations, int isFinish) {
                // Converts the whole service list in one call, then posts it to the main looper
                // the same way the other methods do.
                final List<ConversationInfo> resultList = DingConversationConverter.convert(userId, conversations);
                final int j = isFinish;
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(new ArrayList<>(resultList), j);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final DPSError dpsError) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(dpsError.code, dpsError.reason);
                        }
                    }
                });
            }
        });
    }
}
