/*
 * Lists two token version constants, V1 and V2, carrying no data.
 */
package com.vallavia.ps.common.auth;

/**
 * Token版本号
 */
public enum TokenVersionEnum {
	V1, V2
}
