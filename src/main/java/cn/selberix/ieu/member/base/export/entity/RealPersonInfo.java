package cn.selberix.ieu.member.base.export.entity;

/**
 * The account's real-person (face check) state.
 */
public class RealPersonInfo {
    public Boolean realPersonStatus;
}
