package cn.selberix.ieu.member.service.mtop;

/**
 * The data of mtop.ieu.member.account.updateUserGender; the client only logs it.
 */
public class MtopIeuMemberAccountUpdateUserGenderResponseData {
}
