package cn.selberix.ieu.member.stat;

/** The signed-in member whose session and id go with every client log line. */
public interface StatLoginInfoProvider {
    String getIeuMemberSid();

    String getIeuMemberUid();
}
