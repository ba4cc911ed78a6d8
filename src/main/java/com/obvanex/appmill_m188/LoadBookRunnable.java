/*
 * Body of the reader's load thread: it stores BookDownloader's storage directory in
 * reader.cacheDir, then downloads bookUrl under bookFileKey, passing the reader's handler along.
 */
package com.obvanex.appmill_m188;

import com.obvanex.util.BookDownloader;

final class LoadBookRunnable implements Runnable{
    final ebookReader reader;
    
    LoadBookRunnable(ebookReader reader) {
        this.reader = reader;
    }

	
	@Override
	public final void run() {
		new BookDownloader(reader.context);
		reader.cacheDir = BookDownloader.getStorageDir();
		BookDownloader.downloadToStorage(reader.bookUrl, reader.bookFileKey, reader.handler);
	}
}
