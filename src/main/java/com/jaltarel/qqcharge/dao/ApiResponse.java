/*
 * Generic envelope for a server reply: a status flag, a message, raw content, and a single typed
 * object or a list of them. It is a Serializable bean filled through setters. Serializing it only
 * succeeds when the T values it holds are serializable too.
 */
package com.jaltarel.qqcharge.dao;

import java.io.Serializable;
import java.util.List;

public class ApiResponse<T> implements Serializable {

	private boolean status;
	private String msg;
	private String content;
	private T object;
	private List<T> array;

	public List<T> getArray() {
		return array;
	}

	public String getContent() {
		return content;
	}

	public String getMsg() {
		return msg;
	}

	public T getObject() {
		return object;
	}

	public boolean isStatus() {
		return status;
	}

	public void setArray(List<T> array) {
		this.array = array;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ApiResponse [status=" + status + ", msg=" + msg + ", content="
				+ content + ", object=" + object + ", array=" + array + "]";
	}
}
