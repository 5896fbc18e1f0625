package app.model2;

import java.io.Serializable;

import app.paging.Page;

/**
 * Serializable page of UserInfo results; all paging behaviour comes from Page.
 */
public final class ResultHolder extends Page<UserInfo> implements Serializable {
}
