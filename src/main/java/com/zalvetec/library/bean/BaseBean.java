/*
 * Serializable base type; BaseResponseBean extends it to inherit serialization.
 */
package com.zalvetec.library.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public void doString(){};
}
