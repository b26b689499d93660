// Stand-in for the shop's API server: the passport (account) APIs that the passport code calls.
// Sign-in is a service that is not rebuilt: a password login succeeds only for a user of the data
// file whose account (or mobile) and password match (ShopServer.signIn) and answers a session that
// later calls carry as "x-sid"; any other login answers the business error that the login page
// shows. The login page seals the password with the passport's ADAT key (see Fingerprint login):
// a sealed password is opened with the server's key; the test hosts' own logins send it unsealed.
// The SMS gateway is not rebuilt either: a sent login code lands in the phone's inbox here
// (smsInbox), and a code logs in once, for the user of the data file with that mobile.
// Nickname and avatar changes are written into the data file's user (in memory). Real-name
// verification (a new one or a change) answers a page address only. A real-person (face) check is
// for a user with a real name (the data file's user "realName"): starting one issues its tokens,
// and the face service's token is given for a started check of the asking user only, with the
// masked name to confirm. Client log uploads (the passport's and the member SDKs') are kept in
// memory (clientLog).
// Each login issues the user a new refresh token (kept in memory, one per user, replacing the
// last); a switch login (changeLogin) or an auto login (autoLogin) with a user's current token
// opens that user a new session and uses the token up; an unknown or used-up token answers the
// invalid-session code.
// Connect by login code: a signed-in user gets a one-time login code for another app of the
// account (getLoginCode); that app's autoLoginByCode with the code opens the user a session and
// uses the code up. autoLoginByCode also takes the id of a session the server still holds (the
// passport upgrades a host's old session that way); anything else answers the invalid-session code.
// The app init config (queryAppInitConfig) names the server's account security page and its reset
// page for a forgotten password. The reset page is the server's, not the app's: resetPassword
// stands for what its server side does, setting the user's new password and issuing a one-time
// login token that the page hands the app; loginByLoginToken with that token opens the user a
// session and uses the token up.
// The server's ADAT key pair stands in for the passport's RSA key: the app init config names its
// public key (rsaPem), which the app's login config hands the passport to seal login data with.
// Fingerprint login: a signed-in user's bind (after the login's offer, or one a web page asks for)
// opens the sealed authData, keeps a new fingerprint token for the user on the asking device (the
// request's client utdid), replacing the one there, and answers it sealed with the client's AES key;
// a fingerprint login with that token opens the user a session; closing fingerprint login drops
// the user's token on that device. A login recommends fingerprint login to a user who has none bound.
// The real-person SDK's quick check gets the face token of a check the asking user started.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PassportApis {
    /** The last login code sent to each phone ("areaCode mobile"), until it is used. */
    private static final Map<String, String> SMS_INBOX = new ConcurrentHashMap<>();
    private static final List<JSONObject> CLIENT_LOG = Collections.synchronizedList(new ArrayList<>());
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The users' fingerprint tokens (token to uid), one a user and device. */
    private static final Map<String, String> FINGER_TOKENS = new ConcurrentHashMap<>();
    /** The fingerprint token of each user on each device ("uid utdid" to token). */
    private static final Map<String, String> FINGER_BINDS = new ConcurrentHashMap<>();
    /** Login codes handed out for another app (code to uid), until one is used. */
    private static final Map<String, String> LOGIN_CODES = new ConcurrentHashMap<>();
    private static final KeyPair ADAT_KEYS = newKeyPair();
    /** Login tokens the reset page handed out (token to uid), until one is used. */
    private static final Map<String, String> LOGIN_TOKENS = new ConcurrentHashMap<>();
    private static volatile ShopData resetData;

    private PassportApis() {
    }

    /** The client log actions the passport uploaded, in the order they came. */
    public static List<JSONObject> clientLog() {
        synchronized (CLIENT_LOG) {
            return new ArrayList<>(CLIENT_LOG);
        }
    }

    /** The login code that the phone with this area code and number received last, or null. */
    public static String smsInbox(String areaCode, String mobile) {
        return SMS_INBOX.get(areaCode + " " + mobile);
    }

    /** The server's ADAT public key (X.509, Base64): what a client seals its authData with. */
    public static String adatPublicKey() {
        return Base64.getEncoder().encodeToString(ADAT_KEYS.getPublic().getEncoded());
    }

    /** The reset page's server side: the user with this mobile gets the new password and a login token; null when none has it. */
    public static String resetPassword(String mobile, String newPassword) {
        for (JSONObject user : resetData.users) {
            if (mobile.equals(user.getString("mobile"))) {
                user.put("password", newPassword);
                String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                LOGIN_TOKENS.put(token, user.getString("uid"));
                return token;
            }
        }
        return null;
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, String> refreshTokens = new ConcurrentHashMap<>();
        resetData = data;
        server.on("mtop.ieu.member.passport.config.queryAppInitConfig", call -> {
            JSONObject config = new JSONObject(true);
            config.put("forgotPasswordUrl", "https://m.shop.example/account/forgotPassword");
            config.put("securityManageH5Url", "https://m.shop.example/account/security");
            config.put("rsaPem", adatPublicKey());
            return clientResult("SUCCESS", "", config);
        });
        // The area codes a login may use (the data file's "countryCodes").
        server.on("mtop.ieu.member.passport.config.queryAppAreaCodeConfig", call -> {
            JSONObject config = new JSONObject(true);
            config.put("countryCodes", data.root.getJSONArray("countryCodes"));
            return clientResult("SUCCESS", "", config);
        });
        server.on("mtop.ieu.member.passport.login.loginByLoginToken", call -> {
            String token = call.object("requestDTO").getString("loginToken");
            String uid = token == null ? null : LOGIN_TOKENS.remove(token);
            if (uid == null) {
                return clientResult("LOGIN_TOKEN_INVALID", "登录凭证已失效", null);
            }
            return clientResult("SUCCESS", "", login(data, refreshTokens, uid, data.openSession(uid)));
        });
        server.on("mtop.ieu.member.passport.login.loginByPassword", call -> {
            JSONObject req = call.object("requestDTO");
            String loginName = String.valueOf(req.getString("loginName"));
            for (JSONObject user : data.users) {
                if (loginName.equals(user.getString("mobile"))) {
                    loginName = user.getString("account");
                }
            }
            String password = String.valueOf(req.getString("password"));
            Sealed sealed = open(password);
            String sid = server.signIn(loginName, sealed == null ? password : sealed.text);
            if (sid == null) {
                return clientResult("LOGIN_ACCOUNT_OR_PASSWORD_ERROR", "账号或密码错误", null);
            }
            return clientResult("SUCCESS", "", login(data, refreshTokens, data.sessionUser(sid), sid));
        });
        server.on("mtop.ieu.member.passport.login.sendSmsCode", call -> {
            JSONObject req = call.object("requestDTO");
            String mobile = req.getString("mobile");
            if (mobile == null || !mobile.matches("\\d{5,15}")) {
                return clientResult("MOBILE_FORMAT_ERROR", "手机号格式不正确", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            SMS_INBOX.put(areaCode(req) + " " + mobile, code);
            return clientResult("SUCCESS", "", new JSONObject());
        });
        server.on("mtop.ieu.member.passport.login.loginWithSmsCode", call -> {
            JSONObject req = call.object("requestDTO");
            String key = areaCode(req) + " " + req.getString("mobile");
            String code = req.getString("smsCode");
            if (code == null || !code.equals(SMS_INBOX.get(key))) {
                return clientResult("SMS_CODE_ERROR", "验证码错误", null);
            }
            SMS_INBOX.remove(key);
            String uid = null;
            for (JSONObject user : data.users) {
                if (req.getString("mobile").equals(user.getString("mobile"))) {
                    uid = user.getString("uid");
                }
            }
            if (uid == null) {
                return clientResult("MOBILE_NOT_REGISTERED", "该手机号未注册", null);
            }
            return clientResult("SUCCESS", "", login(data, refreshTokens, uid, data.openSession(uid)));
        });
        // A bind after the login's offer, or one a web page asks for (submitBindFingerPrint).
        ShopServer.Handler bindFinger = call -> {
            String uid = call.requireUid();
            Sealed auth = open(call.object("requestDTO").getString("authData"));
            if (auth == null || auth.body() == null) {
                return clientResult("PARAM_ERROR", "认证数据无效", null);
            }
            String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
            String replaced = FINGER_BINDS.put(uid + " " + device(call), token);
            if (replaced != null) {
                FINGER_TOKENS.remove(replaced);
            }
            FINGER_TOKENS.put(token, uid);
            JSONObject info = new JSONObject(true);
            info.put("fingerPrintToken", token);
            info.put("uuid", auth.body().getString("uuid"));
            JSONObject resp = new JSONObject(true);
            resp.put("encryptionInfo", auth.seal(info.toJSONString()));
            return clientResult("SUCCESS", "", resp);
        };
        server.on("mtop.ieu.member.passport.login.loginAfterBindFingerPrint", bindFinger);
        server.on("mtop.ieu.member.passport.login.submitBindFingerPrint", bindFinger);
        // Closing fingerprint login drops the signed-in user's token on the asking device.
        server.on("mtop.ieu.member.passport.login.closeBindFingerPrint", call -> {
            String token = FINGER_BINDS.remove(call.requireUid() + " " + device(call));
            if (token == null) {
                return clientResult("ERROR_FINGER_PRINT_TOKEN_NOT_FUND", "指纹登录信息不存在", null);
            }
            FINGER_TOKENS.remove(token);
            return clientResult("SUCCESS", "", new JSONObject());
        });
        server.on("mtop.ieu.member.passport.login.loginByBiometric", call -> {
            Sealed auth = open(call.object("requestDTO").getString("authData"));
            JSONObject body = auth == null ? null : auth.body();
            String uid = body == null ? null : FINGER_TOKENS.get(String.valueOf(body.getString("fingerPrintToken")));
            if (uid == null) {
                return clientResult("ERROR_FINGER_PRINT_TOKEN_NOT_FUND", "指纹登录信息不存在", null);
            }
            return clientResult("SUCCESS", "", login(data, refreshTokens, uid, data.openSession(uid)));
        });
        server.on("mtop.ieu.member.passport.login.logout", call -> {
            data.closeSession(call.headers.get("x-sid"));
            return clientResult("SUCCESS", "", true);
        });
        // Account connect: the target app gets a session of its own for the user of the asking
        // session; a session the server no longer holds answers the passport's invalid-session code.
        server.on("mtop.ieu.member.passport.login.connectLogin", call -> {
            if (call.uid == null) {
                return clientResult("USER_SESSION_IS_INVALID", "登录已失效", null);
            }
            return clientResult("SUCCESS", "", login(data, refreshTokens, call.uid, data.openSession(call.uid)));
        });
        server.on("mtop.ieu.member.passport.login.getLoginCode", call -> {
            if (call.uid == null) {
                return clientResult("USER_SESSION_IS_INVALID", "登录已失效", null);
            }
            String code = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
            LOGIN_CODES.put(code, call.uid);
            JSONObject resp = new JSONObject(true);
            resp.put("connectCode", code);
            return clientResult("SUCCESS", "", resp);
        });
        server.on("mtop.ieu.member.passport.login.autoLoginByCode", call -> {
            String code = call.object("requestDTO").getString("connectCode");
            String uid = code == null ? null : LOGIN_CODES.remove(code);
            if (uid == null) {
                uid = data.sessionUser(code);
            }
            if (uid == null) {
                return clientResult("USER_SESSION_IS_INVALID", "登录已失效", null);
            }
            return clientResult("SUCCESS", "", login(data, refreshTokens, uid, data.openSession(uid)));
        });
        // Switch login: the listed account's refresh token gives that account a new session.
        server.on("mtop.ieu.member.passport.login.changeLogin", call ->
                renew(data, refreshTokens, call.object("requestDTO").getString("targetSessionToken")));
        // Auto login: the saved login's refresh token gives its user a new session.
        server.on("mtop.ieu.member.passport.login.autoLogin", call ->
                renew(data, refreshTokens, call.object("requestDTO").getString("sessionToken")));
        // The passport's client log intake: keeps each uploaded action while the server runs.
        server.on("mtop.ieu.member.passport.client.log", call -> {
            JSONArray actions = call.object("requestDTO").getJSONArray("actions");
            if (actions == null || actions.isEmpty()) {
                return clientResult("PARAM_ERROR", "日志为空", null);
            }
            for (int i = 0; i < actions.size(); i++) {
                CLIENT_LOG.add(actions.getJSONObject(i));
            }
            return clientResult("SUCCESS", "", actions.size());
        });
        // The member SDKs' client log intake (real-name, member, account link): each uploaded line
        // "action=X`key=value`..." is kept as its fields, with the passport's actions.
        server.on("mtop.ieu.member.client.log", call -> {
            JSONObject batch = call.object("clientLogRequestDTO");
            JSONArray logs = batch == null || batch.getJSONObject("data") == null
                    ? null : batch.getJSONObject("data").getJSONArray("logs");
            if (logs == null || logs.isEmpty()) {
                return clientResult("PARAM_ERROR", "日志为空", null);
            }
            for (Object line : logs) {
                JSONObject entry = new JSONObject(true);
                for (String field : String.valueOf(line).split("`")) {
                    int eq = field.indexOf('=');
                    if (eq > 0) {
                        entry.put(field.substring(0, eq), field.substring(eq + 1));
                    }
                }
                CLIENT_LOG.add(entry);
            }
            return clientResult("SUCCESS", "", new JSONObject());
        });
        server.on("mtop.ieu.member.passport.security.queryUserBasicInfo", call -> {
            JSONObject user = data.user(call.requireUid());
            JSONObject info = new JSONObject(true);
            info.put("nickname", user.getString("nickName"));
            info.put("avatar", user.getString("avatar"));
            return clientResult("SUCCESS", "", info);
        });
        // The system avatars a user may pick from (the data file's "avatars").
        server.on("mtop.ieu.member.passport.security.listAllUserAvatar", call -> {
            call.requireUid();
            return clientResult("SUCCESS", "", data.root.getJSONArray("avatars"));
        });
        // No reviewer stands behind this stand-in: a new nickname or avatar takes effect at once,
        // which the passport answers as review status 2 (1 would be "under review", 3 "rejected").
        server.on("mtop.ieu.member.passport.security.updateUserNickname", call -> {
            String nickname = call.object("requestDTO").getString("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                return clientResult("NICKNAME_INVALID", "昵称不能为空", null);
            }
            data.user(call.requireUid()).put("nickName", nickname);
            return clientResult("SUCCESS", "", 2);
        });
        server.on("mtop.ieu.member.passport.security.updateUserAvatar", call -> {
            String avatar = call.object("requestDTO").getString("avatar");
            if (avatar == null || avatar.isEmpty()) {
                return clientResult("AVATAR_INVALID", "头像不能为空", null);
            }
            data.user(call.requireUid()).put("avatar", avatar);
            return clientResult("SUCCESS", "", 2);
        });
        // Real-name verification is an identity service that is not rebuilt: starting it (a new
        // real name or a change) answers the signed-in user's real-name page, under a token of its
        // own. The face service is not rebuilt either: a real-person check's tokens are kept here
        // (authenticate token to uid), and the RPSDK stand-in runs no face check on them.
        server.on("mtop.ieu.member.passport.security.startApplyRealName", call -> {
            call.requireUid();
            return clientResult("SUCCESS", "", realNamePage(""));
        });
        server.on("mtop.ieu.member.passport.security.startUpdateRealName", call -> {
            call.requireUid();
            return clientResult("SUCCESS", "", realNamePage("update=1&"));
        });
        Map<String, String> realPersonChecks = new ConcurrentHashMap<>();
        server.on("mtop.ieu.member.passport.security.startRealPerson", call -> {
            String uid = call.requireUid();
            if (data.user(uid).getString("realName") == null) {
                return clientResult("REAL_NAME_NOT_EXIST", "请先完成实名认证", null);
            }
            JSONObject check = new JSONObject(true);
            for (String key : new String[]{"authenticateToken", "realNameToken", "ticketId"}) {
                check.put(key, Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
            }
            realPersonChecks.put(check.getString("authenticateToken"), uid);
            return clientResult("SUCCESS", "", check);
        });
        server.on("mtop.ieu.member.passport.authenticate.getFastRealPersonVerifyToken", call -> {
            String uid = call.requireUid();
            if (!uid.equals(realPersonChecks.get(String.valueOf(call.object("requestDTO").getString("token"))))) {
                return clientResult("AUTHENTICATE_TOKEN_INVALID", "认证信息已失效，请重新发起", null);
            }
            JSONObject resp = new JSONObject(true);
            resp.put("croToken", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
            resp.put("fullName", "*" + data.user(uid).getString("realName").substring(1));
            resp.put("confirmBulletFrame", true);
            return clientResult("SUCCESS", "", resp);
        });
        // The real-person SDK's quick check: the face token of a check that the asking user started.
        server.on("mtop.ieu.member.account.fast.realperson.verifytoken.get", call -> {
            String uid = call.requireUid();
            boolean started = uid.equals(realPersonChecks.get(String.valueOf(call.object("requestDTO").getString("token"))));
            JSONObject answer = clientResult(started ? "SUCCESS" : "AUTHENTICATE_TOKEN_INVALID", started ? "" : "认证信息已失效，请重新发起", null);
            answer.put("fail", !started);
            if (started) {
                JSONObject check = new JSONObject(true);
                check.put("croToken", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
                check.put("uid", uid);
                answer.put("data", check);
            }
            return answer;
        });
    }

    /** The signed-in user's real-name page ([query] ahead of its token), under a token of its own. */
    private static JSONObject realNamePage(String query) {
        String token = Long.toHexString(RANDOM.nextLong());
        JSONObject resp = new JSONObject(true);
        resp.put("realNameToken", token);
        resp.put("authUrl", "https://m.shop.example/account/realName?" + query + "token=" + token);
        return resp;
    }

    /** The asking device: the utdid of the passport request's client device. */
    private static String device(ShopServer.Call call) {
        JSONObject device = call.object("requestDTO").getJSONObject("clientDevice");
        return device == null ? null : device.getString("utdid");
    }

    private static String areaCode(JSONObject req) {
        String area = req.getString("areaCode");
        return area == null || area.isEmpty() ? "86" : area;
    }

    /** A login by refresh token: a current token opens its user a new session and is used up. */
    private static JSONObject renew(ShopData data, Map<String, String> refreshTokens, String token) {
        String uid = token == null ? null : refreshTokens.remove(token);
        if (uid == null) {
            return clientResult("USER_SESSION_IS_INVALID", "登录已失效", null);
        }
        return clientResult("SUCCESS", "", login(data, refreshTokens, uid, data.openSession(uid)));
    }

    /** The LoginRespDTO of a new session: user basic info and session info. */
    private static JSONObject login(ShopData data, Map<String, String> refreshTokens, String uid, String sid) {
        JSONObject user = data.user(uid);
        JSONObject basic = new JSONObject(true);
        basic.put("ucid", Long.parseLong(uid));
        basic.put("passportId", uid);
        basic.put("localId", uid);
        basic.put("nickName", user.getString("nickName"));
        basic.put("avatar", user.getString("avatar"));
        JSONObject session = new JSONObject(true);
        session.put("sessionId", sid);
        String refreshToken = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        refreshTokens.values().removeIf(uid::equals);
        refreshTokens.put(refreshToken, uid);
        session.put("refreshToken", refreshToken);
        JSONObject resp = new JSONObject(true);
        resp.put("userBasicInfo", basic);
        resp.put("sessionInfo", session);
        resp.put("recommendedFingerprint", !FINGER_TOKENS.containsValue(uid));
        return resp;
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An ADAT field a client sealed ("adat@" envelope): its AES key and IV and its text. */
    private static final class Sealed {
        final byte[] key;
        final byte[] iv;
        final String text;

        Sealed(byte[] key, byte[] iv, String text) {
            this.key = key;
            this.iv = iv;
            this.text = text;
        }

        /** The text as a JSON object; null when it is not one. */
        JSONObject body() {
            try {
                return JSON.parseObject(text);
            } catch (Exception e) {
                return null;
            }
        }

        /** An answer the client opens with its own key: [text] sealed in an envelope of type 1. */
        String seal(String text) {
            JSONObject envelope = new JSONObject(true);
            envelope.put("type", 1);
            try {
                envelope.put("data", Base64.getEncoder().encodeToString(
                        aes(Cipher.ENCRYPT_MODE, key, iv, text.getBytes(StandardCharsets.UTF_8))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return "adat@" + envelope.toJSONString();
        }
    }

    /** Opens a client's sealed field with the server's private key; null when it is not one. */
    private static Sealed open(String sealed) {
        if (sealed == null || !sealed.startsWith("adat@")) {
            return null;
        }
        try {
            JSONObject envelope = JSON.parseObject(sealed.substring(5));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, ADAT_KEYS.getPrivate());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(envelope.getString("key")));
            byte[] iv = rsa.doFinal(Base64.getDecoder().decode(envelope.getString("iv")));
            byte[] body = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(envelope.getString("data")));
            return new Sealed(key, iv, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    /** The ClientResultDTO shape the passport APIs answer with. */
    private static JSONObject clientResult(String code, String msg, Object data) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
