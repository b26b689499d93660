package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The payload of mtop.ieu.member.client.log; the callers read only the answer's code, not its body.
 */
public class MtopIeuMemberClientLogResponseData implements IMTOPDataObject {
}
