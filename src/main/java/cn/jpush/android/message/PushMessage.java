/*
 * Holds one push notification's settings and fills them from a JSON payload, with static helpers
 * that fetch resource files into a per-message storage directory. parseJson reads the common
 * fields and passes a nested object to the subclass through parseExtras; the URL list it collects
 * is what resolveDownloads later downloads, so parsing has to come first. Download failures are
 * reported through ServiceInterface with status codes: 1020 for a failed fetch and 1014 for a
 * failed resolveDownloads. The accessors branch on msgType and cast this to FileMessage or
 * CustomMessage, so a message's msgType must match its subclass.
 */
package cn.jpush.android.message;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.AppContextHolder;
import cn.jpush.android.download.AppUtil;
import cn.jpush.android.download.FileUtil;
import cn.jpush.android.download.HttpUtils;
import cn.jpush.android.download.Logger;
import cn.jpush.android.download.StorageUtil;
import cn.jpush.android.download.StringUtils;
import cn.jpush.android.service.ServiceInterface;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PushMessage implements Serializable
{
	private static final String[] stringTable;
	static
	{
		// Decodes the string table; every character is XOR-ed with a key chosen by its index modulo 5.
		String[] strArr = new String[30];
		for (int n = 0; n < strArr.length; n++)
		{
			char[] chars = "".toCharArray();
			int i = 0;
			do
			{
				int key;
				switch (i % 5)
				{
				case 0:
					key = 11;
					break;

				case 2:
					key = 79;
					break;

				default:
					key = 33;
					break;
				}
				chars[i] = (char)(chars[i] ^ key);
				i++;
			} while (i < chars.length);
			strArr[n] = (new String(chars)).intern();
		}
		stringTable = strArr;
	}

	/**
	 * A value of -1 in maxShowCount and position marks the field as unset.
	 */
	public PushMessage()
	{
		isPosted = false;
		isShown = false;
		resourceUrls = null;
		maxShowCount = -1;
		isDismissed = false;
		isClicked = false;
		isDownloaded = false;
		resolved = false;
		forceShow = false;
		position = -1;
		localPaths = null;
		extrasJson = "";
	}

	/**
	 * Saves every URL in resourceUrls under the message's files subdirectory and records each path
	 * in localPaths. It stops at the first empty URL, failed fetch, path outside the directory,
	 * failed save or IOException. It returns the message only if every file was saved. Otherwise,
	 * including when the list is null or empty, it reports 1014 and returns null.
	 */
	public static PushMessage resolveDownloads(Context context, PushMessage message)
	{
		boolean saved = false;
		if (message.resourceUrls != null && message.resourceUrls.size() > 0)
		{
			// localPaths is replaced on each call, and on failure it keeps whatever paths were
			// saved before the stop.
			message.localPaths = new ArrayList<>();
			saved = true;
			for (String url : message.resourceUrls)
			{
				if (StringUtils.isEmpty(url))
				{
					Logger.clear();
					saved = false;
					break;
				}
				byte bytes[] = HttpUtils.fetchBytes(url, 5, 5000L, 4);
				// A null result means the fetch failed; 1020 is reported with a description of the
				// URL, and 1014 follows below.
				if (bytes == null)
				{
					(new StringBuilder(stringTable[3])).append(url).toString();
					Logger.reset();
					ServiceInterface.reportStatusWithDetail(message.msgId, 1020, AppUtil.describeUrl(context, url), context);
					saved = false;
					break;
				}
				try
				{
					String fileName = url.substring(url.lastIndexOf("") + 1);
					String base = String.valueOf(StorageUtil.getFilesSubDir(context, message.msgId));
					String path = (new StringBuilder(base)).append(fileName).toString();
					// The path check turns away names such as "../x" that would write outside the
					// message directory.
					if (!isWithinDir(base, path) || !FileUtil.saveFile(path, bytes, context))
					{
						Logger.clear();
						saved = false;
						break;
					}
					message.localPaths.add(path);
					(new StringBuilder(stringTable[1])).append(path).toString();
					Logger.initialize();
				}
				catch (IOException e)
				{
					Logger.resume();
					saved = false;
					break;
				}
			}
		} else
		{
			Logger.clear();
		}
		if (saved)
		{
			Logger.flush();
			return message;
		} else
		{
			Logger.reset();
			ServiceInterface.reportStatus(message.msgId, 1014, context);
			return null;
		}
	}

	protected abstract boolean parseExtras(Context context, JSONObject json);

	/**
	 * Canonical paths resolve ".." and links before the comparison. Adding the separator stops
	 * root "/d/m1" from matching "/d/m10/f" by plain prefix.
	 */
	private static boolean isWithinDir(String base, String path) throws IOException
	{
		String root = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Unlike resolveDownloads, this keeps going after a failure, so later names are still tried;
	 * it returns false if any of them failed. An invalid base URL, null context, empty name list
	 * or empty msgId returns true without downloading anything.
	 */
	static boolean downloadFiles(ArrayList<String> names, Context context, String baseUrl, String msgId, boolean inDataDir)
	{
		(new StringBuilder(stringTable[0])).append(baseUrl).toString();
		Logger.initialize();
		boolean saved;
		if (!MessageUtil.isValidUrl(baseUrl) || context == null || names.size() <= 0 || TextUtils.isEmpty(msgId))
		{
			saved = true;
		} else
		{
			saved = true;
			for (String name : names)
			{
				// Relative names are resolved against the base URL; the local name keeps the relative form.
				String url;
				if (name != null && !name.startsWith(stringTable[2]))
					url = (new StringBuilder(String.valueOf(baseUrl))).append(name).toString();
				else
					url = name;
				byte bytes[] = HttpUtils.fetchBytes(url, 5, 5000L, 4);
				if (bytes == null)
				{
					ServiceInterface.reportStatusWithDetail(msgId, 1020, AppUtil.describeUrl(context, url), context);
					saved = false;
				} else
				{
					try
					{
						// Absolute names are turned into a local file name by FileUtil.toFileName
						// before they are joined to the directory.
						if (name.startsWith(stringTable[2]))
							name = FileUtil.toFileName(name);
						String base;
						// inDataDir picks the message's data directory instead of its files
						// subdirectory.
						if (!inDataDir)
							base = String.valueOf(StorageUtil.getFilesSubDir(context, msgId));
						else
							base = String.valueOf(StorageUtil.getDataDir(context, msgId));
						String path = (new StringBuilder(base)).append(name).toString();
						if (!isWithinDir(base, path))
						{
							saved = false;
							continue;
						}
						FileUtil.saveFile(path, bytes, context);
						(new StringBuilder(stringTable[1])).append(path).toString();
						Logger.initialize();
					}
					catch (IOException e)
					{
						saved = false;
						Logger.resume();
					}
				}
			}

		}
		return saved;
	}

	public abstract void display(Context context);

	/**
	 * Returns the saved path, or "" for an invalid URL, null context, empty msgId or fileName, a
	 * failed fetch (which also reports 1020), a path outside the directory, or an IOException.
	 */
	static String downloadFile(String url, String msgId, String fileName, Context context)
	{
		String savedPath = "";
		(new StringBuilder(stringTable[29])).append(url).toString();
		Logger.initialize();
		if (MessageUtil.isValidUrl(url) && context != null && !TextUtils.isEmpty(msgId))
		{
			if (TextUtils.isEmpty(fileName))
				return savedPath;
			byte bytes[] = HttpUtils.fetchBytes(url, 5, 5000L, 4);
			if (bytes != null)
			{
				try
				{
					String base = String.valueOf(StorageUtil.getFilesSubDir(context, msgId));
					String path = (new StringBuilder(base)).append(fileName).toString();
					if (!isWithinDir(base, path))
						return savedPath;
					FileUtil.saveFile(path, bytes, context);
					savedPath = path;
					(new StringBuilder(stringTable[1])).append(savedPath).toString();
					Logger.initialize();
					return savedPath;
				}
				catch (IOException e)
				{
					Logger.start();
				}
			} else
			{
				ServiceInterface.reportStatusWithDetail(msgId, 1020, AppUtil.describeUrl(context, url), context);
			}
		} else
		{
			return savedPath;
		}
		return savedPath;
	}

	public final void setDisplayText(String text)
	{
		displayText = text;
	}

	public final void setResolved(boolean resolved)
	{
		this.resolved = resolved;
	}

	public final boolean isInApp()
	{
		return msgType == 3 || msgType == 1;
	}

	public final boolean isCustom()
	{
		return msgType == 2;
	}

	/**
	 * Reads the top-level fields with defaults: priority 3, showType 1, and 0 or "" for the
	 * others. needsDownload and enabled are read here but never set, so they must be assigned
	 * before the call. It returns false when the extras are malformed or the content is empty with
	 * no download pending; otherwise the result comes from the nested object or parseExtras.
	 */
	public final boolean parseJson(Context context, JSONObject json)
	{
		Logger.initialize();
		priority = json.optInt(stringTable[7], 3);
		vibrate = json.optInt(stringTable[27], 0) > 0;
		forceShow = json.optInt(stringTable[14], 0) > 0;
		delay = json.optInt(stringTable[26], 0);
		showType = json.optInt(stringTable[15], 1);
		buttonText = json.optString(stringTable[4], "");
		content = json.optString(stringTable[10], "");
		actionUrl = json.optString(stringTable[18], "");
		sound = json.optString(stringTable[24]);
		extrasJson = json.optString(stringTable[11], "");
		groupName = json.optString(stringTable[16], "");
		JSONObject details = json.optJSONObject(stringTable[20]);
		if (details != null)
		{
			Logger.flush();
			maxShowCount = details.optInt(stringTable[9], -1);
			interval = details.optInt(stringTable[21], -1);
			retryCount = details.optInt(stringTable[13], -1);
			style = details.optString(stringTable[6]);
			duration = details.optInt(stringTable[8]);
			// Integer.MIN_VALUE marks an absent sequence, keeping it apart from any real value the
			// payload could send.
			sequence = details.optInt(stringTable[19], Integer.MIN_VALUE);
			flags = details.optInt(stringTable[23], 0);
		}
		if (!StringUtils.isEmpty(extrasJson))
		{
			// replaceAll treats its first argument as a regular expression, so matches are
			// replaced by a prefix plus the value from AppUtil.getQueryValue.
			actionUrl = actionUrl.replaceAll(stringTable[17], (new StringBuilder(stringTable[5])).append(AppUtil.getQueryValue(context)).toString());
		}
		JSONObject extras = json.optJSONObject(stringTable[25]);
		if (extras != null)
		{
			Logger.flush();
			try
			{
				extrasRaw = extras.toString();
				// getJSONArray throws if the URL array is missing. That is caught below, reported
				// as 996, and fails the parse even when the rest of the extras are valid.
				JSONArray urls = extras.getJSONArray(stringTable[28]);
				int i = urls.length();
				resourceUrls = new LinkedList<>();
				for (int j = 0; j < i; j++)
				{
					resourceUrls.add(urls.getString(j));
				}
				showInApp = extras.optInt(stringTable[12], 1) > 0;
			}
			catch (Exception e)
			{
				Logger.resume();
				ServiceInterface.reportStatus(msgId, 996, context);
				return false;
			}
		}
		// Empty content is only allowed when a download is pending, in which case
		// AppContextHolder.defaultContent fills it.
		if (StringUtils.isEmpty(content))
		{
			if (!needsDownload)
			{
				Logger.shutdown();
				ServiceInterface.reportStatus(msgId, 996, context);
				return false;
			}
			Logger.shutdown();
			content = AppContextHolder.defaultContent;
		}
		details = MessageUtil.extractJson(context, msgId, json, stringTable[22]);
		if (details == null)
			return needsDownload && enabled;
		if (needsDownload && enabled)
			resolved = true;
		return parseExtras(context, details);
	}

	public final boolean isMixed()
	{
		return msgType == 3;
	}

	public final String getDisplayText()
	{
		// Types 1 and 3 must be FileMessage and type 2 CustomMessage; any other pairing throws
		// ClassCastException.
		if (isInApp())
			return ((FileMessage)this).fileTitle;
		if (isCustom())
			return ((CustomMessage)this).customTitle;
		// For other types, displayText is shown only after setResolved(true) or parseJson has
		// marked the message resolved.
		if (resolved)
			return displayText;
		else
			return "";
	}

	public final String getContentText()
	{
		if (isInApp())
			return ((FileMessage)this).fileContent;
		if (isCustom())
			return ((CustomMessage)this).customContent;
		else
			return "";
	}

	public final boolean isResolved()
	{
		return resolved;
	}

	/**
	 * Typed messages give null for an empty URL and a trimmed URL otherwise; every other type
	 * gives "".
	 */
	public final String getTargetUrl()
	{
		if (isInApp())
		{
			String url = ((FileMessage)this).fileUrl;
			if (url == null || "".equals(url))
				return null;
			else
				return url.trim();
		}
		if (isCustom())
		{
			String url = ((CustomMessage)this).customUrl;
			if (url == null || "".equals(url))
				return null;
			else
				return url.trim();
		} else
		{
			return "";
		}
	}

	public final MessageKey getIdentity()
	{
		return new MessageKey(this, this);
	}

	public String actionUrl;
	public String appId;
	public String buttonText;
	public String category;
	public String content;
	public boolean enabled;
	public String extrasJson;
	public String extrasRaw;
	public String groupName;
	public String iconUrl;
	public String imageUrl;
	public boolean isPosted;
	public boolean isShown;
	public int maxShowCount;
	public String message;
	public String msgId;
	public int msgType;
	public String pushType;
	/**
	 * Filled by parseJson from the extras URL array and consumed by resolveDownloads.
	 */
	public List<String> resourceUrls;
	public boolean showInApp;
	public int showType;
	public String sound;
	public String style;
	public String templateId;
	public String title;
	public List<PushMessage> subMessages;
	public int duration;
	public int flags;
	public boolean needsDownload;
	public int interval;
	public int sequence;
	public int version;
	public int status;
	public boolean isDismissed;
	public boolean isClicked;
	public String displayText;
	public boolean isDownloaded;
	/**
	 * Private so that it changes only through setResolved or parseJson.
	 */
	private boolean resolved;
	public boolean forceShow;
	public int position;
	public String payload;
	public int delay;
	public int priority;
	/**
	 * Local file paths written by resolveDownloads, in the same order as resourceUrls.
	 */
	public ArrayList<String> localPaths;
	public String targetPackage;
	public int retryCount;
	public boolean vibrate;

}
