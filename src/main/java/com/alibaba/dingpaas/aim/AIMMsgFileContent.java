/*
 * Serializable description of a file carried in a message: local path, name, type, media ID, MIME
 * type, download URL and size. It is exposed through public fields and getters and printed by
 * toString. Nothing links the fields to each other; for example, url is not derived from mediaId
 * here.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMMsgFileContent implements Serializable {
    private static final long serialVersionUID = 3920819233254752589L;
    
    /**
     * 文件本地路径
     */
    public String localPath;

    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 文件类型
     */
    public String fileType;

    /**
     * 媒体文件ID
     */
    public String mediaId;

    /**
     * MIME 类型
     */
    public String mimeType;

    /**
     * 媒体文件的下载链接
     */
    public String url;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * Each string is stored as given, nulls included. fileSize is zeroed first and then
     * overwritten, so the explicit zero has no lasting effect.
     */
    public AIMMsgFileContent(
            String localPath,
            String fileName,
            String fileType,
            String mediaId,
            String mimeType,
            String url,
        long fileSize) {
        this.fileSize = 0;
        this.localPath = localPath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.mediaId = mediaId;
        this.mimeType = mimeType;
        this.url = url;
        this.fileSize = fileSize;
    }
    /**
     * Every string field stays null and fileSize stays 0 until the public fields are assigned.
     */
    public AIMMsgFileContent() {
        this.fileSize = 0;
    }

    public String getFileName() {
        return this.fileName;
    }
    /**
     * Held as a long, so sizes above the int limit of about 2 GiB fit without overflow.
     */
    public long getFileSize() {
        return this.fileSize;
    }
    public String getFileType() {
        return this.fileType;
    }
    public String getLocalPath() {
        return this.localPath;
    }
    public String getMediaId() {
        return this.mediaId;
    }
    public String getMimeType() {
        return this.mimeType;
    }
    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, separated by commas, with nulls as the text null; for
        // example, setting only fileName a.txt and fileSize 12 gives
        // AIMMsgFileContent{localPath=null,fileName=a.txt,fileType=null,mediaId=null,mimeType=null,url=null,fileSize=12}.
        StringBuilder sb = new StringBuilder();
        sb.append("AIMMsgFileContent{");
        sb.append("localPath=").append(this.localPath);
        sb.append(",");
        sb.append("fileName=").append(this.fileName);
        sb.append(",");
        sb.append("fileType=").append(this.fileType);
        sb.append(",");
        sb.append("mediaId=").append(this.mediaId);
        sb.append(",");
        sb.append("mimeType=").append(this.mimeType);
        sb.append(",");
        sb.append("url=").append(this.url);
        sb.append(",");
        sb.append("fileSize=").append(this.fileSize);
        sb.append("}");
        return sb.toString();
    }
}
