package cn.selberix.ieu.member.base.export.entity;

/**
 * The agreements shown on the member login screens: names and their page URLs, index-aligned.
 */
public class ProtocolVo {
    public String[] nameArr;
    public String[] urlArr;

    public ProtocolVo(String[] nameArr, String[] urlArr) {
        this.nameArr = nameArr;
        this.urlArr = urlArr;
    }
}
