// Stand-in for the platform's upload server, on 127.0.0.1: POST /user/upload keeps the "file"
// part and answers its url; GET /files/<name> serves it back.
package com.bralaro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
	private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");
	
	private final HttpServer server;
	private final File folder;
	private int count;
	
	// port 0: a free one
	public UploadServer(int port) throws IOException
	{
		folder = Files.createTempDirectory("uploads").toFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/user/upload", this::upload);
		server.createContext("/files/", this::serve);
		server.start();
	}
	
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	public void stop()
	{
		server.stop(0);
	}
	
	private synchronized void upload(HttpExchange exchange) throws IOException
	{
		// ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		String answer = "{\"status\":0}";
		for(String part : body.split(Pattern.quote(boundary)))
		{
			int contentStart = part.indexOf("\r\n\r\n");
			Matcher matcher = FILE_PART.matcher(part);
			if(contentStart < 0 || !matcher.find() || matcher.start() > contentStart)
			{
				continue;
			}
			String name = ++count + "-" + new File(matcher.group(1)).getName();
			byte[] content = part.substring(contentStart + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Files.write(new File(folder, name).toPath(), content);
			answer = "{\"status\":1,\"data\":\"" + getUrl() + "/files/" + name + "\"}";
		}
		respond(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}
	
	private void serve(HttpExchange exchange) throws IOException
	{
		File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		respond(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
	}
	
	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
