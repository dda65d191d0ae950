/*
 * An event that tells receivers whether to show the message-page red dot. The flag is fixed when
 * the event is created.
 */
package com.drarania.tlgl.common.event;

import java.io.Serializable;

/**
 * 是否显示 消息页面 小红点
 */
public class AQMsgEvent implements Serializable {
  public static final long serialVersionUID = -755276074031779331L;

  public boolean isShowPoint;

  public AQMsgEvent(boolean ip) {
    isShowPoint = ip;
  }
}
