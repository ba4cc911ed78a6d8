/*
 * Serializable holder of three strings, url, node and attribute, each starting empty, that can
 * copy itself by serializing to memory and reading the bytes back.
 */
package com.obvanex.client_ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UiAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url = "";
	private String node = "";
	private String attribute = "";

	/**
	 * 利用对象的序列化进行深复制
	 */
	public UiAttribute deepClone() throws IOException, ClassNotFoundException {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);

		objectOutput.writeObject(this);

		ByteArrayInputStream byteInput = new ByteArrayInputStream(
				byteOutput.toByteArray());
		ObjectInputStream objectInput = new ObjectInputStream(byteInput);

		// The object read back is a separate instance with its own field values; IO and class
		// errors propagate to the caller.
		return (UiAttribute) objectInput.readObject();
	}

	public String getAttribute() {
		return attribute;
	}

	public String getNode() {
		return node;
	}

	public String getUrl() {
		return url;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
