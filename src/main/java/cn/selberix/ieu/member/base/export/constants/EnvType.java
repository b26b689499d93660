package cn.selberix.ieu.member.base.export.constants;

/**
 * The server environment the member SDK talks to.
 */
public enum EnvType {
    DAILY, PRE, PROD
}
