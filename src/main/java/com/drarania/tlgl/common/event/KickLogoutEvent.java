/*
 * An empty serializable marker, so receivers react to the event type alone.
 */
package com.drarania.tlgl.common.event;

import java.io.Serializable;

/**
 * Description : 被踢事件
 */
public class KickLogoutEvent implements Serializable {
  public static final long serialVersionUID = 6105200834178876508L;
}
