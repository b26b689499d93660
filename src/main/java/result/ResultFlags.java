package result;

/**
 * What a page query's answer says about the page: whether it loaded, and whether more pages
 * follow.
 */
public class ResultFlags {

    private final boolean success;
    private final boolean hasMore;

    public ResultFlags(boolean success, boolean hasMore) {
        this.success = success;
        this.hasMore = hasMore;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
