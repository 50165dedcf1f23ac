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

	public static PushMessage resolveDownloads(Context context, PushMessage message)
	{
		boolean flag = false;
		if (message.resourceUrls != null && message.resourceUrls.size() > 0)
		{
			message.localPaths = new ArrayList<>();
			flag = true;
			for (String s : message.resourceUrls)
			{
				if (StringUtils.isEmpty(s))
				{
					Logger.clear();
					flag = false;
					break;
				}
				byte abyte0[] = HttpUtils.fetchBytes(s, 5, 5000L, 4);
				if (abyte0 == null)
				{
					(new StringBuilder(stringTable[3])).append(s).toString();
					Logger.reset();
					ServiceInterface.reportStatusWithDetail(message.msgId, 1020, AppUtil.describeUrl(context, s), context);
					flag = false;
					break;
				}
				try
				{
					String s1 = s.substring(s.lastIndexOf("") + 1);
					String base = String.valueOf(StorageUtil.getFilesSubDir(context, message.msgId));
					String s2 = (new StringBuilder(base)).append(s1).toString();
					if (!isWithinDir(base, s2) || !FileUtil.saveFile(s2, abyte0, context))
					{
						Logger.clear();
						flag = false;
						break;
					}
					message.localPaths.add(s2);
					(new StringBuilder(stringTable[1])).append(s2).toString();
					Logger.initialize();
				}
				catch (IOException ioexception)
				{
					Logger.resume();
					flag = false;
					break;
				}
			}
		} else
		{
			Logger.clear();
		}
		if (flag)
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

	protected abstract boolean parseExtras(Context context, JSONObject jsonobject);

	private static boolean isWithinDir(String base, String path) throws IOException
	{
		String root = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return target.startsWith(prefix);
	}

	static boolean downloadFiles(ArrayList<String> arraylist, Context context, String s, String s1, boolean flag)
	{
		(new StringBuilder(stringTable[0])).append(s).toString();
		Logger.initialize();
		boolean flag1;
		if (!MessageUtil.isValidUrl(s) || context == null || arraylist.size() <= 0 || TextUtils.isEmpty(s1))
		{
			flag1 = true;
		} else
		{
			flag1 = true;
			for (String s2 : arraylist)
			{
				// Relative names are resolved against the base URL; the local name keeps the relative form.
				String url;
				if (s2 != null && !s2.startsWith(stringTable[2]))
					url = (new StringBuilder(String.valueOf(s))).append(s2).toString();
				else
					url = s2;
				byte abyte0[] = HttpUtils.fetchBytes(url, 5, 5000L, 4);
				if (abyte0 == null)
				{
					ServiceInterface.reportStatusWithDetail(s1, 1020, AppUtil.describeUrl(context, url), context);
					flag1 = false;
				} else
				{
					try
					{
						if (s2.startsWith(stringTable[2]))
							s2 = FileUtil.toFileName(s2);
						String base;
						if (!flag)
							base = String.valueOf(StorageUtil.getFilesSubDir(context, s1));
						else
							base = String.valueOf(StorageUtil.getDataDir(context, s1));
						String s3 = (new StringBuilder(base)).append(s2).toString();
						if (!isWithinDir(base, s3))
						{
							flag1 = false;
							continue;
						}
						FileUtil.saveFile(s3, abyte0, context);
						(new StringBuilder(stringTable[1])).append(s3).toString();
						Logger.initialize();
					}
					catch (IOException ioexception)
					{
						flag1 = false;
						Logger.resume();
					}
				}
			}

		}
		return flag1;
	}

	public abstract void display(Context context);

	static String downloadFile(String s, String s1, String s2, Context context)
	{
		String s3 = "";
		(new StringBuilder(stringTable[29])).append(s).toString();
		Logger.initialize();
		if (MessageUtil.isValidUrl(s) && context != null && !TextUtils.isEmpty(s1))
		{
			if (TextUtils.isEmpty(s2))
				return s3;
			byte abyte0[] = HttpUtils.fetchBytes(s, 5, 5000L, 4);
			if (abyte0 != null)
			{
				try
				{
					String base = String.valueOf(StorageUtil.getFilesSubDir(context, s1));
					String s4 = (new StringBuilder(base)).append(s2).toString();
					if (!isWithinDir(base, s4))
						return s3;
					FileUtil.saveFile(s4, abyte0, context);
					s3 = s4;
					(new StringBuilder(stringTable[1])).append(s3).toString();
					Logger.initialize();
					return s3;
				}
				catch (IOException ioexception)
				{
					Logger.start();
				}
			} else
			{
				ServiceInterface.reportStatusWithDetail(s1, 1020, AppUtil.describeUrl(context, s), context);
			}
		} else
		{
			return s3;
		}
		return s3;
	}

	public final void setDisplayText(String s)
	{
		displayText = s;
	}

	public final void setResolved(boolean flag)
	{
		resolved = flag;
	}

	public final boolean isInApp()
	{
		return msgType == 3 || msgType == 1;
	}

	public final boolean isCustom()
	{
		return msgType == 2;
	}

	public final boolean parseJson(Context context, JSONObject jsonobject)
	{
		boolean flag;
		String s;
		Logger.initialize();
		priority = jsonobject.optInt(stringTable[7], 3);
		flag = jsonobject.optInt(stringTable[27], 0) > 0;
		vibrate = flag;
		flag = jsonobject.optInt(stringTable[14], 0) > 0;
		forceShow = flag;
		delay = jsonobject.optInt(stringTable[26], 0);
		showType = jsonobject.optInt(stringTable[15], 1);
		s = stringTable[4];
		buttonText = jsonobject.optString(s, "");
		s = stringTable[10];
		content = jsonobject.optString(s, "");
		s = stringTable[18];
		actionUrl = jsonobject.optString(s, "");
		s = stringTable[24];
		sound = jsonobject.optString(s);
		s = stringTable[11];
		extrasJson = jsonobject.optString(s, "");
		s = stringTable[16];
		groupName = jsonobject.optString(s, "");
		JSONObject jsonobject1 = jsonobject.optJSONObject(stringTable[20]);
		if (jsonobject1 != null)
		{
			Logger.flush();
			s = stringTable[9];
			maxShowCount = jsonobject1.optInt(s, -1);
			s = stringTable[21];
			interval = jsonobject1.optInt(s, -1);
			s = stringTable[13];
			retryCount = jsonobject1.optInt(s, -1);
			s = stringTable[6];
			style = jsonobject1.optString(s);
			s = stringTable[8];
			duration = jsonobject1.optInt(s);
			s = stringTable[19];
			sequence = jsonobject1.optInt(s, 0x80000000);
			s = stringTable[23];
			flags = jsonobject1.optInt(s, 0);
		}
		if (!StringUtils.isEmpty(extrasJson))
		{
			s = actionUrl;
			actionUrl = s.replaceAll(stringTable[17], (new StringBuilder(stringTable[5])).append(AppUtil.getQueryValue(context)).toString());
		}
		JSONObject jsonobject2 = jsonobject.optJSONObject(stringTable[25]);
		if (jsonobject2 != null)
		{
			Logger.flush();
			try
			{
				extrasRaw = jsonobject2.toString();
				JSONArray jsonarray = jsonobject2.getJSONArray(stringTable[28]);
				int i = jsonarray.length();
				resourceUrls = new LinkedList<>();
				for (int j = 0; j < i; j++)
				{
					resourceUrls.add(jsonarray.getString(j));
				}
				int k = jsonobject2.optInt(stringTable[12], 1);
				if (k > 0)
					flag = true;
				else
					flag = false;
				showInApp = flag;
			}
			catch (Exception exception)
			{
				Logger.resume();
				ServiceInterface.reportStatus(msgId, 996, context);
				return false;
			}
		}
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
		jsonobject1 = MessageUtil.extractJson(context, msgId, jsonobject, stringTable[22]);
		if (jsonobject1 == null)
			return needsDownload && enabled;
		if (needsDownload && enabled)
			resolved = true;
		return parseExtras(context, jsonobject1);
	}

	public final boolean isMixed()
	{
		return msgType == 3;
	}

	public final String getDisplayText()
	{
		if (isInApp())
			return ((FileMessage)this).fileTitle;
		if (isCustom())
			return ((CustomMessage)this).customTitle;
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

	public final String getTargetUrl()
	{
		if (isInApp())
		{
			String s = ((FileMessage)this).fileUrl;
			if (s == null || "".equals(s))
				return null;
			else
				return s.trim();
		}
		if (isCustom())
		{
			String s1 = ((CustomMessage)this).customUrl;
			if (s1 == null || "".equals(s1))
				return null;
			else
				return s1.trim();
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
	private boolean resolved;
	public boolean forceShow;
	public int position;
	public String payload;
	public int delay;
	public int priority;
	public ArrayList<String> localPaths;
	public String targetPackage;
	public int retryCount;
	public boolean vibrate;

}
