// Stand-in for the OSS SDK's STS credential provider (obfuscated h1.d_2,
// OSSFederationCredentialProvider): the app hands out the token that its server applied for.
package h1;

public abstract class d_2 {
    public abstract e_2 getFederationToken();
}
