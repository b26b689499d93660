package token;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import credential.StsCredential;

/**
 * The STS token that OSS requests are signed with: temporary key id and secret, security token,
 * and the time it runs out in epoch seconds.
 */
public class FederationToken {
    private final String tempAK;
    private final String tempSK;
    private final String securityToken;
    private final long expiration;

    public FederationToken(StsCredential credential) {
        this.tempAK = credential.accessKeyId;
        this.tempSK = credential.accessKeySecret;
        this.securityToken = credential.securityToken;
        this.expiration = parseExpiration(credential.expiration);
    }

    public String getTempAK() {
        return tempAK;
    }

    public String getTempSK() {
        return tempSK;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public long getExpiration() {
        return expiration;
    }

    /** ISO 8601 in UTC as STS gives it ("2024-05-01T08:00:00Z"), or epoch seconds; else 0. */
    private static long parseExpiration(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ignored) {
            // not epoch seconds
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text.trim()).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
