/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as a string. Each
 * public method builds a GET, or a POST with a JSON, multipart or form-encoded body, and hands it
 * to execute. execute creates a new client for every call, logs the method, URI and status line,
 * and shuts the client's connection manager down afterwards. No client or connection is kept
 * between calls. The status code is only logged, so an error page comes back as an ordinary body.
 */
package com.melviren.palmplesdk.http;

import com.melviren.palmplesdk.util.Logger;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MelvirenHttpRequest {
	private static final String TAG = "MelvirenHttpRequest";

	private static final String CHARSET = "UTF-8";

	/**
	 * JSON 문자열을 POST로 전송
	 * @param url
	 * @param json
	 * @return 응답 본문
	 * @throws IOException
	 */
	public String sendPost(String url, String json) throws IOException {
		Logger.d(TAG, "sendPost json : " + json);
		HttpPost post = new HttpPost(url);
		StringEntity entity = new StringEntity(json, CHARSET);
		entity.setContentType("application/json; charset=" + CHARSET);
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * GET 요청
	 * @param url
	 * @return 응답 본문
	 * @throws IOException
	 */
	public String sendGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/**
	 * multipart/form-data POST (파일 업로드)
	 * @param url
	 * @param entity
	 * @return 응답 본문
	 * @throws IOException
	 */
	public String executeMultiPart(String url, MultipartEntity entity) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * application/x-www-form-urlencoded POST
	 * @param url
	 * @param parameters
	 * @return 응답 본문
	 * @throws IOException
	 */
	public String executeBasicPart(String url, List<NameValuePair> parameters) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(parameters, CHARSET));
		return execute(post);
	}

	private String execute(HttpUriRequest request) throws IOException {
		Logger.d(TAG, request.getMethod() + " " + request.getURI());
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			Logger.d(TAG, "status : " + response.getStatusLine());
			HttpEntity entity = response.getEntity();
			// A charset declared in the response's Content-Type is used when present, and UTF-8
			// only when none is given. A response without an entity yields null rather than an
			// empty string.
			return entity == null ? null : EntityUtils.toString(entity, CHARSET);
		} finally {
			// Runs even when execute or body reading throws, releasing the connection of this
			// one-off client.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
