/*
 * Holds one picture URL plus a nested pair of alternate URLs named middle and thumbnail, as plain
 * mutable beans whose fields start null and are set only through setters.
 */
package com.gallafen.mall.uploadpics;

public class PicUrls {

    private String url;
    /**
     * Stays null until setFilterUrls is called, and toString then prints null for it.
     */
    private FilterUrlsBean filterUrls;

    public FilterUrlsBean getFilterUrls() {
        return filterUrls;
    }

    public String getUrl() {
        return url;
    }

    public void setFilterUrls(FilterUrlsBean filterUrls) {
        this.filterUrls = filterUrls;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PicUrls{" +
                "url='" + url + '\'' +
                ", filterUrls=" + filterUrls +
                '}';
    }

    /**
     * Static, so it can be built and filled on its own before being attached with setFilterUrls.
     */
    public static class FilterUrlsBean {

        private String middle;
        private String thumbnail;

        public String getMiddle() {
            return middle;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setMiddle(String middle) {
            this.middle = middle;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public String toString() {
            // String concatenation prints any unset field as null inside the quotes, e.g.
            // middle='null'.
            return "FilterUrlsBean{" +
                    "middle='" + middle + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    '}';
        }
    }
}
