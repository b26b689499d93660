package cn.gardero.im.core.export.api;

import com.alibaba.dingpaas.aim.AIMImageDimensions;

public interface IMediaModule {
    /**
     * 将MediaID转换成临时Url
     *
     * @param mediaId mediaId
     * @return Image accessible url
     */
    String transferMediaIdToAuthUrl(String mediaId);

    /**
     * Returns dimensions directly, with no callback, unlike the other modules.
     */
    AIMImageDimensions transferMediaIdToImageDimensions(String mediaId);
}
