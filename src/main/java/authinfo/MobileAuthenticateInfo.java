package authinfo;

import java.io.Serializable;

/**
 * Holds the mobile a user's real-name authentication used, sent in GetAuthenticateUserTokenReqDTO; nothing reads its fields here.
 */
public class MobileAuthenticateInfo implements Serializable {
}
