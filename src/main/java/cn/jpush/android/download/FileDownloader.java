/*
 * Fetches one URL with an HTTP GET and saves the body in saveDir, named by the text after the
 * URL's last slash. It then tells the callback true with the file's absolute path, or false with
 * an empty string. An existing file is reused only when its length equals a nonzero
 * Content-Length; otherwise it is deleted and downloaded again.
 */
package cn.jpush.android.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FileDownloader implements Runnable {

	final String url;

	final String saveDir;

	final Callback callback;

	FileDownloader(String url, String saveDir, Callback callback) {
		this.url = url;
		this.saveDir = saveDir;
		this.callback = callback;
	}

	@Override
	public final void run() {
		BufferedInputStream in = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		DefaultHttpClient httpClient = HttpUtils.createHttpClient();
		HttpGet httpGet = new HttpGet(this.url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Error.
				this.callback.onResult(false, "");
				return;
			}
			// This is -1 when the server sends no length, so an existing file can never match and
			// is always fetched again.
			long contentLength = response.getEntity().getContentLength();
			// Get file.
			int posOfSlash = url.lastIndexOf("/");
			String filename = url.substring(posOfSlash + 1);
			File file = new File(saveDir, filename);
			if (file.exists()) {
				// The file might already exist so let's see.
				long fileLength = file.length();
				// Requiring a nonzero length stops a 0-byte leftover from passing as complete.
				if (fileLength == contentLength && contentLength != 0) {
					// OK, exists. Let's leave it.
					this.callback.onResult(true, file.getAbsolutePath());
					return;
				} else {
					// Wrong file size, so let's take it out and download it
					// again.
					file.delete();
				}
			} else {
				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
			file.createNewFile();

			// Download file.
			inputStream = response.getEntity().getContent();
			in = new BufferedInputStream(inputStream);
			fos = new FileOutputStream(file);
			// Each pass writes only the ch bytes just read, so a short final read adds no stale
			// buffer contents.
			byte[] buf = new byte[1024];
			int ch = -1;
			while ((ch = in.read(buf)) != -1) {
				fos.write(buf, 0, ch);
			}
			fos.flush();
			this.callback.onResult(true, file.getAbsolutePath());
		} catch (Exception e) {
			Logger.resume();
			this.callback.onResult(false, "");
		} finally {
			// Each close has its own try, so one failure does not skip the others.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}

		}
	}
}
