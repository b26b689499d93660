/*
 * Picks a resized form of an image URL: URLs on a listed OSS host go to OssUrlHelper.resizeUrl,
 * and any other URL is rebuilt through ImageUrlBuilder with a size from the same formula.
 */
package com.r2.diablo.arch.component.imageloader;

import android.text.TextUtils;

public class DefaultUrlInspector implements AGUrlInspector {

    private String getOptimizeUrl(String imgUrl, int width, int height){
        ImageUrlBuilder builder = new ImageUrlBuilder(imgUrl).reset();
        boolean isGif = imgUrl.contains(".gif") || imgUrl.contains(".GIF");
        String format = isGif ? "jpeg" : "";
        ImageUrlBuilder sizeBuilder = builder.appendSeg12();
        int size = 0;
        if (height != 0 && width != 0){

            int temp;
            // Near-square targets (long side at most 1.5 times the short) use the mean side,
            // others 80% of the long side; e.g. 300x200 gives 250, and 250 % 12 = 10 rounds up to
            // 252.
            if ((width >= height && (float)width*1.0f / (float)height <= 1.5f) || (height >= width && (float)height*1.0f / (float)width <= 1.5f)){
                temp = (width + height) /2;
            }else{
                temp = (int) ((float)Math.max(width, height) * 0.8f);
            }
            // Round to the nearest multiple of 12
            if ((temp % 12) >= 6){
                temp = temp - (temp%12) + 12;
            }else if ((temp % 12)>0){
                temp = temp - (temp % 12);
            }
            size = temp;
        }
        // Size stays 0, so nothing is appended, when a dimension is 0 or rounding brings a small
        // size down to 0, e.g. 4x4.
        if (size != 0){
            sizeBuilder.appendParam(String.valueOf(size));
        }
        return sizeBuilder.buildUrl(format,"75");
    }

    @Override
    public String inspectFinalUrl(String srcUrl, int maxWidth, int maxHeight) {
        // Null or empty input is returned as is.
        if(TextUtils.isEmpty(srcUrl)) return srcUrl;
        return OssUrlHelper.isOssUrl(srcUrl) ?
                OssUrlHelper.resizeUrl(srcUrl,maxWidth,maxHeight)
                : getOptimizeUrl(srcUrl,maxWidth,maxHeight);
    }

    @Override
    public void setOSSHostList(String[] hostList) {
        OssUrlHelper.setOssHostList(hostList);
    }
}
