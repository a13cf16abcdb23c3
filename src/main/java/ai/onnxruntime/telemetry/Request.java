/*
 * Sends one HTTP request for a parent client and passes the outcome back to it. The constructor
 * opens the connection and sets the method, body length and headers; run writes the body, reads
 * the status, headers and body, disconnects, and then calls the parent's callback with the request
 * id.
 */
package ai.onnxruntime.telemetry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class Request implements HttpClientRequest {
	private final HttpClient parent;
	private HttpURLConnection connection;
	private byte[] body;
	private String requestId;

	public Request(HttpClient parent, String url, String method, byte[] body, String requestId, Headers headers) throws IOException {
		this.parent = parent;
		this.connection = (HttpURLConnection)parent.newUrl(url).openConnection();
		this.connection.setRequestMethod(method);
		this.body = body;

		// Only a non-empty body turns on output, and it is given a fixed length so it streams
		// without buffering.
		if (body.length > 0) {
			this.connection.setFixedLengthStreamingMode(body.length);
			this.connection.setDoOutput(true);
		}

		this.requestId = requestId;

		while (headers.hasNext()) {
			HeaderEntry header = headers.next();
			this.connection.setRequestProperty(header.key, header.value);
		}
	}

	@Override
	public void run() {
		String[] responseHeaders = new String[]{};
		byte[] responseBody = new byte[]{};
		// Stays 0 if sending fails before a status is read.
		int responseCode = 0;

		try {
			if (body.length > 0) {
				connection.getOutputStream().write(body);
			}

			responseCode = connection.getResponseCode();

			Map<String, List<String>> headerMap = connection.getHeaderFields();
			Vector<String> headerPairs = new Vector<String>();

			for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
				// The null key holds the status line, so it is skipped; each value becomes its own
				// key, value pair.
				if (entry.getKey() != null) {
					for (String value : entry.getValue()) {
						headerPairs.add(entry.getKey());
						headerPairs.add(value);
					}
				}
			}

			responseHeaders = headerPairs.toArray(responseHeaders);

			// Codes of 300 and up are read from the error stream.
			BufferedInputStream inputStream = responseCode >= 300 ?
				new BufferedInputStream(connection.getErrorStream()) :
				new BufferedInputStream(connection.getInputStream());

			byte[] buffer = new byte[1024];
			Vector<byte[]> buffers = new Vector<byte[]>();
			int offset = 0;

			// Reads until end of stream, copying each chunk; for example, 2500 bytes might arrive
			// as 1024, 1024 and 452 and form a 2500-byte body.
			while (true) {
				int size = inputStream.read(buffer, 0, buffer.length);

				if (size < 0) break;

				if (size > 0) {
					buffers.add(Arrays.copyOfRange(buffer, 0, size));
					offset += size;
				}
			}

			responseBody = new byte[offset];
			offset = 0;

			for (byte[] output : buffers) {
				for (byte b : output) {
					responseBody[offset++] = b;
				}
			}
		} catch (Exception error) {
			// Failures are reported through the callback with whatever was gathered so far.
		} finally {
			connection.disconnect();
		}

		parent.dispatchCallback(requestId, responseCode, responseHeaders, responseBody);
	}
}
