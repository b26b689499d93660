/*
 * Shows live playback diagnostics as a vertical overlay of small green text labels, all created
 * once in the constructor. Callers push data in through handleEvent. It picks a case by numeric
 * event code, casts the payload to the type that code carries (Integer, Float, int[], float[] or
 * long[]) and rewrites the matching labels. The public setters fill the remaining labels directly.
 * Some fields carry state across events: the reconnect reason and audio text fragments feed later
 * label text, and the IDR and dropped-frame counters accumulate. A per-cid trace collects
 * timestamps that a later event turns into a latency breakdown.
 */
package com.renlaro.sdk.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.common.PlayConfig;
import com.renlaro.sdk.NetworkManager;

import java.text.SimpleDateFormat;

/**
 * 显示播放视频包含内部信息，动态变化
 */
public class DebugInfoView extends LinearLayout {

    /**
     * Each label is kept as a field so handleEvent and the setters can overwrite its text and
     * colour; the text set in the constructor is only a placeholder until the first matching
     * update.
     */
    private TextView paasInfoView;
    private TextView setupInfoView;
    private TextView timeView;
    private TextView cpuView;
    private TextView cgsView;
    /**
     * Starts with the placeholder "CGS2:" and is replaced with "RealIP:" plus the event message by
     * event 80003.
     */
    private TextView realIpView;
    private TextView connectionStateView;
    private TextView signalChannelView;
    private TextView avChannelView;
    private TextView inputChannelView;
    private TextView networkQualityView;
    private TextView packetRttView;
    private TextView lossRatioView;
    private TextView frameRttView;
    private TextView netIdView;
    private TextView fpsRtcView;
    private TextView fpsReadView;
    private TextView fpsCodecInputView;
    private TextView fpsCodecOutputView;
    private TextView fpsRenderReleaseView;
    private TextView fpsRenderCallbackView;
    private TextView decoderTypeView;
    private TextView decoderParamsView;
    private TextView videoBitrateView;
    private TextView receiveRenderTimeView;
    private TextView idrRequestView;
    private TextView decoderStatusView;
    private TextView renderStatsView;
    private TextView cidView;
    private TextView suggestedSpeedView;
    private TextView downloadStatusView;
    private TextView downloadSpeedView;

    private TextView audioCodecView;
    private TextView rtcCommonView;
    private TextView rtcVideoView;
    private TextView rtcAudioView;

    /**
     * Set by event 80008 and appended to the reconnecting status of event 80112, so it keeps the
     * last reason until the next 80008; empty before any reconnect.
     */
    private String reconnectReason = "";
    /**
     * The codec text (events 80017/80018) and render text (event 80119) arrive separately but are
     * always shown together in audioCodecView, so each is kept for the other event to rebuild the
     * full line.
     */
    private String audioCodecText = "";
    private String audioRenderText = "";
    /**
     * Stamps the wall-clock time of the latest handleEvent call into timeView, down to
     * milliseconds.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Null until setPlayConfig is called; its frame count is the reference rate for every FPS
     * colour, and fpsColor falls back to green while it is null.
     */
    private PlayConfig playConfig;
    // 累计丢弃的渲染帧总数
    private long droppedFrameCount;
    /**
     * Per-type IDR request counts from event 80108, for types 0 to 3 only; they only grow.
     */
    private long idrCase0Count;
    private long idrCase1Count;
    private long idrCase2Count;
    private long idrCase3Count;

    /**
     * Timestamps for one traced cid: beginTrace sets startTime and currentCid, and events 80097,
     * 80091 and 80089 fill the receive, decode-start and decode-end times only when their cid
     * matches currentCid.
     */
    private long startTime;
    private long decodeStartTime;
    private long receiveTime;
    private long currentCid;
    private long decodeEndTime;

    /**
     * The order of addView calls fixes the on-screen row order; rows with several labels use a
     * nested LinearLayout, and single-label rows are added straight to this vertical layout.
     */
    public DebugInfoView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        // The fixed tag allows this overlay to be located in a view tree with findViewWithTag.
        setTag("TTGDebugInfoView");

