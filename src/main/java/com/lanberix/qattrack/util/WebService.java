package com.lanberix.qattrack.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanberix.qattrack.model.WebServiceProperty;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Calls one method of the .asmx web service at Constant.HOST with SOAP 1.1.
 */
public class WebService {
	private static final String NAMESPACE = "http://tempuri.org/";

	private Context context;
	private String methodName;
	private List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

	public WebService(Context context, String methodName) {
		this.context = context;
		this.methodName = methodName;
	}

	public void SetProperty(List<WebServiceProperty> properties) {
		this.properties = properties;
	}

	/**
	 * Posts the call and returns the text of the reply's resultName element, or null when the
	 * call fails.
	 */
	public String Get(String resultName) {
		try {
			StringBuilder envelope = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
					+ methodName + " xmlns=\"" + NAMESPACE + "\">");
			for (WebServiceProperty property : properties) {
				envelope.append('<').append(property.property).append('>')
						.append(TextUtils.htmlEncode(String.valueOf(property.value)))
						.append("</").append(property.property).append('>');
			}
			envelope.append("</").append(methodName).append("></soap:Body></soap:Envelope>");

			HttpURLConnection connection = (HttpURLConnection) new URL(address(context, Constant.HOST)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(envelope.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			NodeList results = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(connection.getInputStream()).getElementsByTagName(resultName);
			return results.getLength() == 0 ? null : results.item(0).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The given built-in address, or, when the Setting screen saved a server address (kept in
	 * AppData once the login screen has run, else read from its preferences), that address's
	 * scheme, host and port with the built-in path.
	 */
	public static String address(Context context, String builtIn) throws Exception {
		String host = ((AppData) context.getApplicationContext()).getHost();
		if (host == null) {
			host = context.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getString("url", "");
		}
		if (host == null || host.trim().length() == 0) {
			return builtIn;
		}
		host = host.trim().replaceAll("/+$", "");
		return (host.contains("://") ? host : "http://" + host) + new URL(builtIn).getPath();
	}
}
