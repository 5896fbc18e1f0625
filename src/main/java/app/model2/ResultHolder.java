package app.model2;

import java.io.Serializable;

import app.paging.Page;

/**
 * Serializable page of Person results; all paging behaviour comes from Page.
 */
public final class ResultHolder extends Page<Person> implements Serializable {
}
