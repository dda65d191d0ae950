/*
 * Empty serializable type with no fields; only its class and serial version identify it.
 */
package com.drarania.tlgl.entity.event;

import java.io.Serializable;

public class BindAccountEvent implements Serializable {
    public static final long serialVersionUID = 8124269654470711573L;
}
