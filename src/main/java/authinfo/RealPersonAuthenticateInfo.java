package authinfo;

import java.io.Serializable;

/**
 * Holds the real-person check a user's real-name authentication used, sent in GetAuthenticateUserTokenReqDTO; nothing reads its fields here.
 */
public class RealPersonAuthenticateInfo implements Serializable {
}
