/*
 * Static helpers that run blocking HTTP GET and POST calls with Apache HttpClient and give back
 * the response body as bytes, or as an open stream. Each call builds a new client through
 * getDefault, which picks an HTTPS-registered client or a plain one from the URL prefix. Every
 * request checks the status code, turns anything other than 200 into an IOException whose message
 * is the code, and then drains the body through readStream.
 */
package com.beltavex.sc.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HttpRequest {

	/**
	 * This is the timeout in milliseconds, so 90000 is 90 seconds, for both connect and socket
	 * read in the POST helpers. It is public and mutable, so a change affects every later call.
	 */
	public static int TIMEOUT = 90000;

	/**
	 * With null or empty params the call becomes a plain GET through getPage and the cookie is
	 * dropped. For example, params "" sends a GET, while "a=1" sends a form POST.
	 */
	public static byte[] getRequestBytes(String urlString, String params, String cookie) throws IOException {
		if (params == null || params.length() == 0) {
			return getPage(urlString);
		}

		InputStream in = getRequestStream(urlString, params, cookie);
		byte[] buffer = readStream(in);
		// The stream is closed only on success, because an exception from readStream skips this
		// line.
		in.close();
		return buffer;
	}

	/**
	 * This GET uses 30-second connect and read timeouts instead of TIMEOUT.
	 */
	public static byte[] getPage(String urlString) throws IOException {
		Log.d("HttpRequest", "REQUEST===" + urlString + "=====Current time : -" + System.currentTimeMillis());

		HttpClient httpclient = getDefault(urlString);
		HttpParams httpparams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, 1000 * 30);
		HttpConnectionParams.setSoTimeout(httpparams, 1000 * 30);
		HttpResponse response = httpclient.execute(new HttpGet(urlString));
		int c = response.getStatusLine().getStatusCode();
		if (c != 200) {
			throw new IOException("" + c);
		}
		InputStream in = response.getEntity().getContent();
		byte[] buffer = readStream(in);
		in.close();
		return buffer;
	}

	/**
	 * This is the same as getPage except that both timeouts are 60 seconds.
	 */
	public static byte[] getPageNew(String urlString) throws IOException {
		Log.d("HttpRequest", "REQUEST===" + urlString + "=====Current time : -" + System.currentTimeMillis());

		HttpClient httpclient = getDefault(urlString);
		HttpParams httpparams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, 1000 * 60);
		HttpConnectionParams.setSoTimeout(httpparams, 1000 * 60);
		HttpResponse response = httpclient.execute(new HttpGet(urlString));
		int c = response.getStatusLine().getStatusCode();
		if (c != 200) {
			throw new IOException("" + c);
		}
		InputStream in = response.getEntity().getContent();
		byte[] buffer = readStream(in);
		in.close();
		return buffer;
	}

	protected static HttpClient getDefault(String urlString) {
		if (urlString.toUpperCase().startsWith("HTTPS://")) {
			return getDefaultSSL();
		} else {
			return new DefaultHttpClient();
		}
	}

	/**
	 * This builds a client whose connection manager knows both https on 443 and http on 80. The
	 * first DefaultHttpClient is only used to borrow its default params.
	 */
	protected static HttpClient getDefaultSSL() {
		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient client = new DefaultHttpClient();

		SchemeRegistry registry = new SchemeRegistry();
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		PlainSocketFactory plainFactory = PlainSocketFactory.getSocketFactory();
		registry.register(new Scheme("http", plainFactory, 80));

		// SingleClientConnManager holds one connection at a time, which is enough because every
		// request builds its own client.
		SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

		return httpClient;
	}

	/**
	 * The pairs are sent as a form-encoded POST body with the TIMEOUT limits, and the response
	 * body is returned as bytes.
	 */
	public static byte[] getRequestBytesGoogle(String url, List<NameValuePair> nameValuePairs) throws IOException {

		HttpClient httpClient = HttpRequest.getDefault(url);
		HttpParams httpparams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpparams, TIMEOUT);

		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response;

		response = httpClient.execute(httppost);
		int c = response.getStatusLine().getStatusCode();
		if (c != 200) {
			throw new IOException("" + c);
		}
		InputStream in = response.getEntity().getContent();

		byte[] buffer = readStream(in);
		in.close();

		return buffer;
	}

	/**
	 * This only delegates to getRequestBytes and gives back its result unchanged.
	 */
	public static byte[] getRequestBytesLoged(Context context, String urlString, String params, String cookie)
			throws IOException {
		byte[] buffer = getRequestBytes(urlString, params, cookie);
		return buffer;
	}

	/**
	 * The caller owns the returned stream and must close it, and getRequestBytes does so after
	 * reading. The params string is sent as the body verbatim, so it must already be URL-encoded.
	 */
	public static InputStream getRequestStream(String urlString, String params, String cookie) throws IOException {
		HttpClient httpClient = HttpRequest.getDefault(urlString);
		HttpParams httpparams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpparams, TIMEOUT);
		HttpPost httppost = new HttpPost(urlString);
		// A non-empty cookie is sent as the session id value, so callers pass only the id and not
		// "JSESSIONID=".
		if (cookie != null && cookie.length() > 0)
			httppost.setHeader("Cookie", "JSESSIONID=" + cookie);
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httppost.setEntity(new StringEntity(params));
		HttpResponse response;

		response = httpClient.execute(httppost);
		int c = response.getStatusLine().getStatusCode();
		if (c != 200) {
			throw new IOException("" + c);
		}
		InputStream in = response.getEntity().getContent();
		return in;
	}

	/**
	 * An explicit contentType wins, and the header table is applied only when contentType is null.
	 * The file body itself is always tagged as application/octet-stream. No timeouts are set here,
	 * so the client defaults apply.
	 */
	public static byte[] doPickUpload(String urlString, File f, String contentType, String cookie, Hashtable header)
			throws Exception {
		HttpClient httpClient = HttpRequest.getDefault(urlString);

		HttpPost httppost = new HttpPost(urlString);
		if (cookie != null) {
			httppost.setHeader("Cookie", "JSESSIONID=" + cookie);
		}
		if (contentType != null)
			httppost.setHeader("Content-Type", contentType);
		else if (header != null) {
			// The keys and values are cast to String, so any other type in the table throws
			// ClassCastException.
			for (Enumeration e = header.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) header.get(key);
				httppost.setHeader(key, value);
			}
		}
		FileEntity reqEntity = new FileEntity(f, "application/octet-stream");
		httppost.setEntity(reqEntity);
		HttpResponse response = httpClient.execute(httppost);
		int c = response.getStatusLine().getStatusCode();

		if (c != 200) {
			throw new IOException("" + c);
		}
		InputStream in = response.getEntity().getContent();
		byte[] buffer = readStream(in);
		in.close();
		return buffer;
	}

	/**
	 * Unlike the other overload, the cookie is sent raw without a JSESSIONID prefix, and the same
	 * ctype is used for both the header and the file entity.
	 */
	public static byte[] doPickUpload(String urlString, File f, boolean isIdProofUpload, String sessionVariable)
			throws Exception {
		HttpClient httpClient = HttpRequest.getDefault(urlString);
		HttpPost httppost = new HttpPost(urlString);

		if (sessionVariable != null) {
			httppost.setHeader("Cookie", sessionVariable);
		}

		String ctype = "application/img-default";
		if (isIdProofUpload)
			ctype = "application/img:idproof-default";

		httppost.setHeader("Content-Type", ctype);

		FileEntity reqEntity = new FileEntity(f, ctype);

		httppost.setEntity(reqEntity);

		HttpResponse response = httpClient.execute(httppost);
		int c = response.getStatusLine().getStatusCode();

		if (c != 200) {
			throw new IOException("" + c);
		}
		InputStream in = response.getEntity().getContent();
		byte[] buffer = readStream(in);
		in.close();
		return buffer;
	}

	/**
	 * This copies the stream into memory in chunks of up to 2048 bytes. For example, a 5000-byte
	 * body is read as 2048, then 2048, then 904, and then read returns -1, which ends the loop.
	 * The stream is not closed here.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		int readCount;
		byte data[] = new byte[2048];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((readCount = is.read(data)) > 0) {
			bos.write(data, 0, readCount);
		}
		return bos.toByteArray();

	}

	/**
	 * The redirect decision and the target URI are passed straight to DefaultRedirectHandler with
	 * no change.
	 */
	class RedirectHandlerEx extends DefaultRedirectHandler {
		@Override
		public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
			return super.isRedirectRequested(response, context);
		}

		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
			return super.getLocationURI(response, context);
		}

	}

	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * This builds a client on a ThreadSafeClientConnManager, so one instance can be shared across
	 * threads, using HTTP/1.1 and a UTF-8 content charset. It is not used by the request helpers
	 * above, which go through getDefault.
	 */
	public static DefaultHttpClient getHackedClient() {
		final HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");

		// Disable the "Expect: 100-continue" handshake
		params.setBooleanParameter("http.protocol.expect-continue", false);

		// Register plain http on port 80 and https on port 443
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));

		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		final DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);

		return httpClient;
	}

}
