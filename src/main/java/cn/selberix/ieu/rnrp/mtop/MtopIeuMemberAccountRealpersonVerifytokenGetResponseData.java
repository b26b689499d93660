/*
 * Holds the payload of a verifytoken reply: a ticket id, a uid, two token strings, a code, a
 * message and a fail flag, plus a toString that joins them for display. Each getter, setter and
 * toString first checks InstrumentAPI.support for its key and, if accepted, returns or performs
 * surgeon$dispatch instead of using the fields.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountRealpersonVerifytokenGetResponseData implements IMTOPDataObject
{
  private transient static ISurgeon $surgeonFlag;
  private String code = null;
  /**
   * The token and id fields start as empty strings while code and msg start null, so an unfilled
   * payload gives empty results from getCroToken, getTicketId, getUid and getUserToken but null
   * from getCode and getMsg.
   */
  private String croToken = "";
  /**
   * Like the outer response, fail defaults to true until setFail(false) is called.
   */
  private boolean fail = true;
  private String msg = null;
  private String ticketId = "";
  private String uid = "";
  private String userToken = "";

  @Override
  public String toString() {
    if (InstrumentAPI.support($surgeonFlag, "1003342925")) {
      return (String)$surgeonFlag.surgeon$dispatch("1003342925", new Object[] { this });
    }

    // String concatenation prints a null field as the text null, and fail is left out. For
    // example, with only ticketId set to T1 the result is VerifyToken [TicketId=T1, code=null,
    // msg=null, CroToken=, Uid=, UserToken=].
    return "VerifyToken [TicketId=" + this.ticketId + ", code=" + this.code + ", msg=" + this.msg + ", CroToken=" + this.croToken + ", Uid=" + this.uid + ", UserToken=" + this.userToken + "]";
  }

  public String getCode() {
    if (InstrumentAPI.support($surgeonFlag, "-682547240")) {
      return (String)$surgeonFlag.surgeon$dispatch("-682547240", new Object[] { this });
    }
    return this.code;
  }

  public String getCroToken() {
    if (InstrumentAPI.support($surgeonFlag, "973479908")) {
      return (String)$surgeonFlag.surgeon$dispatch("973479908", new Object[] { this });
    }
    return this.croToken;
  }

  public String getMsg() {
    if (InstrumentAPI.support($surgeonFlag, "-1798063572")) {
      return (String)$surgeonFlag.surgeon$dispatch("-1798063572", new Object[] { this });
    }
    return this.msg;
  }

  public String getTicketId() {
    if (InstrumentAPI.support($surgeonFlag, "-1924539854")) {
      return (String)$surgeonFlag.surgeon$dispatch("-1924539854", new Object[] { this });
    }
    return this.ticketId;
  }

  public String getUid() {
    if (InstrumentAPI.support($surgeonFlag, "2136758651")) {
      return (String)$surgeonFlag.surgeon$dispatch("2136758651", new Object[] { this });
    }
    return this.uid;
  }

  public String getUserToken() {
    if (InstrumentAPI.support($surgeonFlag, "-1303144679")) {
      return (String)$surgeonFlag.surgeon$dispatch("-1303144679", new Object[] { this });
    }
    return this.userToken;
  }

  /**
   * Unboxing a null dispatch result here throws NullPointerException rather than returning false.
   */
  public boolean isFail() {
    if (InstrumentAPI.support($surgeonFlag, "658158779")) {
      return ((Boolean)$surgeonFlag.surgeon$dispatch("658158779", new Object[] { this })).booleanValue();
    }
    return this.fail;
  }

  public void setCode(String code) {
    if (InstrumentAPI.support($surgeonFlag, "23115270")) {
      $surgeonFlag.surgeon$dispatch("23115270", new Object[] { this, code });
      return;
    }
    this.code = code;
  }

  /**
   * A setter can put null into a field that started empty, after which its getter returns null
   * rather than an empty string, and toString prints null for it.
   */
  public void setCroToken(String croToken) {
    if (InstrumentAPI.support($surgeonFlag, "230778234")) {
      $surgeonFlag.surgeon$dispatch("230778234", new Object[] { this, croToken });
      return;
    }
    this.croToken = croToken;
  }

  public void setFail(boolean fail) {
    if (InstrumentAPI.support($surgeonFlag, "-1086005303")) {
      $surgeonFlag.surgeon$dispatch("-1086005303", new Object[] { this, Boolean.valueOf(fail) });
      return;
    }
    this.fail = fail;
  }

  public void setMsg(String msg) {
    if (InstrumentAPI.support($surgeonFlag, "1513152202")) {
      $surgeonFlag.surgeon$dispatch("1513152202", new Object[] { this, msg });
      return;
    }
    this.msg = msg;
  }

  public void setTicketId(String ticketId) {
    if (InstrumentAPI.support($surgeonFlag, "586478828")) {
      $surgeonFlag.surgeon$dispatch("586478828", new Object[] { this, ticketId });
      return;
    }
    this.ticketId = ticketId;
  }

  public void setUid(String uid) {
    if (InstrumentAPI.support($surgeonFlag, "-1061410469")) {
      $surgeonFlag.surgeon$dispatch("-1061410469", new Object[] { this, uid });
      return;
    }
    this.uid = uid;
  }

  public void setUserToken(String userToken) {
    if (InstrumentAPI.support($surgeonFlag, "586983037")) {
      $surgeonFlag.surgeon$dispatch("586983037", new Object[] { this, userToken });
      return;
    }
    this.userToken = userToken;
  }
}
