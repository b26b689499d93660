/*
 * Request bean adding a token string and a boxed integer strategy to the fields inherited from
 * BaseUserRequestDTO.
 */
package cn.selberix.ieu.rnrp.mtop;

public class GetFastRealPersonVerifyTokenRequestDTO extends BaseUserRequestDTO {


    private static final long serialVersionUID = 6776276726656704996L;

    private String token;
    /**
     * Boxed Integer, so an unset strategy is null rather than zero.
     */
    private Integer croStrategy;

    public Integer getCroStrategy() {
        return croStrategy;
    }

    public String getToken() {
        return token;
    }

    public void setCroStrategy(Integer croStrategy) {
        this.croStrategy = croStrategy;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The printed text includes only the two fields declared in this class.
        return "GetFastRealPersonVerifyTokenRequestDTO{" +
                ", token='" + token + '\'' +
                ", croStrategy=" + croStrategy +
                '}';
    }
}
