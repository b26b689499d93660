package result;

/**
 * The outcome of a page data query as a provider reports it: its error info (empty on success)
 * and the page flags read from the answer, when it had them.
 */
public class QueryResult {

    private ErrorInfo errorInfo;
    private ResultFlags resultFlags;

    /** The query's error info; empty when the query succeeded. */
    public ErrorInfo getData() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ResultFlags getFlags() {
        return resultFlags;
    }

    public void setResultFlags(ResultFlags resultFlags) {
        this.resultFlags = resultFlags;
    }
}
