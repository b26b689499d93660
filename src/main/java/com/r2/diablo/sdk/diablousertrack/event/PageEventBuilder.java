/*
 * Builds page events. The page URL, a do-not-skip flag and utparam are kept in fields, while
 * spm-cnt, spm-pre and spm-url go into the shared parameter map. Unlike the other builders, its
 * constructor sets no event type.
 */
package com.r2.diablo.sdk.diablousertrack.event;

public class PageEventBuilder extends EventBuilder{

    private String mPageUrl;
    /**
     * Defaults to true until withDonotSkip(false) is called.
     */
    private boolean mDonotSkip = true;
    private String mUtparam;


    public PageEventBuilder withPageUrl(String url){
        this.mPageUrl = url;
        return this;
    }

    public String getPageUrl(){
        return mPageUrl;
    }

    public boolean isDonotSkip() {
        return mDonotSkip;
    }

    public PageEventBuilder withDonotSkip(boolean donotSkip) {
        this.mDonotSkip = donotSkip;
        return this;
    }

    public PageEventBuilder() {
        // The base method returns the builder unchanged, so only the base constructor's timestamp
        // and log id are set.
        withCommonParam();
    }

    @Override
    protected boolean checkParamValid() {

        return true;
    }

    public EventBuilder withSpmCurrent(String spmCurrent) {
        // Stored under spm-cnt, the key getSpmCurrent reads back; the return type is the base
        // type, so page-specific setters cannot follow in the chain without a cast.
        return withProperty("spm-cnt", spmCurrent);
    }

    public EventBuilder withSpmPre(String spmPre) {
        return withProperty("spm-pre", spmPre);
    }

    public EventBuilder withSpmUrl(String spmUrl) {
        return withProperty("spm-url", spmUrl);
    }

    public String getSpmCurrent(){
        return build().get("spm-cnt");
    }

    public String getUtparam() {
        return mUtparam;
    }

    public PageEventBuilder withUtparam(String utparam) {
        this.mUtparam = utparam;
        return this;
    }
}
