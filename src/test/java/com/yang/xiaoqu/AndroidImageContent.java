package com.yang.xiaoqu;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

/**
 * On Android URL.getContent() of an image is the body's InputStream (HtmlImageGetterUtil casts it so);
 * the JVM would make an AWT image source.
 */
public class AndroidImageContent implements ContentHandlerFactory {
	/** Sets it for the JVM once (a second call finds it set). */
	static void install() {
		try {
			URLConnection.setContentHandlerFactory(new AndroidImageContent());
		} catch (Error alreadySet) {
		}
	}

	@Override
	public ContentHandler createContentHandler(String type) {
		return !type.startsWith("image/") ? null : new ContentHandler() {
			@Override
			public Object getContent(URLConnection c) throws IOException {
				return c.getInputStream();
			}
		};
	}
}
