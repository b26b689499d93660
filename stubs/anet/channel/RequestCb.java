// Stand-in for ANet (networksdk) anet.channel.RequestCb: the callbacks of a session request, in
// order response code, body chunks, finish.
package anet.channel;

import java.util.List;
import java.util.Map;

import anet.channel.statist.RequestStatistic;
import bytes.DataBuffer;

public interface RequestCb {

    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceive(DataBuffer data, boolean isLast);

    void onFinish(int code, String msg, RequestStatistic statistic);
}
