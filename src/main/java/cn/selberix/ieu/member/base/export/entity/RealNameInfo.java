package cn.selberix.ieu.member.base.export.entity;

/**
 * The account's real-name record as mtop.ieu.member.account.realname.find returns it.
 */
public class RealNameInfo {
    /** Whether the account is real-name verified. */
    public Boolean status;
    /** Whether the account also passed the real-person (face) check. */
    public Boolean realPerson;
    /** 0: ordinary account, 1: real name taken over from a partner (e.g. Alipay). */
    public Integer idType;
    public String fullName;
    public String idNumber;
    public Boolean adult;
    public Integer age;
}