        // 第一行，PAAS信息
        {
            paasInfoView = new TextView(context);
            styleTextView(paasInfoView);
            addView(paasInfoView);
            paasInfoView.setText("PAAS信息:");
        }
        {
            setupInfoView = new TextView(context);
            styleTextView(setupInfoView);
            addView(setupInfoView);
            setupInfoView.setText("SETUP信息:");
        }
        // 一行信息
        {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            addView(line);
            {
                timeView = new TextView(context);
                styleTextView(timeView);
                line.addView(timeView);
                timeView.setText("Time:");
            }
            {
                cpuView = new TextView(context);
                styleTextView(cpuView);
                line.addView(cpuView);
                cpuView.setText("CPU:");
            }
            {
                cgsView = new TextView(context);
                styleTextView(cgsView);
                line.addView(cgsView);
                cgsView.setText("CGS:");
            }
            {
                realIpView = new TextView(context);
                styleTextView(realIpView);
                line.addView(realIpView);
                realIpView.setText("CGS2:");
            }
        }
        // 一行信息
        {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            addView(line);
            {
                connectionStateView = new TextView(context);
                styleTextView(connectionStateView);
                line.addView(connectionStateView);
                connectionStateView.setText("连接状态:");
            }
            {
                signalChannelView = new TextView(context);
                styleTextView(signalChannelView);
                line.addView(signalChannelView);
                signalChannelView.setText("信令通道:");
            }
            {
                avChannelView = new TextView(context);
                styleTextView(avChannelView);
                line.addView(avChannelView);
                avChannelView.setText("AV通道:");
            }
            {
                inputChannelView = new TextView(context);
                styleTextView(inputChannelView);
                line.addView(inputChannelView);
                inputChannelView.setText("Input通道:");
            }
        }
        // 网络质量信息
        {
            // This row sets no orientation and relies on LinearLayout's default horizontal
            // orientation, like the later multi-label rows.
            LinearLayout line = new LinearLayout(context);
            addView(line);
            {
                networkQualityView = new TextView(context);
                styleTextView(networkQualityView);
                line.addView(networkQualityView);
                networkQualityView.setText("网络质量:");
            }
            {
                packetRttView = new TextView(context);
                styleTextView(packetRttView);
                line.addView(packetRttView);
                packetRttView.setText("PacketRTT:");
            }
            {
                lossRatioView = new TextView(context);
                styleTextView(lossRatioView);
                line.addView(lossRatioView);
                lossRatioView.setText("LossRatio:");
            }
            {
                // FrameRTT
                frameRttView = new TextView(context);
                styleTextView(frameRttView);
                line.addView(frameRttView);
                frameRttView.setText("FrameRTT:");
            }
            {
                // 无线网络和移动网络ID
                netIdView = new TextView(context);
                styleTextView(netIdView);
                line.addView(netIdView);
                netIdView.setText("NetId:");
                // The placeholder is replaced at once with the current wifi and mobile network ids
                // from the NetworkManager singleton; event 80129 refreshes them later.
                netIdView.setText(String.format("wifiId:%d mobileId:%d", NetworkManager.getInstance(getContext()).getWifiNetworkId(),
                    NetworkManager.getInstance(getContext()).getMobileNetworkId()));
            }
        }
        // 解码信息
        {
            {
                fpsRtcView = new TextView(context);
                styleTextView(fpsRtcView);
                addView(fpsRtcView);
                fpsRtcView.setText("FPS(rtc):");
            }
            {
                fpsReadView = new TextView(context);
                styleTextView(fpsReadView);
                addView(fpsReadView);
                fpsReadView.setText("FPS(read):");
            }
            {
                fpsCodecInputView = new TextView(context);
                styleTextView(fpsCodecInputView);
                addView(fpsCodecInputView);
                fpsCodecInputView.setText("FPS(codecInput):");
            }
            {
                fpsCodecOutputView = new TextView(context);
                styleTextView(fpsCodecOutputView);
                addView(fpsCodecOutputView);
                fpsCodecOutputView.setText("FPS(codecOutput):");
            }
            {
                fpsRenderReleaseView = new TextView(context);
                styleTextView(fpsRenderReleaseView);
                addView(fpsRenderReleaseView);
                fpsRenderReleaseView.setText("FPS(render release):");
            }
            {
                fpsRenderCallbackView = new TextView(context);
                styleTextView(fpsRenderCallbackView);
                addView(fpsRenderCallbackView);
                fpsRenderCallbackView.setText("FPS(render callback):");
            }

        }
        {
            LinearLayout line = new LinearLayout(context);
            addView(line);
            {
                decoderTypeView = new TextView(context);
                styleTextView(decoderTypeView);
                line.addView(decoderTypeView);
                decoderTypeView.setText("解码器类型:");
            }
            {
                decoderParamsView = new TextView(context);
                styleTextView(decoderParamsView);
                line.addView(decoderParamsView);
                decoderParamsView.setText("解码器参数:");
            }
        }
        {
            LinearLayout line = new LinearLayout(context);
            addView(line);
            {
                videoBitrateView = new TextView(context);
                styleTextView(videoBitrateView);
                line.addView(videoBitrateView);
                videoBitrateView.setText("视频码率:");
            }
            {
                receiveRenderTimeView = new TextView(context);
                styleTextView(receiveRenderTimeView);
                line.addView(receiveRenderTimeView);
                receiveRenderTimeView.setText("接收-渲染耗时:");
            }
        }
        {
            // newTextView styles the label and adds it directly to this vertical layout, so it
            // gets a row of its own.
            idrRequestView = newTextView(context);
            idrRequestView.setText("IDR请求:");
        }
        {
            decoderStatusView = newTextView(context);
            decoderStatusView.setText("解码器状态:");
        }
        {
            renderStatsView = newTextView(context);
            renderStatsView.setText("渲染统计:");
        }
        {
            {
                cidView = newTextView(context);
                cidView.setText("cid = ");
            }
        }
        {
            LinearLayout line = new LinearLayout(getContext());
            addView(line);
            {
                suggestedSpeedView = new TextView(context);
                styleTextView(suggestedSpeedView);
                line.addView(suggestedSpeedView);
                suggestedSpeedView.setText("建议下载速度:");
            }
            {
                downloadStatusView = new TextView(context);
                styleTextView(downloadStatusView);
                line.addView(downloadStatusView);
                ((MarginLayoutParams)downloadStatusView.getLayoutParams()).leftMargin = 15;
                downloadStatusView.setText("下载状态:");
            }
            {
                downloadSpeedView = new TextView(context);
                styleTextView(downloadSpeedView);
                line.addView(downloadSpeedView);
                ((MarginLayoutParams)downloadSpeedView.getLayoutParams()).leftMargin = 15;
                downloadSpeedView.setText("下载速度:");
            }
        }
        {
            audioCodecView = newTextView(context);
            audioCodecView.setText("音频编码:");
        }
        {
            rtcCommonView = newTextView(context);
            rtcCommonView.setText("RTCCommon:");
        }
        {
            rtcVideoView = newTextView(context);
            rtcVideoView.setText("RTCVideo:");
        }
        {
            rtcAudioView = newTextView(context);
            rtcAudioView.setText("RTCAudio:");
        }
    }

    /**
     * Grades an FPS value against the configured frame count with strict comparisons: above 95%
     * green, above 85% yellow, above 75% orange, else red. With a frame count of 60 the limits are
     * 57, 51 and 45. So 55 fps is yellow, 46 is orange and exactly 45 is red.
     */
    private int fpsColor(float fps) {
        if (playConfig == null) {
            return Color.GREEN;
        }
        if (fps > playConfig.getFrameCount() * 0.95) {
            return Color.GREEN;
        } else if (fps > playConfig.getFrameCount() * 0.85) {
            return Color.YELLOW;
        } else if (fps > playConfig.getFrameCount() * 0.75) {
            return Color.parseColor("#f47920");
        } else {
            return Color.RED;
        }
    }

    /**
     * Shortcut for full-width rows: creates, styles and appends the label to this layout in one
     * step and returns it for text setup.
     */
    private TextView newTextView(Context context) {
        TextView view = new TextView(context);
        styleTextView(view);
        addView(view);
        return view;
    }

    /**
     * Shared look for every label: 9sp green text, wrap-content size and a 15 left margin. FPS and
     * quality events later override the colour per label.
     */
    private void styleTextView(TextView view) {
        view.setTextSize(9);
        view.setTextColor(Color.GREEN);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = 15;
        view.setLayoutParams(params);
    }

    /**
     * Every call, including unknown codes, first refreshes timeView, so the clock shows when the
     * last event arrived. values must match the type each case casts to: a different type throws
     * ClassCastException, and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void handleEvent(int event, String message, Object values) {
        timeView.setText(timeFormat.format(System.currentTimeMillis()));
        switch (event) {
            // values is a boxed Integer frame RTT coloured by frameRttColor; message supplies the
            // address shown in realIpView.
            case 80003: {
                int value = (Integer) values;
                String rtt = String.format("FrameRTT: %d", value);
                frameRttView.setText(rtt);
                frameRttView.setTextColor(frameRttColor(value));
                realIpView.setText("RealIP:" + message);
                break;
            }
            case 80004: {
                float[] decodeInfo = (float[])values;
                float sendStableFps = decodeInfo[0];
                float sendMaxGap = decodeInfo[1];
                float readMaxGap = decodeInfo[3];
                float readFps = decodeInfo[4];
                float rtcFps = decodeInfo[5];
                // The third figure is the sum of indexes 3 and 4 times 100, e.g. 0.01 and 0.02
                // give 3.0; colour follows index 0 via fpsColor.
                String value0 = String.format("FPS(codecInput): %.1f MaxGap: %.1f \u5361\u987f\u7387\uff1a%.1f iCount = %.1f",
                        sendStableFps, sendMaxGap, (readMaxGap + readFps) * 100, rtcFps);
                fpsCodecInputView.setText(value0);
                fpsCodecInputView.setTextColor(fpsColor(sendStableFps));
                break;
            }
            case 80008: {
                // 重连开始
                reconnectReason = message;
                // The counter in this text is fixed; later progress text comes from event 80112,
                // which reuses reconnectReason.
                connectionStateView.setText("连接状态：开始重连：1/25 " + reconnectReason);
                break;
            }
            case 80009: {
                // 重连结束
                connectionStateView.setText("连接状态：所有通道连接成功(重连) count = " + values);
                break;
            }
            case 80017:
            case 80018: {
                // Events 80017 and 80018 share this handling and differ only in the prefix and in
                // whether connectionStateView is set to the SETUP text. playConfig must already be
                // set here, because it is read without a null check.
                String component = event == 80017 ? "SETUP" : "RECONNECT";
                float[] reInfo = (float[])values;
                // Index 1 is the AV transport, index 2 the input transport (shown as UDP when the
                // platform type is 2), indexes 3 and 4 are printed as floats, and index 5 is the
                // audio codec.
                String info = String.format(component + "成功 av:%s input:%s abtest:%.1f 是否jitter:%.1f ",
                        transportName(reInfo[1]),
                        playConfig.getGamePlatformType() == 2
                                ? "UDP" : transportName(reInfo[2]),
                        reInfo[3],
                        reInfo[4]) + message;
                setupInfoView.setText(info);
                // The codec line is rebuilt from scratch on each setup or reconnect, so the aac
                // suffix never accumulates; the last 80119 render text is appended after it.
                audioCodecText = String.format("音频编码: %s", audioCodecName(reInfo[5]));
                if (audioCodecName(reInfo[5]).equals("aac")) {
                    audioCodecText += " 音频渲染: java audiotrack";
                }
                audioCodecView.setText(audioCodecText + " " + audioRenderText);
                if (event == 80017) {
                    connectionStateView.setText("SETUP成功");
                }
                // When the AV transport is TCP, the three RTC stats labels are blanked, so figures
                // from an earlier event 80095 do not remain on screen.
                if (transportName(reInfo[1]).equals("TCP")) {
                    rtcCommonView.setText("");
                    rtcAudioView.setText("");
                    rtcVideoView.setText("");
                }
                break;
            }
            case 80021:
                connectionStateView.setText("连接状态：所有通道连接成功");
                break;
            case 80035:
                decoderStatusView.setText("视频解码器，重试中，次数 = " + values + " reason = " + message);
                break;
            case 80036:
                decoderStatusView.setText("视频解码器已创建 次数 = " + values);
                decoderTypeView.setText(message);
                break;
            case 80037: {
                float[] decoderInfo = (float[])values;
                // The float payload is truncated to whole numbers for display, e.g. 2.9 shows as
                // 2.
                int roundCount = (int)decoderInfo[0];
                int speedTh = (int)decoderInfo[1];
                int dropTh = (int)decoderInfo[2];
                int fastMode = (int)decoderInfo[3];
                int dropMode = (int)decoderInfo[4];
                float smoothFactor = decoderInfo[5];
                String str;
                // The speedTh figure is printed only when smoothFactor is negative; otherwise the
                // line omits it.
                if (smoothFactor < 0) {
                    str = String.format("视频解码器已创建 次数=%d speedTh=%d dropTh=%d fastMode=%d dropMode=%d smoothFactor=%f",
                        roundCount, speedTh, dropTh, fastMode, dropMode, smoothFactor);
                } else {
                    str = String.format("视频解码器已创建 次数=%d dropTh=%d fastMode=%d dropMode=%d smoothFactor=%f",
                        roundCount, dropTh, fastMode, dropMode, smoothFactor);
                }
                decoderStatusView.setText(str);
                break;
            }
            case 80038: {
                float[] outputInfo = (float[])values;
                float outputFps = outputInfo[0];
                float outputMaxGap = outputInfo[1];
                float decodeCost = outputInfo[2];
                // Stutter is indexes 4 and 5 summed and scaled by 100, e.g. 0.02 + 0.03 shows as
                // 5.0.
                float stutter = outputInfo[4] + outputInfo[5];
                fpsCodecOutputView.setText(String.format("FPS(codecOutput): %.1f MaxGap: %.1f Decode\uff1a%.1f \u5361\u987f\u7387\uff1a%.1f",
                        outputFps, outputMaxGap, decodeCost, stutter * 100));
                fpsCodecOutputView.setTextColor(fpsColor(outputFps));
                break;
            }
            case 80053: {
                float[] readFrame = (float[])values;
                // The colour follows index 2, which is also the first figure printed; index 1 is
                // printed second and indexes 3 and 4 are summed and scaled by 100.
                float fps = readFrame[1];
                float renderFps = readFrame[2];
                float maxvalue = readFrame[3] + readFrame[4];
                fpsReadView.setText(String.format("FPS(read): %.1f MaxGap: %.1f \u5361\u987f\u7387\uff1a%.1f", renderFps, fps, maxvalue * 100));
                fpsReadView.setTextColor(fpsColor(renderFps));
                break;
            }
            case 80074: {
                // 视频码率变化回调
                Float bitrate = (Float)values;
                videoBitrateView.setText("视频码率:" + bitrate + "kbps");
                break;
            }
            case 80075: {
                connectionStateView.setText("游戏已退出");
                break;
            }
            case 80080: {
                int speed = (Integer)values;
                suggestedSpeedView.setText("建议下载速度:" + speed + "kbps");
                break;
            }
            case 80084:
                decoderStatusView.setText("视频解码线程启动");
                break;
            case 80088:
                // Latency trace events each carry a long[] of {cid, time}: 80088 starts a trace,
                // 80097, 80091 and 80089 record receive, decode start and decode end, and 80114
                // prints the breakdown.
                beginTrace((long[])values);
                break;
            case 80089:
                updateDecodeEnd((long[])values);
                break;
            case 80090: {
                float[] costInfo = (float[])values;
                float avgCost = costInfo[0];
                float maxCost = costInfo[1];
                receiveRenderTimeView.setText(String.format("接收到-解码完耗时: 平均 %.1f 最大: %.1f", avgCost, maxCost));
                break;
            }
            case 80091:
                updateDecodeStart((long[])values);
                break;
            case 80095: {
                // message must be JSON text; a missing key comes back from getString as null, and
                // concatenation then prints "null" after the prefix.
                JSONObject rtcInfo = JSON.parseObject(message);
                String video = rtcInfo.getString("video");
                String audio = rtcInfo.getString("audio");
                String common = rtcInfo.getString("common");
                rtcVideoView.setText("video:" + video);
                rtcAudioView.setText("audio:" + audio);
                rtcCommonView.setText("common:" + common);
                break;
            }
            case 80097:
                updateReceiveTime((long[])values);
                break;
            case 80100:
                signalChannelView.setText("信令通道：打开，正在连接中");
                break;
            case 80101:
                signalChannelView.setText("信令通道：已经连接成功");
                break;
            case 80102:
                avChannelView.setText("AV通道：打开，正在连接中");
                break;
            case 80103:
                avChannelView.setText("AV通道：已经连接成功");
                break;
            case 80108: {
                // Unboxes an Integer payload. Type values other than 0 to 3 are not counted, but
                // the total line is still redrawn.
                int type = (int)values;
                switch (type) {
                    case 0:
                        idrCase0Count++;
                        break;
                    case 1:
                        idrCase1Count++;
                        break;
                    case 2:
                        idrCase2Count++;
                        break;
                    case 3:
                        idrCase3Count++;
                        break;
                }
                // The total is recomputed from the four counters on every request, e.g. counts 2,
                // 1, 0 and 3 show 6.
                idrRequestView.setText(" IDR请求累积" + (idrCase1Count + idrCase2Count + idrCase0Count + idrCase3Count) + "次"
                        + "  case0:" + idrCase0Count + "次" + " case1:" + idrCase1Count + "次" + " case2:" + idrCase2Count
                        + " 3:" + idrCase3Count + "次");
                break;
            }
            case 80109: {
                float[] rtcInfo = (float[])values;
                int rtcFps = (int)rtcInfo[0];
                int rtcMaxGap = (int)rtcInfo[1];
                int circleBufSize = (int)rtcInfo[2];
                fpsRtcView.setText(String.format("FPS(rtc): %d MaxGap:%d CircleBufSize = %d", rtcFps, rtcMaxGap, circleBufSize));
                fpsRtcView.setTextColor(fpsColor(rtcFps));
                break;
            }
            case 80111: {
                float[] renderCallbackInfo = (float[])values;
                float actualRenderFps = renderCallbackInfo[0];
                float maxRenderGap = renderCallbackInfo[1];
                String value1 = String.format("FPS(render callback): %.1f MaxGap: %.1f \u5361\u987f\u7387\uff1a%.1f",
                        actualRenderFps, maxRenderGap, (renderCallbackInfo[2] + renderCallbackInfo[3]) * 100);
                fpsRenderCallbackView.setText(value1);
                fpsRenderCallbackView.setTextColor(fpsColor(actualRenderFps));
                break;
            }
            case 80112: {
                connectionStateView.setText("连接状态：重连中：" + message + " " + reconnectReason);
                break;
            }
            case 80113: {
                // The int[] holds the level at 0, packet RTT at 1 with its grade at 2, and loss
                // ratio at 3 with its grade at 4; each grade is coloured through netQualityColor.
                int[] qualityInfo = (int[])values;
                networkQualityView.setText("网络质量:" + netQualityName(qualityInfo[0]));
                networkQualityView.setTextColor(netQualityColor(qualityInfo[0]));
                packetRttView.setText("PacketRTT:" + qualityInfo[1]);
                packetRttView.setTextColor(netQualityColor(qualityInfo[2]));
                lossRatioView.setText("LossRatio:" + qualityInfo[3]);
                lossRatioView.setTextColor(netQualityColor(qualityInfo[4]));
                break;
            }
            case 80114:
                showLatencyBreakdown((long[])values);
                break;
            case 80115: {
                float[] releaseInfo = (float[])values;
                float releaseFps = releaseInfo[0];
                float releaseMaxGap = releaseInfo[1];
                float stutter = releaseInfo[2] + releaseInfo[3];
                // droppedFrameCount is the running total built by event 80131, so this figure
                // reflects drops reported up to the last 80131.
                fpsRenderReleaseView.setText(String.format("FPS(render release): %.1f MaxGap: %.1f \u5361\u987f\u7387\uff1a%.1f \u4e22\u5e27\u6b21\u6570:%d",
                        releaseFps, releaseMaxGap, stutter * 100, droppedFrameCount));
                fpsRenderReleaseView.setTextColor(fpsColor(releaseFps));
                break;
            }
            case 80119:
                audioRenderText = "音频渲染: " + message;
                audioCodecView.setText(audioCodecText + " " + audioRenderText);
                break;
            case 80124:
                inputChannelView.setText("Input通道：打开，正在连接中");
                break;
            case 80125:
                inputChannelView.setText("Input通道：已经连接成功");
                break;
            case 80126:
                signalChannelView.setText("信令通道：已关闭");
                break;
            case 80127:
                avChannelView.setText("AV通道：已关闭");
                break;
            case 80128:
                inputChannelView.setText("Input通道：已关闭");
                break;
            case 80129: {
                long[] netIds = (long[])values;
                // Reads the wifi id from index 0 and the mobile id from index 2 of the long array.
                netIdView.setText(String.format("wifiId:%d mobileId:%d", netIds[0], netIds[2]));
                break;
            }
            case 80131: {
                float[] renderInfo = (float[])values;
                String info0 = String.format("RenderInfo: n:%.0f f:%.0f s:%.0f d:%.0f, w:%.0f level:%.0f, speedTh:%.0f",
                        renderInfo[0], renderInfo[1], renderInfo[2], renderInfo[3], renderInfo[4], renderInfo[5], renderInfo[6]);
                // The compound assignment narrows the sum back to long, so the fraction is cut
                // after adding: a total of 10 plus 2.7 becomes 12.
                droppedFrameCount += renderInfo[3];
                renderStatsView.setText(info0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Prints intervals relative to the trace start only when the cid matches the one being traced.
     * With start 1000, receive 1040, decode start 1050, decode end 1070 and render 1090, it shows
     * click2Render 90, click2Decode 70, receive 40, decode 20 and wait 10. A stage that never
     * reported for this cid keeps whatever value its field last held.
     */
    private void showLatencyBreakdown(long[] trace) {
        if (trace[0] == currentCid) {
            long click2Render = trace[1] - startTime;
            long click2Decode = decodeEndTime - startTime;
            long receive = receiveTime - startTime;
            long decode = decodeEndTime - decodeStartTime;
            long wait = decodeStartTime - receiveTime;
            cidView.setText("cid = " + currentCid + " click2Render = " + click2Render +
                    "  click2Decode = " + click2Decode +
                    " receive = " + receive +
                    " decode = " + decode +
                    " wait = " + wait);
        }
    }

    /**
     * Each stage updater drops times for any other cid, so late events from an earlier trace
     * cannot overwrite the current one.
     */
    private void updateDecodeEnd(long[] trace) {
        if (trace[0] == currentCid) {
            decodeEndTime = trace[1];
        }
    }

    private void updateDecodeStart(long[] trace) {
        if (trace[0] == currentCid) {
            decodeStartTime = trace[1];
        }
    }

    private void updateReceiveTime(long[] trace) {
        if (trace[0] == currentCid) {
            receiveTime = trace[1];
        }
    }

    /**
     * Replaces any trace in progress, with the cid at index 0 and the start time at index 1. Only
     * receiveTime is reset; decode start and end keep their previous values until new events for
     * this cid overwrite them.
     */
    private void beginTrace(long[] trace) {
        startTime = trace[1];
        currentCid = trace[0];
        receiveTime = 0;
        cidView.setText("cid = " + trace[0]);
    }

    /**
     * Maps 1 to TCP and 2 to RTC; any other value is shown as its float text, e.g. 3.0. Exact
     * float comparison works here because the codes are whole numbers.
     */
    private String transportName(float type) {
        if (type == 1) {
            return "TCP";
        } else if (type == 2) {
            return "RTC";
        } else {
            return String.valueOf(type);
        }
    }

    /**
     * Maps 0 to aac and 1 to opus; any other value is shown as its float text, e.g. 2.0.
     */
    private String audioCodecName(float type) {
        if (type == 0) {
            return "aac";
        } else if (type == 1) {
            return "opus";
        } else {
            return String.valueOf(type);
        }
    }

    /**
     * Frame RTT grades: below 25 green, 25 to 49 yellow, 50 to 79 orange, 80 or more red; e.g. 50
     * is orange.
     */
    private int frameRttColor(int value) {
        if (value < 25) {
            return Color.GREEN;
        } else if (value < 50) {
            return Color.YELLOW;
        } else if (value < 80) {
            return Color.parseColor("#f47920");
        } else {
            return Color.RED;
        }
    }

    /**
     * Level 0 is red, 1 orange and 2 yellow; every other value, including negatives, falls through
     * to green.
     */
    private int netQualityColor(int level) {
        if (level == 0) {
            return Color.RED;
        } else if (level == 1) {
            return Color.parseColor("#f47920");
        } else if (level == 2) {
            return Color.YELLOW;
        } else {
            return Color.GREEN;
        }
    }

    /**
     * Levels 0 to 3 have names; every other value, including negatives, is shown as Excellent.
     */
    private String netQualityName(int level) {
        if (level == 0) {
            return "Bad";
        } else if (level == 1) {
            return "Poor";
        } else if (level == 2) {
            return "General";
        } else if (level == 3) {
            return "Good";
        } else {
            return "Excellent";
        }
    }

    /**
     * Both strings replace the placeholder text wholesale, with no label prefix added.
     */
    public void setDispatchInfo(String from, String cgs) {
        paasInfoView.setText(from);
        cgsView.setText(cgs);
    }

    public void setDeviceInfo(int cpuLevel, int gpuLevel) {
        cpuView.setText("CPU:" + cpuLevel + " GPU:" + gpuLevel);
    }

    public void setSize(int width, int height) {
        decoderParamsView.setText("w:" + width + " h:" + height);
    }

    /**
     * Only the two download keys are recognised and all others are ignored; the speed value must
     * be a boxed Integer. Completion resets the speed to 0kbps.
     */
    public void setInfo(String key, Object value) {
        if ("info_key_download_speed_current".equals(key)) {
            int downloadSpeed = (int) value;
            downloadSpeedView.setText(downloadSpeed + "kbps");
            downloadStatusView.setText("下载中");
        } else if ("info_key_download_complete".equals(key)) {
            downloadStatusView.setText("下载完成");
            downloadSpeedView.setText("0kbps");
        }
    }

    /**
     * config must be non-null since it is dereferenced here. The input row is hidden for platform
     * type 2, matching the UDP input shown by events 80017/80018, and a later config of another
     * type does not make it visible again.
     */
    public void setPlayConfig(PlayConfig config) {
        this.playConfig = config;
        // 平台类型为2时隐藏Input通道
        if (config.getGamePlatformType() == 2) {
            inputChannelView.setVisibility(GONE);
        }
    }
}
