/*
 * Holds one A/B image URL hit that DiablobaseImageAbMapping.filterAbUrl publishes on the EventBus:
 * the original URL, the replacement URL, and the test and experiment ids registered with them.
 * Setters leave every field mutable after the event is built.
 */
package com.r2.diablo.base.image;

public class ImageABHitEvent {
    /**
     * the old url
     */
    private String keyA;

    /**
     * the new url
     */
    private String keyB;

    /**
     * the image ab test id
     */
    private String testId;

    /**
     * the hit exp id
     */
    private String testExpId;

    /**
     * filterAbUrl passes its arguments in this order: original URL, replacement URL, test id, then
     * experiment id.
     */
    public ImageABHitEvent(String keyA, String keyB, String testId, String testExpId) {
        this.keyA = keyA;
        this.keyB = keyB;
        this.testId = testId;
        this.testExpId = testExpId;
    }

    public String getKeyA() {
        return keyA;
    }

    public String getKeyB() {
        return keyB;
    }

    public String getTestExpId() {
        return testExpId;
    }

    public String getTestId() {
        return testId;
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }

    public void setKeyB(String keyB) {
        this.keyB = keyB;
    }

    public void setTestExpId(String testExpId) {
        this.testExpId = testExpId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}
