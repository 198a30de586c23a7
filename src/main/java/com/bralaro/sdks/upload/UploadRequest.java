/*
 * start() runs upload on a fresh thread per call, which writes the form fields and the file's part
 * header, streams the file with a progress callback after each read, writes the closing boundary
 * and reads the reply. Only status 200 yields requestDidSuccess with the raw body; any other
 * status or an IOException yields requestDidFailed. Callbacks keep their order but run only when
 * the main looper does.
 */
package com.bralaro.sdks.upload;

import android.os.Handler;
import android.os.Looper;

import com.bralaro.core.net.NetworkRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts one file with the params as multipart/form-data on its own thread. The listener is
 * called on the main looper.
 */
public class UploadRequest extends NetworkRequest {
	private static final int CHUNK_SIZE = 8192;
	
	private final String fileField;
	private final File file;
	private final UploadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only the filename sent in the part header comes from this; the bytes are always read from
	 * file.
	 */
	private String filePath;
	
	public UploadRequest(String baseUrl, String path, String fileField, File file, UploadListener listener)
	{
		// Plain concatenation: path must supply the slash unless baseUrl ends with one.
		this.url = baseUrl + path;
		this.fileField = fileField;
		this.file = file;
		this.listener = listener;
		this.filePath = file.getPath();
	}
	
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	@Override
	public void start()
	{
		new Thread(this::upload).start();
	}
	
	private void upload()
	{
		// A fresh boundary per call; each part opens with --boundary and the body ends with
		// --boundary--.
		String boundary = "----" + System.nanoTime();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// Chunked mode streams the body without a Content-Length or holding the whole file in
			// memory.
			connection.setChunkedStreamingMode(CHUNK_SIZE);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			
			StringBuilder head = new StringBuilder();
			for(Map.Entry<String, String> param : params.entrySet())
			{
				head.append("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
					.append(param.getValue()).append("\r\n");
			}
			head.append("--").append(boundary).append("\r\n")
				.append("Content-Disposition: form-data; name=\"").append(fileField)
				.append("\"; filename=\"").append(new File(filePath).getName()).append("\"\r\n")
				.append("Content-Type: application/octet-stream\r\n\r\n");
			
			long fileSize = file.length();
			OutputStream out = connection.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			try(InputStream in = new FileInputStream(file))
			{
				byte[] buffer = new byte[CHUNK_SIZE];
				long sent = 0;
				int count;
				while((count = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, count);
					out.flush();
					sent += count;
					long sentSoFar = sent;
					// For a 20000-byte file read in full chunks, progress reports 8192, 16384 and
					// 20000 of 20000.
					handler.post(() -> listener.requestProgress(this, fileSize, sentSoFar));
				}
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			
			// Any other status, even another 2xx, ends in requestDidFailed.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				try(InputStream response = connection.getInputStream())
				{
					String body = new String(response.readAllBytes(), StandardCharsets.UTF_8);
					handler.post(() -> listener.requestDidSuccess(this, body));
				}
				return;
			}
		}
		catch (IOException e)
		{
			// reported as a failure below
		}
		handler.post(() -> listener.requestDidFailed(this));
	}
}
