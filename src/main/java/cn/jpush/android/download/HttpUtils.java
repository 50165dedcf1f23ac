/*
 * Sends and fetches data over HTTP with DefaultHttpClient. postData signs, gzips and POSTs a JSON
 * body and turns the response status into an int code. downloadBytes, wrapped by fetchBytes, and
 * fetchText GET a URL with bounded retries and report failure as null or as sentinel strings,
 * which isEmptyResult recognises. All header names, header values and messages are read by index
 * from the strings table, which the static initializer fills once before any method runs.
 * sendAsync starts a FileDownloader on its own thread.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpUtils
{
  /**
   * Read only by fixed index below, so each index's meaning depends on the order in which the
   * static initializer fills the slots.
   */
  private static final String[] strings;
  /**
   * Public and static, so other classes can read it; the GET paths set it to true before every
   * attempt and never reset it here.
   */
  public static boolean requesting;

  // XOR-decodes the string table with a five-value rolling key.
  static
  {
    // The table has 39 slots, and next drives the fill order. It starts at -1, so the default case
    // fills slot 0. Each numbered case stores the value at index and moves index and next on by
    // one. Case 37 stores slot 38 and leaves decodeLoop, so the slots are written in order from 0
    // to 38.
    String[] decoded = new String[39];
    String encoded = "";
    int next = -1;
    int index = 0;
    decodeLoop:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      boolean decrypt;
      if (length <= 1)
      {
        pos = 0;
        decrypt = true;
      }
      else
      {
        pos = 0;
        decrypt = false;
      }
      while (true)
      {
        if (decrypt)
        {
          int keyIndex = pos;
          while (true)
          {
            char c = chars[pos];
            int key;
            switch (keyIndex % 5)
            {
            case 0:
              key = 31;
              break;
            case 1:
              key = 67;
              break;
            case 2:
              key = 121;
              break;
            case 3:
              key = 4;
              break;
            default:
              key = 117;
              break;
            }
            chars[pos] = (char)(c ^ key);
            keyIndex++;
            if (length != 0)
              break;
            pos = length;
          }
          pos = keyIndex;
          decrypt = false;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (next)
          {
          case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            next = 1;
            break;
          case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            next = 2;
            break;
          case 2:
            decoded[index] = value;
            encoded = "";
            next = 3;
            index = 4;
            break;
          case 3:
            decoded[index] = value;
            encoded = "";
            next = 4;
            index = 5;
            break;
          case 4:
            decoded[index] = value;
            index = 6;
            encoded = "";
            next = 5;
            break;
          case 5:
            decoded[index] = value;
            index = 7;
            encoded = "";
            next = 6;
            break;
          case 6:
            decoded[index] = value;
            index = 8;
            encoded = "";
            next = 7;
            break;
          case 7:
            decoded[index] = value;
            index = 9;
            encoded = "";
            next = 8;
            break;
          case 8:
            decoded[index] = value;
            index = 10;
            encoded = "";
            next = 9;
            break;
          case 9:
            decoded[index] = value;
            index = 11;
            encoded = "";
            next = 10;
            break;
          case 10:
            decoded[index] = value;
            index = 12;
            encoded = "";
            next = 11;
            break;
          case 11:
            decoded[index] = value;
            index = 13;
            encoded = "";
            next = 12;
            break;
          case 12:
            decoded[index] = value;
            index = 14;
            encoded = "";
            next = 13;
            break;
          case 13:
            decoded[index] = value;
            index = 15;
            encoded = "";
            next = 14;
            break;
          case 14:
            decoded[index] = value;
            index = 16;
            encoded = "";
            next = 15;
            break;
          case 15:
            decoded[index] = value;
            index = 17;
            encoded = "";
            next = 16;
            break;
          case 16:
            decoded[index] = value;
            index = 18;
            encoded = "";
            next = 17;
            break;
          case 17:
            decoded[index] = value;
            index = 19;
            encoded = "";
            next = 18;
            break;
          case 18:
            decoded[index] = value;
            index = 20;
            encoded = "";
            next = 19;
            break;
          case 19:
            decoded[index] = value;
            index = 21;
            encoded = "";
            next = 20;
            break;
          case 20:
            decoded[index] = value;
            index = 22;
            encoded = "";
            next = 21;
            break;
          case 21:
            decoded[index] = value;
            index = 23;
            encoded = "";
            next = 22;
            break;
          case 22:
            decoded[index] = value;
            index = 24;
            encoded = "";
            next = 23;
            break;
          case 23:
            decoded[index] = value;
            index = 25;
            encoded = "";
            next = 24;
            break;
          case 24:
            decoded[index] = value;
            index = 26;
            encoded = "";
            next = 25;
            break;
          case 25:
            decoded[index] = value;
            encoded = "";
            next = 26;
            index = 27;
            break;
          case 26:
            decoded[index] = value;
            encoded = "";
            next = 27;
            index = 28;
            break;
          case 27:
            decoded[index] = value;
            encoded = "";
            next = 28;
            index = 29;
            break;
          case 28:
            decoded[index] = value;
            encoded = "";
            next = 29;
            index = 30;
            break;
          case 29:
            decoded[index] = value;
            encoded = "";
            next = 30;
            index = 31;
            break;
          case 30:
            decoded[index] = value;
            encoded = "";
            next = 31;
            index = 32;
            break;
          case 31:
            decoded[index] = value;
            encoded = "";
            next = 32;
            index = 33;
            break;
          case 32:
            decoded[index] = value;
            encoded = "";
            next = 33;
            index = 34;
            break;
          case 33:
            decoded[index] = value;
            encoded = "";
            next = 34;
            index = 35;
            break;
          case 34:
            decoded[index] = value;
            encoded = "";
            next = 35;
            index = 36;
            break;
          case 35:
            decoded[index] = value;
            encoded = "";
            next = 36;
            index = 37;
            break;
          case 36:
            decoded[index] = value;
            index = 38;
            encoded = "";
            next = 37;
            break;
          case 37:
            decoded[index] = value;
            break decodeLoop;
          default:
            decoded[index] = value;
            encoded = "";
            next = 0;
            index = 1;
            break;
          }
          break;
        }
        decrypt = true;
      }
    }
    // Assigned only after the loop finishes, so the final field never holds a partly filled table.
    strings = decoded;
  }

  /**
   * Returns a status-like code: -1 for a non-HTTP URL or a transport failure, -2 for an empty
   * body, -3 when no signature can be built, -4 when compression fails, 200/401/404/429 passed
   * through, 500 for any 5xx, and -5 for anything else.
   */
  public static int postData(Context context, JSONObject json, boolean flag)
  {
    String url = JsonCache.resolveHost();
    if (!URLUtil.isHttpUrl(url))
    {
      Logger.clear();
      return -1;
    }
    HttpPost httpPost = new HttpPost(url);
    BasicHttpParams httpParams = new BasicHttpParams();
    // A 30-second connect timeout and a 30-second read timeout, set on this client only;
    // createHttpClient is not used here.
    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
    HttpConnectionParams.setSoTimeout(httpParams, 30000);
    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
    boolean signed = true;
    if (context.getPackageManager().checkPermission(strings[23], context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
    {
      // On non-Wi-Fi networks, set a proxy when the network's extra info matches.
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(strings[30])).getActiveNetworkInfo();
      // When there is no active network or it is Wi-Fi, the parameter is never set and the client
      // connects directly.
      if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI))
      {
        String extraInfo = networkInfo.getExtraInfo();
        if ((extraInfo != null) && ((extraInfo.equals(strings[25])) || (extraInfo.equals(strings[31])) || (extraInfo.equals(strings[36]))))
          httpClient.getParams().setParameter(strings[26], new HttpHost(strings[24], 80));
      }
    }
    // A null json leaves the body empty, so the method returns -2 before any header is added.
    String body = "";
    if (json != null)
      body = json.toString();
    if (StringUtils.isEmpty(body))
    {
      Logger.shutdown();
      return -2;
    }
    httpPost.addHeader(strings[22], strings[29]);
    httpPost.addHeader(strings[33], strings[37]);
    httpPost.addHeader(strings[35], AppUtil.getUserAgent(context));
    // The signature is computed over the uncompressed JSON text, not over the gzip bytes that are
    // actually sent.
    String sign = JsonCache.buildSign(context, body);
    String encodedSign;
    if ((!StringUtils.isEmpty(sign)) && (!StringUtils.isEmpty(encodedSign = JsonCache.encode(sign))))
    {
      httpPost.addHeader(strings[21], strings[34] + encodedSign);
    }
    else
    {
      Logger.shutdown();
      signed = false;
    }
    // The request is only sent when both the signature and its encoded form are non-empty.
    if (!signed)
    {
      Logger.shutdown();
      return -3;
    }
    try
    {
      // The body is encoded with charset strings[0] and gzip-compressed in memory. The gzip stream
      // must be closed before toByteArray, because closing writes the gzip trailer; reading
      // earlier would give a truncated stream.
      byte[] rawBytes = body.getBytes(strings[0]);
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      OutputStream gzipStream = new GZIPOutputStream(byteStream);
      gzipStream.write(rawBytes);
      gzipStream.close();
      byte[] compressedBytes = byteStream.toByteArray();
      byteStream.close();
      ByteArrayEntity entity = new ByteArrayEntity(compressedBytes);
      entity.setContentEncoding(strings[37]);
      httpPost.setEntity(entity);
    }
    catch (IOException e)
    {
      return -4;
    }
    try
    {
      int statusCode = httpClient.execute(httpPost).getStatusLine().getStatusCode();
      new StringBuilder(strings[27]).append(statusCode).toString();
      Logger.shutdown();
      // Example: 503 is not 200, 401, 404 or 429, and 503 / 100 is 5, so it becomes 500; 302 gives
      // 302 / 100 = 3 and becomes -5.
      int result = 200;
      if (statusCode != 200)
      {
        result = 401;
        if (statusCode != 401)
        {
          result = 404;
          if (statusCode != 404)
          {
            result = 429;
            if (statusCode != 429)
            {
              if (statusCode / 100 == 5)
                result = 500;
              else
                result = -5;
            }
          }
        }
        else
        {
          Logger.reset();
        }
      }
      return result;
    }
    catch (ClientProtocolException e)
    {
      // Protocol errors and I/O errors both give -1, the same code as a non-HTTP URL, so callers
      // cannot tell these cases apart from the return value.
      new StringBuilder(strings[28]).append(e.getMessage()).toString();
      Logger.clear();
      return -1;
    }
    catch (IOException e)
    {
      new StringBuilder(strings[32]).append(e.getMessage()).toString();
      Logger.clear();
      return -1;
    }
  }

  public static boolean isEmptyResult(String result)
  {
    // True for null, for an empty string, or for one of four sentinel strings; fetchText returns
    // strings[14], [16] and [19] as its failure results.
    return (TextUtils.isEmpty(result)) || (result.equals(strings[16])) || (result.equals(strings[14])) || (result.equals(strings[19])) || (result.equals(strings[38]));
  }

  /**
   * Calls downloadBytes up to four times and stops at the first non-null array. Each call runs its
   * own retry loop, so with retries 3 a host that never answers costs up to 12 requests. A null
   * return means all four calls failed.
   */
  public static byte[] fetchBytes(String url, int retries, long interval, int flags)
  {
    byte[] data = null;
    for (int attempt = 0; attempt < 4; attempt++)
    {
      data = downloadBytes(url, retries, interval);
      if (data != null)
        break;
    }
    return data;
  }

  /**
   * Returns the full body of a 200 response, or null. Only attempts that produce no response at
   * all are retried; any HTTP status ends the method.
   */
  private static byte[] downloadBytes(String url, int maxRetries, long retryInterval)
  {
    // A retry count outside 1..10 is replaced by 1, a single attempt, and an interval outside
    // 200..60000 ms by 2000 ms.
    if ((maxRetries <= 0) || (maxRetries > 10))
      maxRetries = 1;
    if ((retryInterval < 200L) || (retryInterval > 60000L))
      retryInterval = 2000L;
    new StringBuilder(strings[10]).append(url).toString();
    Logger.shutdown();
    HttpGet httpGet;
    try
    {
      // A malformed url makes the constructor throw; the method then returns null instead of
      // letting the exception propagate.
      httpGet = new HttpGet(url);
    }
    catch (Exception e)
    {
      return null;
    }
    httpGet.addHeader(strings[9], strings[5]);
    int contentLength = 0;
    int attempt = 0;
    while (true)
    {
      HttpResponse response;
      try
      {
        requesting = true;
        // A new client is built on each attempt, so no connection is reused between retries.
        response = createHttpClient().execute(httpGet);
      }
      catch (Exception e)
      {
        Logger.resume();
        response = null;
      }
      if (response != null)
      {
        int statusCode = response.getStatusLine().getStatusCode();
        if (200 == statusCode)
        {
          HttpEntity entity = null;
          try
          {
            entity = response.getEntity();
            if (entity == null)
            {
              Logger.shutdown();
              return null;
            }
            Header lengthHeader = response.getFirstHeader(strings[7]);
            String headerValue;
            if (lengthHeader != null)
              headerValue = lengthHeader.getValue();
            else
              headerValue = null;
            // A length header that is not a number throws NumberFormatException; the catch below
            // turns that into null.
            if (headerValue != null)
              contentLength = Integer.parseInt(headerValue);
            byte[] data = EntityUtils.toByteArray(response.getEntity());
            // Without a length header (e.g. chunked transfer) the body read is the whole body.
            if (headerValue == null)
              contentLength = data.length;
            // An empty body is treated as a failure, whether the header said 0 or no header was
            // sent and the body was empty.
            if (contentLength == 0)
            {
              Logger.shutdown();
              return null;
            }
            // Only a complete body is returned.
            if (data.length >= contentLength)
              return data;
            Logger.shutdown();
            return null;
          }
          catch (Exception e)
          {
            Logger.resume();
            return null;
          }
          finally
          {
            // Consuming the entity releases its stream on every exit path, including the early
            // returns inside the try.
            if (entity != null)
            {
              try
              {
                entity.consumeContent();
              }
              catch (IOException e)
              {
                Logger.resume();
              }
            }
          }
        }
        // Every non-200 status returns null without a retry; the three branches differ only in the
        // message they build.
        if (400 == statusCode)
          new StringBuilder(strings[8]).append(url).toString();
        else if (404 != statusCode)
          new StringBuilder(strings[6]).append(statusCode).append(strings[4]).append(url).toString();
        else
          new StringBuilder(strings[3]).append(url).toString();
        Logger.shutdown();
        return null;
      }
      // Example: with maxRetries 3, attempts 1 and 2 fail and sleep, and the third failure aborts
      // the request and returns null.
      if (++attempt >= maxRetries)
      {
        httpGet.abort();
        return null;
      }
      try
      {
        // The wait grows with each attempt: with an interval of 2000 ms it is 2000 ms after the
        // first failure and 4000 ms after the second. An interrupt cuts the sleep short and the
        // loop carries on.
        Thread.sleep(attempt * retryInterval);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  /**
   * Returns the body of a 2xx response as text; every other outcome maps to a sentinel string or
   * to null, as traced below. There are up to five attempts, and only attempts that get no usable
   * response are retried.
   */
  public static String fetchText(String url, int retries, long retryInterval)
  {
    new StringBuilder(strings[11]).append(url).toString();
    Logger.shutdown();
    // The interval is clamped to 200..60000 ms the same way as in downloadBytes, falling back to
    // 2000 ms.
    if ((retryInterval < 200L) || (retryInterval > 60000L))
      retryInterval = 2000L;
    HttpGet httpGet = new HttpGet(url);
    httpGet.addHeader(strings[9], strings[5]);
    int attempt = 0;
    while (true)
    {
      HttpResponse response;
      try
      {
        requesting = true;
        response = createHttpClient().execute(httpGet);
        // A response without a status line is handled like a failed attempt, so it is retried
        // rather than dereferenced below.
        if ((response == null) || (response.getStatusLine() == null))
          response = null;
      }
      catch (Exception e)
      {
        Logger.resume();
        response = null;
      }
      if (response != null)
      {
        int statusCode = response.getStatusLine().getStatusCode();
        if ((statusCode >= 200) && (statusCode < 300))
        {
          HttpEntity entity = null;
          try
          {
            entity = response.getEntity();
            // The body is decoded with charset strings[0]; a null result or a read failure both
            // give strings[16].
            String text = EntityUtils.toString(entity, strings[0]);
            if (text == null)
            {
              Logger.resume();
              text = strings[16];
            }
            return text;
          }
          catch (Exception e)
          {
            Logger.pause();
            return strings[16];
          }
          finally
          {
            if (entity != null)
            {
              try
              {
                entity.consumeContent();
              }
              catch (IOException e)
              {
                Logger.stop();
              }
            }
          }
        }
        // A 4xx status other than 400, 401, 404, 406, 408 or 409, for example 403, matches no
        // branch and returns null rather than a sentinel.
        String result = null;
        if ((statusCode >= 400) && (statusCode < 500))
        {
          // Only 400 maps to strings[14]; the other listed 4xx codes map to strings[16].
          if (400 == statusCode)
          {
            new StringBuilder(strings[13]).append(url).toString();
            Logger.shutdown();
            return strings[14];
          }
          if (401 == statusCode)
          {
            new StringBuilder(strings[15]).append(url).toString();
            Logger.shutdown();
            return strings[16];
          }
          if (404 == statusCode)
          {
            new StringBuilder(strings[3]).append(url).toString();
            Logger.shutdown();
            return strings[16];
          }
          if (406 == statusCode)
          {
            new StringBuilder(strings[20]).append(url).toString();
            Logger.shutdown();
            return strings[16];
          }
          if (408 == statusCode)
          {
            new StringBuilder(strings[18]).append(url).toString();
            Logger.shutdown();
            return strings[16];
          }
          if (409 == statusCode)
          {
            new StringBuilder(strings[17]).append(url).toString();
            Logger.shutdown();
            return strings[16];
          }
        }
        else
        {
          // Any 5xx, and any other status such as a 3xx, returns strings[16]; only the message
          // text differs.
          if ((statusCode >= 500) && (statusCode < 600))
          {
            new StringBuilder(strings[12]).append(statusCode).append(strings[4]).append(url).toString();
            Logger.shutdown();
            return strings[16];
          }
          new StringBuilder(strings[6]).append(statusCode).append(strings[4]).append(url).toString();
          Logger.shutdown();
          result = strings[16];
        }
        return result;
      }
      // After five attempts with no response the request is aborted and strings[19] is returned,
      // so callers can tell no response apart from an error status.
      if (++attempt >= 5)
      {
        httpGet.abort();
        return strings[19];
      }
      try
      {
        // Unlike downloadBytes, the wait here stays the same between attempts.
        Thread.sleep(retryInterval);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  /**
   * Builds a new client on each call, with HTTP/1.1, charset strings[0], user agent strings[1], no
   * Nagle delay and 30-second connect and read timeouts; the two GET paths call it once per
   * attempt.
   */
  public static DefaultHttpClient createHttpClient()
  {
    BasicHttpParams httpParams = new BasicHttpParams();
    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(httpParams, strings[0]);
    HttpProtocolParams.setUserAgent(httpParams, strings[1]);
    HttpConnectionParams.setTcpNoDelay(httpParams, true);
    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
    HttpConnectionParams.setSoTimeout(httpParams, 30000);
    return new DefaultHttpClient(httpParams);
  }

  /**
   * Being synchronized only covers the check and the start of the thread; the downloads themselves
   * run at the same time on their own threads.
   */
  public static synchronized void sendAsync(String url, String target, Callback callback)
  {
    new StringBuilder(strings[2]).append(url).toString();
    Logger.trace();
    // A download starts only when url is non-empty and target is non-null; the URL is trimmed
    // before it is handed to FileDownloader.
    if ((!TextUtils.isEmpty(url)) && (target != null))
    {
      String trimmedUrl = url.trim();
      new Thread(new FileDownloader(trimmedUrl, target, callback)).start();
      return;
    }
    // On invalid input the callback runs at once on the calling thread, with false and an empty
    // string, instead of on a download thread.
    callback.onResult(false, "");
  }
}
