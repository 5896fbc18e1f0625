package app.model2;

/**
 * ItemSummary extended with an address, username, password and a boxed port that may be null.
 */
public class ConnectionInfo extends ItemSummary {

    public String address;

    public String username;

    public String password;

    public Integer port;

}
