/*
 * Carries no data: receiving this type by itself signals the event.
 */
package com.drarania.tlgl.common.event;

import java.io.Serializable;

/**
 * Description : 注销事件
 */
public class LogOutEvent implements Serializable {
  public static final long serialVersionUID = -7294174356174711696L;
}
