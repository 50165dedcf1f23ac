package cn.jpush.android.download;

import android.content.Context;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCache
{
	public static WeakReference<JSONObject> cachedRef;
	public static JSONObject cache;
	private static ExecutorService executor;
	private static Object lock;
	static final String[] strings;
	static final String EMPTY;
	private static String host;
	private static String urlSuffix;
	private static final String url;

	static
	{
		EMPTY = "";

		host = EMPTY;

		String[] decoded = new String[32];
		for(int i = 0; i < decoded.length; i++)
		{
			decoded[i] = decode("");
		}
		strings = decoded;
		urlSuffix = decode("");
		url = new StringBuilder(strings[31]).append(urlSuffix).toString();

		executor = Executors.newSingleThreadExecutor();
		lock = new Object();
	}

	/**
	 * Reverses the XOR obfuscation of the string constants.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while(i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Returns the upload URL set by setHost.
	 *
	 * @return host
	 */

	public static String getHost()
	{
		return host;
	}

	/**
	 * Drops the cached entries and empties the cache file.
	 */
	private static void clearCache(Context context)
	{
		cache = null;
		writeFile(context, strings[0], null);
	}

	/**
	 * Sets the upload URL, adding the prefix and suffix when they are missing.
	 *
	 * @param hostString
	 *            host
	 */

	public static String setHost(String hostString)
	{
		if(!(hostString.startsWith(strings[13])))
			hostString = new StringBuilder(strings[13]).append(hostString).toString();
		if(!(hostString.endsWith(urlSuffix)))
			hostString += urlSuffix;

		host = hostString;
		return host;
	}

	/**
	 * Builds the signature of the body from the user id and password.
	 *
	 * @param context
	 *            Context
	 * @param body
	 *            the text to sign
	 * @return the signature, or null when a part is missing
	 */

	public static String buildSign(Context context, String body)
	{
		if(StringUtils.isEmpty(body))
		{
			Logger.shutdown();
			return null;
		}
		long userId = AppUtil.getUserId(context);
		if(userId == 0)
		{
			Logger.shutdown();
			return null;
		}
		String tail = AppUtil.getPassword(context);
		if(StringUtils.isEmpty(tail))
		{
			Logger.shutdown();
			return null;
		}
		String sign = AppUtil.hash(userId + AppUtil.hash(tail) + body);
		if(StringUtils.isEmpty(sign))
		{
			return null;
		}
		return userId + "" + sign;
	}

	/**
	 * Reads a JSON object from the given private file.
	 *
	 * @return the object, or null when the file is missing, empty or invalid
	 */
	public static JSONObject readFile(Context context, String fileName)
	{
		if(fileName == null || fileName.length() <= 0)
		{
			Logger.shutdown();
			return null;
		}
		if(context == null)
		{
			Logger.shutdown();
			return null;
		}

		String cacheTypeString = fileName.equals(strings[0]) ? strings[15] : strings[22];

		byte[] buf;
		FileInputStream is = null;

		try
		{
			is = context.openFileInput(fileName);
			buf = new byte[is.available() + 1];
			is.read(buf);
		}
		catch(FileNotFoundException e)
		{
			Logger.shutdown();
			return null;
		}
		catch(IOException e)
		{
			Logger.shutdown();
			return null;
		}
		finally
		{
			closeQuietly(is);
		}
		try
		{
			String bufString = new String(buf, strings[12]);
			if(StringUtils.isEmpty(bufString))
			{
				String str = cacheTypeString + strings[27];
				Logger.shutdown();
				return null;
			}
			else
			{
				return new JSONObject(bufString);
			}
		}
		catch(UnsupportedEncodingException e)
		{
			Logger.shutdown();
		}
		catch(JSONException e)
		{
			Logger.shutdown();
		}
		return null;
	}

	/**
	 * Writes the JSON object to the given private file; a null object leaves the file empty.
	 */
	public static boolean writeFile(final Context context, final String fileName, final JSONObject json)
	{
		if(StringUtils.isEmpty(fileName))
		{
			Logger.shutdown();
			return false;
		}
		final String cacheName = fileName.equals(strings[0]) ? strings[15] : strings[22];

		if(context == null)
		{
			Logger.shutdown();
			return false;
		}

		synchronized(lock)
		{
			String buf = "";

			if(json != null)
			{
				buf = json.toString();
				if(fileName.equals(strings[0]))
				{
					try
					{
						String content = strings[17] + json.toString(1);
						Logger.dump();
					}
					catch(Exception e)
					{
						String content = strings[17] + json.toString();
						Logger.dump();
					}
				}
			}

			FileOutputStream os = null;
			try
			{
				os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				os.write(buf.getBytes(strings[12]));
			}
			catch(FileNotFoundException e)
			{
				Logger.shutdown();
				return false;
			}
			catch(UnsupportedEncodingException e)
			{
				Logger.shutdown();
				return false;
			}
			catch(IOException e)
			{
				Logger.shutdown();
				return false;
			}
			finally
			{
				closeQuietly(os);
			}
		}
		return true;
	}

	/**
	 * Drops the first cached entries until the cache plus the given bytes fit in 200 KB.
	 */
	public static void trimCache(Context context, int bytes)
	{
		if(cache == null)
		{
			return;
		}
		if(bytes >= 1024 * 200)
		{
			clearCache(context);
			return;
		}

		int capacitySize = 0;
		try
		{
			capacitySize = cache.toString().getBytes(strings[11]).length;
		}
		catch(UnsupportedEncodingException ignored){}
		int removeBytes = bytes + capacitySize - 1024*200;

		if(removeBytes <= 0)
		{
			return;
		}

		final JSONArray array = cache.optJSONArray(strings[1]);
		if(array != null && array.length() > 0)
		{
			try
			{
				int removedBytes = 0;
				final JSONArray newArray = new JSONArray();
				JSONObject jsonObject;
				for(int i = 0; i < array.length(); i++)
				{
					if((jsonObject = array.getJSONObject(i)) != null)
					{
						if(removedBytes >= removeBytes)
						{
							newArray.put(jsonObject);
						}

						removedBytes += jsonObject.toString().getBytes(strings[11]).length;

					}
				}

				if(newArray.length() > 0)
				{
					cache.put(strings[1], newArray);
				}
				else
				{
					cache = null;
				}

				writeFile(context, strings[0], cache);
			}
			catch(JSONException ignored){}
			catch(UnsupportedEncodingException ignored){}
		}
	}

	/**
	 * Queues the array for upload on the background executor.
	 *
	 * @param jsonArray
	 */

	public static void uploadAsync(Context context, JSONArray jsonArray, UploadCallback callback)
	{
		executor.execute(new UploadTask(context, jsonArray, callback));
	}

	/**
	 * Queues a single object for upload.
	 *
	 * @param jsonObject jsonObject
	 */

	public static void uploadObject(Context context, JSONObject jsonObject)
	{
		uploadAsync(context, new JSONArray().put(jsonObject), null);
	}

	/**
	 * Merges the chunks back into the JSON object and saves it as the cache.
	 *
	 * @param context Context
	 * @param json JSONObject
	 * @param chunks the chunks to keep
	 */
	private static void saveCache(Context context, JSONObject json, ArrayList<JSONArray> chunks)
	{

		if(chunks == null || chunks.size() <= 0)
		{
			clearCache(context);
		}

		JSONArray array = new JSONArray();
		for(int i = 0; i < chunks.size(); i++)
		{
			JSONArray temp = chunks.get(i);
			for(int j = 0; j < temp.length(); j++)
			{
				if(temp.optJSONObject(j) != null)
				{
					array.put(temp.optJSONObject(j));
				}
			}

		}

		try
		{
			json.put(strings[1], array);
		}
		catch(JSONException ignored){}

		cache = json;

		writeFile(context, strings[0], json);
	}


	/**
	 * Removes the sent chunk and saves the remaining ones as the cache.
	 *
	 * @param context Context
	 * @param json JSONObject
	 * @param chunk the sent chunk
	 * @param chunks all chunks still pending
	 */
	static void removeChunkAndSave(Context context, JSONObject json, JSONArray chunk, ArrayList<JSONArray> chunks)
	{
		if(chunks == null)
		{
			return;
		}

		if(chunks.size() == 1)
		{
			cache = null;
			clearCache(context);
			return;
		}

		if(chunk == null)
		{
			return;
		}

		if(chunks.size() > 1)
		{
			chunks.remove(chunk);

			JSONArray array = new JSONArray();
			for(int i = 0; i < chunks.size(); i++)
			{
				JSONArray temp = chunks.get(i);
				for(int j = 0; j < temp.length(); j++)
				{
					if(temp.optJSONObject(j) != null)
					{
						array.put(temp.optJSONObject(j));
					}
				}

			}

			try
			{
				json.put(strings[1], array);
			}
			catch(JSONException ignored){}

			cache = json;

			writeFile(context, strings[0], json);
		}

	}

	/**
	 * Splits the array, last entries first, into chunks of at most 20 KB each
	 * and stops once more than 200 KB have been collected.
	 *
	 * @param array the entries
	 * @param maxSize chunk size requested by the caller
	 * @return the chunks
	 */
	private static ArrayList<JSONArray> splitIntoChunks(JSONArray array, int maxSize)
	{
		int arraySize = 0;
		int count = 0;
		int objectSize = 0;
		JSONObject object;
		JSONArray temp = new JSONArray();
		ArrayList<JSONArray> arrays = new ArrayList<JSONArray>();
		if(array != null && array.length() > 0)
		{
			for(int i = array.length() - 1; i >= 0; i--)
			{
				object = array.optJSONObject(i);
				if(object != null)
				{
					try
					{
						objectSize = object.toString().getBytes(strings[12]).length;
						count += objectSize;

						if(count > 1024 * 200 && i > 1)
						{
							if(i > 1)
							{
								if(temp.length() > 0)
								{
									arrays.add(temp);
								}
								return arrays;
							}
							if(i == 1)
							{
								temp.put(object);
								arrays.add(temp);
								return arrays;
							}
						}

						arraySize += objectSize;
						if(arraySize <= 20480)
						{
							temp.put(object);
						}
						else
						{
							arrays.add(temp);
							temp = new JSONArray();
							temp.put(object);
							arraySize = objectSize;
						}
					}
					catch(UnsupportedEncodingException e)
					{
						Logger.clear();
					}
				}
			}
			if(temp.length() > 0)
			{
				arrays.add(temp);
			}
		}

		return arrays;
	}

	/**
	 * Closes 'closeable', ignoring any checked exceptions. Does nothing if
	 * 'closeable' is null.
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if(closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch(IOException ignored){}
		}
	}

	/**
	 * Adds the entries to the cache and uploads the cache chunk by chunk.
	 * Without a connection the entries are only stored.
	 */
	static void upload(Context context, JSONArray jsonArray, UploadCallback callback)
	{
		if(context == null)
		{
			Logger.shutdown();
			return;
		}
		if(jsonArray == null || jsonArray.length() <= 0)
		{
			Logger.shutdown();
			return;
		}

		String fileName = strings[0];
		if(cache == null)
		{
			cache = readFile(context, fileName);
		}
		JSONObject json = cache;
		if(json == null)
		{
			json = new JSONObject();
		}
		JSONArray array = json.optJSONArray(strings[1]);
		if(array == null)
		{
			array = new JSONArray();
		}

		try
		{
			for(int i = 0; i < jsonArray.length(); i++)
			{
				array.put(jsonArray.get(i));
			}
			if(!AppUtil.isConnected(context))
			{
				json.put(strings[1], array);
				writeFile(context, strings[0], json);
				return;
			}
		}
		catch(JSONException ignored){}

		ArrayList<JSONArray> chunks = splitIntoChunks(array, 20480);
		ArrayList<JSONArray> remaining = new ArrayList<JSONArray>();
		remaining.addAll(chunks);

		try
		{
			String sizeMessage = strings[6] + array.toString().getBytes(strings[11]).length;
			Logger.shutdown();
		}
		catch(UnsupportedEncodingException ignored){}
		Logger.shutdown();

		boolean unauthorized = false;
		for(int i = 0; i < chunks.size(); i++)
		{
			JSONArray chunk = chunks.get(i);
			if(unauthorized)
			{
				break;
			}
			if(chunk.length() <= 0)
			{
				remaining.remove(chunk);
				continue;
			}

			// a chunk that cannot be added to the request is dropped
			boolean chunkAdded = true;
			try
			{
				json.put(strings[1], chunk);
			}
			catch(JSONException e)
			{
				Logger.shutdown();
				chunkAdded = false;
			}

			if(chunkAdded)
			{
				try
				{
					json.put(strings[2], "");
					long userId = AppUtil.getUserId(context);
					boolean ready;
					if(userId == 0)
					{
						Logger.clear();
						ready = false;
					}
					else
					{
						json.put(strings[10], userId);
						String appKey = AppUtil.getAppKey(context);
						if(!StringUtils.isEmpty(appKey))
						{
							json.put(strings[8], appKey);
							ready = true;
						}
						else
						{
							Logger.clear();
							ready = false;
						}
					}
					if(!ready)
					{
						replaceCache(context, json);
						return;
					}
				}
				catch(Exception e)
				{
					Logger.shutdown();
					replaceCache(context, json);
					return;
				}

				if(json != null)
				{
					try
					{
						String request = strings[3] + json.toString(1);
						Logger.report();
					}
					catch(JSONException e)
					{
						String request = strings[3] + json.toString();
						Logger.report();
					}
				}

				int code = HttpUtils.postData(context, json, true);
				if(code != 200)
				{
					if(code == 401)
					{
						clearCache(context);
						unauthorized = true;
						continue;
					}
					if(code == 404 || code == 429 || code == 500)
					{
						saveCache(context, json, remaining);
						continue;
					}
					switch(code)
					{
						case -5:
						case -4:
						case -3:
						case -2:
							break;
						case -1:
							saveCache(context, json, remaining);
							continue;
						default:
							continue;
					}
				}
			}

			removeChunkAndSave(context, json, chunk, remaining);
		}
	}

	/**
	 * Stores the JSON object as the cache and writes it to the cache file.
	 */
	private static void replaceCache(Context context, JSONObject json)
	{
		cache = json;
		writeFile(context, strings[0], json);
	}

	/**
	 * Encodes the string with Encoder.
	 *
	 * @param text the text
	 * @return the encoded text, or null on failure
	 */
	public static String encode(String text)
	{
		String ret = null;
		try
		{
			ret = Encoder.encode(text.getBytes(), 0xA);
		}
		catch(Exception e)
		{
			Logger.clear();
		}
		return ret;
	}

	/**
	 * Returns the default URL when its host resolves, otherwise the URL set by setHost.
	 *
	 * @return the URL to upload to
	 */
	public static String resolveHost()
	{
		try
		{
			InetAddress.getByName(strings[30]);
		}
		catch(Exception e)
		{
			return host;
		}
		return url;
	}
}
