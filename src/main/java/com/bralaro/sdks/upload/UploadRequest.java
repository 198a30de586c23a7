package com.bralaro.sdks.upload;

import android.os.Handler;
import android.os.Looper;

import com.bralaro.core.net.NetworkRequest;

import java.io.ByteArrayOutputStream;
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
	private String filePath;
	
	public UploadRequest(String baseUrl, String path, String fileField, File file, UploadListener listener)
	{
		this.url = baseUrl + path;
		this.fileField = fileField;
		this.file = file;
		this.listener = listener;
		this.filePath = file.getPath();
	}
	
	/**
	 * The name given for the file in its part.
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	@Override
	public void start()
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				upload();
			}
		}).start();
	}
	
	private void upload()
	{
		String boundary = "----" + System.nanoTime();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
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
			
			final long fileSize = file.length();
			OutputStream out = connection.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(file);
			try
			{
				byte[] buffer = new byte[CHUNK_SIZE];
				long sent = 0;
				int count;
				while((count = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, count);
					out.flush();
					sent += count;
					final long sentSoFar = sent;
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							listener.requestProgress(UploadRequest.this, fileSize, sentSoFar);
						}
					});
				}
			}
			finally
			{
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				failed();
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream response = connection.getInputStream();
			byte[] buffer = new byte[CHUNK_SIZE];
			int count;
			while((count = response.read(buffer)) != -1)
			{
				body.write(buffer, 0, count);
			}
			response.close();
			final String text = body.toString("UTF-8");
			handler.post(new Runnable() {
				@Override
				public void run()
				{
					listener.requestDidSuccess(UploadRequest.this, text);
				}
			});
		}
		catch (IOException e)
		{
			failed();
		}
	}
	
	private void failed()
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				listener.requestDidFailed(UploadRequest.this);
			}
		});
	}
}
