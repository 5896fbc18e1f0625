/*
 * Holds the logged-in user details that loadFrom reads from a map whose keys contain spaces, such
 * as "user logged". Each field is left null when its key is missing or is not a String, and all
 * four stay null until loadFrom runs.
 */
package app.model2;

import java.io.Serializable;
import java.util.Map;

public final class LoggedInUser implements Serializable {
    public String loggedUser;
    public String fullName;
    public String userName;
    public String domain;

    public final void loadFrom(Map<String, ? extends Object> dataItem) {
        Object object = dataItem.get("user logged");
        this.loggedUser = (object instanceof String ? (String) object : null);
        object = dataItem.get("user fullname");
        this.fullName = (object instanceof String ? (String) object : null);
        object = dataItem.get("user name");
        this.userName = (object instanceof String ? (String) object : null);
        object = dataItem.get("user domain");
        this.domain = (object instanceof String ? (String) object : null);
    }
}
