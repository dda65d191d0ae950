/*
 * A data-free marker, so receivers recognise it only by its type.
 */
package com.drarania.tlgl.common.event;

import java.io.Serializable;

/**
 * Description : 刷新实名认证状态
 */
public class RealAuthEvent implements Serializable {
  public static final long serialVersionUID = -1623623077318721631L;
}
