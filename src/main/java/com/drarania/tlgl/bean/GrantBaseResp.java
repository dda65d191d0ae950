/*
 * Common base of the account-grant replies (list, grant, secret): the shared code and message,
 * and BaseBean's success test; each subclass adds its own data.
 */
package com.drarania.tlgl.bean;

public class GrantBaseResp extends BaseBean {
}
