package kd.bos.context;

/**
 * Stand-in for the platform's request context: the current user and account, set by the host.
 */
public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private String userId;

    private String accountId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
