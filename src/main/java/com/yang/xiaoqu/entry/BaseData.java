/*
 * Subclasses fix T for parsing; callers test getCode() == 200 before reading getData().
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

// 接口返回的 {code,msg,data}；Serializable 供 FeelData 放入 Intent
public class BaseData<T> implements Serializable {
	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
