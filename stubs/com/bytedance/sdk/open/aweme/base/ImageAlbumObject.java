// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageAlbumObject implements IMediaObject {
    public ArrayList<String> mImagePaths = new ArrayList<>();

    public ImageAlbumObject() {
    }

    /** An album of the given image paths; the flag is kept as given. */
    public ImageAlbumObject(ArrayList<String> imagePaths, boolean flag) {
        if (imagePaths != null) {
            mImagePaths = imagePaths;
        }
        this.flag = flag;
    }

    public boolean flag;

    @Override
    public ArrayList<String> paths() {
        return mImagePaths;
    }
}
