/*
 * A two-way choice of where data is read from; the values carry no behavior.
 */
package cn.gardero.im.common.strategy;

public enum SourceStrategy {
    // 本地缓存
    LOCAL,
    // 远端拉取
    REMOTE
}
