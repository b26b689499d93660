// Stand-in for ANet (networksdk) anet.channel.statist.RequestStatistic: the statistic record that
// travels with a request. Only the fields the app writes.
package anet.channel.statist;

public class RequestStatistic {

    public volatile String host;

    public volatile String url;

    public RequestStatistic(String host, String url) {
        this.host = host;
        this.url = url;
    }
}
