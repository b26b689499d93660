package app.ucc.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import callback.DataCallback3;
import cn.selberix.ucc.tools.net.NetRequestHelper;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import cn.selberix.ucc.tools.stat.StatReporter;
import config.AppConfig;
import connector.Connector;
import connector.ConnectorFetcher;
import log.Logger3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connector 拉取策略
 *
 * 本地优先读取配置，网络拉取新的配置
 */
public class DefaultConnectorFetcher implements ConnectorFetcher {

    // 配置中心 BaseUrl
    private final String baseUrl;

    private final AppConfig config;
    private final StatReporter statReporter;

    public DefaultConnectorFetcher(AppConfig config, StatReporter statReporter) {
        this.config = config;
        this.statReporter = statReporter;
        switch (config.env) {
            case DAILY:
                baseUrl = "https://dev.config.example";
                Connector connector1 = Connector.fromUri(Uri.parse("ssl://203.0.113.10:8443"));
                connector1.setCertificate("" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "");
                connectors.add(connector1);
                break;
            case PRE:
                baseUrl = "https://pre.config.example";
                Connector connector2 = Connector.fromUri(Uri.parse("ssl://203.0.113.20:8443"));
                connector2.setCertificate("" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "");
                connectors.add(connector2);
                break;
            default:
                baseUrl = "https://config.example";
                Connector connector3 = Connector.fromUri(Uri.parse("ssl://203.0.113.30:8443"));
                connector3.setCertificate("" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "");
                connectors.add(connector3);
                break;
        }
    }

    // 标记位
    private final AtomicBoolean localLoading = new AtomicBoolean(false);

    // 返回: -1表示没有读到本地数据，否则返回数据量
    private int loadLocalConnectors(final DataCallback3<List<Connector>> callback) {
        if (localLoading.compareAndSet(false, true)) {
            Logger3.debug("DefaultConnectorFetcher", "从本地读取connector");
            SharedPreferences sharedPreferences = config.sharedPrefs(config.env, "DefaultConnectorFetcher", Context.MODE_PRIVATE);
            String data = sharedPreferences.getString("data", "");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray json = new JSONArray(data);
                    if (json.length() > 0) {
                        List<Connector> connectors = new ArrayList<>();
                        for (int i=0; i<json.length(); i++) {
                            JSONObject each = json.optJSONObject(i);
                            if (each != null) {
                                connectors.add(Connector.fromJson(each));
                            }
                        }
                        if (callback != null) {
                            callback.onData(connectors);
                        }
                        return connectors.size();
                    }
                    return -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    // 是否正在从网络拉取connector
    private final AtomicBoolean netFetching = new AtomicBoolean(false);
    private final List<Connector> connectors = new ArrayList<>();

    private void fetchConnectorsFromNet() {
        final long startTime = statReporter.startWithArgs("ucc",
                "fetch_connector_net_start",
                RecyclableMapImp.obtain().put2("ac_time", System.currentTimeMillis()));
        NetRequestHelper.getInstance().request(config.context, appendAppId(baseUrl + "/cs/app/config.list?"), new JSONObject(), new DataCallback3<JSONObject>() {
            @Override
            public void onError(final int reason, final String errorMsg, Object... extras) {
                Logger3.error("DefaultConnectorFetcher", errorMsg);
                netFetching.compareAndSet(true, false);
                statReporter.fail(startTime, "ucc",
                        "fetch_connector_net_fail",
                        reason, errorMsg);
                Logger3.error("DefaultConnectorFetcher", "获取connector失败 onError() called with: code = [%d], errorMsg = [%s]", reason, errorMsg);
            }

            @Override
            public void onData(JSONObject data) {
                final List<Connector> connectors = new ArrayList<>();
                parseHosts(connectors, data);
                if (connectors.size() > 1) {
                    Collections.shuffle(connectors);
                }

                statReporter.success(startTime,
                        "ucc",
                        "fetch_connector_net_success",
                        RecyclableMapImp.obtain().put2("count", connectors.size()));
                Logger3.debug("DefaultConnectorFetcher", "获取connector成功");

                synchronized (DefaultConnectorFetcher.this.connectors) {
                    DefaultConnectorFetcher.this.connectors.clear();
                    DefaultConnectorFetcher.this.connectors.addAll(connectors);
                }

                JSONArray json = new JSONArray();
                for (Connector connector : connectors) {
                    json.put(Connector.toJson(connector));
                }
                SharedPreferences sp = config.sharedPrefs(config.env, "DefaultConnectorFetcher", Context.MODE_PRIVATE);
                sp.edit().putString("data", json.toString()).apply();

                netFetching.compareAndSet(true, false);
            }
        });
    }

    @Override
    public void fetch(final DataCallback3<List<Connector>> callback) {
        final long startTime = statReporter.start("ucc", "fetch_connector_start");
        int localNum = loadLocalConnectors(callback);
        if (localNum == -1) {
            final List<Connector> connectors;
            synchronized (DefaultConnectorFetcher.this.connectors) {
                connectors = new ArrayList<>(DefaultConnectorFetcher.this.connectors);
            }
            statReporter.success(startTime, "ucc", "fetch_connector_success",
                    RecyclableMapImp.obtain().put2("count", connectors.size()));
            if (callback != null) {
                callback.onData(connectors);
            }
        } else {
            statReporter.success(startTime, "ucc",
                    "fetch_connector_success",
                    RecyclableMapImp.obtain().put2("count", localNum));
        }

        // 判断需要重新拉取
        if (netFetching.compareAndSet(false, true)) {
            fetchConnectorsFromNet();
        }
    }

    private void  parseHosts(final List<Connector> connectors, final JSONObject data) {
        String certificate = data.optString("certificate");
        JSONObject hosts = data.optJSONObject("host");
        if (hosts != null) {
            JSONArray uccConnectors = hosts.optJSONArray("uccConnectorList");
            if (uccConnectors != null) {
                for (int i = 0; i < uccConnectors.length(); i++) {
                    Connector connector =
                            Connector.fromUri(Uri.parse(uccConnectors.optString(i, "")));
                    connector.setCertificate(certificate);
                    connectors.add(connector);
                }
            }
        }
    }

    private String appendAppId(String s) {
        return s + String.format("appId=%s&ver=1.0&df=json", config.appId);
    }
}
