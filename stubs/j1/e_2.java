// Stand-in for the OSS SDK's put-object result (obfuscated j1.e_2, PutObjectResult): the stored
// object's ETag (MD5 of its bytes, upper-case hex).
package j1;

public class e_2 {
    private final String eTag;

    public e_2(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
