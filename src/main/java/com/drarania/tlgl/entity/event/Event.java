/*
 * Empty serializable type with no fields; only its class and serial version identify it.
 */
package com.drarania.tlgl.entity.event;

import java.io.Serializable;

public class Event implements Serializable {
    public static final long serialVersionUID = -3602090492796921737L;
}
