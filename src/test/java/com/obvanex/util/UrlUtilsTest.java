package com.obvanex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilsTest {

	/** The site's domain: the label before the first listed suffix that ends a label. */
	@Test
	public void domainEndsWithAWholeSuffixLabel() {
		assertEquals("example.com", UrlUtils.extractDomain("http://appmill.example.com:8188/"));
		assertEquals("community.com", UrlUtils.extractDomain("http://www.community.com/index.html"));
		assertEquals("cnnews.cn", UrlUtils.extractDomain("http://www.cnnews.cn/"));
	}
}
