/*
 * Lists three token kinds, LOGIN, OAUTH2 and TEMPORARY, carrying no data.
 */
package com.vallavia.ps.common.auth;

/**
 * Token类型
 */
public enum TokenTypeEnum {
	LOGIN, OAUTH2, TEMPORARY
}
