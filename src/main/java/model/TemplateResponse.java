package model;

import java.io.Serializable;

/**
 * Result of an asset operation template request.
 */
public class TemplateResponse implements Serializable {
}
