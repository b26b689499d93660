/*
 * Carries the reply to the verifytoken request as a subclass of BaseOutDo, holding the payload
 * object plus a fail flag, a code and a message. Each accessor follows the request's pattern: it
 * forwards to surgeon$dispatch when InstrumentAPI.support accepts its key, and otherwise reads or
 * writes its field.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberAccountRealpersonVerifytokenGetResponse extends BaseOutDo
{
  private transient static ISurgeon $surgeonFlag;
  private MtopIeuMemberAccountRealpersonVerifytokenGetResponseData data;
  /**
   * fail starts true, so a response whose setFail is never called reads as failed; code and msg
   * start null.
   */
  private boolean fail = true;
  private String code;
  private String msg;

  /**
   * Overrides BaseOutDo's getData so callers get the payload typed as the ResponseData class
   * without a cast; it is null until setData runs.
   */
  @Override
  public MtopIeuMemberAccountRealpersonVerifytokenGetResponseData getData()
  {
    if (InstrumentAPI.support($surgeonFlag, "77332446")) {
      return (MtopIeuMemberAccountRealpersonVerifytokenGetResponseData)$surgeonFlag.surgeon$dispatch("77332446", new Object[] { this });
    }
    return this.data;
  }

  public String getCode() {
    if (InstrumentAPI.support($surgeonFlag, "1804044770")) {
      return (String)$surgeonFlag.surgeon$dispatch("1804044770", new Object[] { this });
    }
    return this.code;
  }

  public String getMsg() {
    if (InstrumentAPI.support($surgeonFlag, "-1163661598")) {
      return (String)$surgeonFlag.surgeon$dispatch("-1163661598", new Object[] { this });
    }
    return this.msg;
  }

  /**
   * A null dispatch result throws NullPointerException when it is unboxed here.
   */
  public boolean isFail() {
    if (InstrumentAPI.support($surgeonFlag, "1654940997")) {
      return ((Boolean)$surgeonFlag.surgeon$dispatch("1654940997", new Object[] { this })).booleanValue();
    }
    return this.fail;
  }

  public void setCode(String code) {
    if (InstrumentAPI.support($surgeonFlag, "-201943748")) {
      $surgeonFlag.surgeon$dispatch("-201943748", new Object[] { this, code });
      return;
    }
    this.code = code;
  }

  public void setData(MtopIeuMemberAccountRealpersonVerifytokenGetResponseData data) {
    if (InstrumentAPI.support($surgeonFlag, "474870750")) {
      $surgeonFlag.surgeon$dispatch("474870750", new Object[] { this, data });
      return;
    }
    this.data = data;
  }

  public void setFail(boolean fail) {
    if (InstrumentAPI.support($surgeonFlag, "-956000813")) {
      $surgeonFlag.surgeon$dispatch("-956000813", new Object[] { this, Boolean.valueOf(fail) });
      return;
    }
    this.fail = fail;
  }

  public void setMsg(String msg) {
    if (InstrumentAPI.support($surgeonFlag, "-295223084")) {
      $surgeonFlag.surgeon$dispatch("-295223084", new Object[] { this, msg });
      return;
    }
    this.msg = msg;
  }
}
