/*
 * Keeps push-service settings in one private SharedPreferences file and copies them into
 * PushService and ServiceInterface static state. A static initializer first builds a 49-entry key
 * table, and every method picks its keys from it by position. getPrefs opens the file once and
 * caches it in a static field that all methods share. saveSettings copies the known fields from a
 * JSON object into the file, commits, and then calls applyStoredSettings, which reads each key
 * back and sets the matching service fields. restoreSettings runs only that apply step, and the
 * rest are typed getters and setters plus a stored rolling sequence counter.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.AppContextHolder;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members, and because the cached prefs field is shared, the first Context
 * passed to any method decides which preferences instance every later call reuses.
 */
public final class PushPrefs
{
  /**
   * Filled once by the static initializer, and every key below is looked up by index, so inserting
   * or reordering entries would shift the meaning of every index used in this class.
   */
  private static final String[] strings;
  /**
   * Set lazily by getPrefs and then read directly by the other methods, which is why each public
   * method calls getPrefs before it touches this field.
   */
  private static SharedPreferences prefs;
  
  // decodes the string table, one entry per pass of the outer loop
  static {
    // Has 49 slots that are filled in order from 0 to 48, and the block exits only after the last
    // slot is set, so every entry exists before any method can run.
    String[] arrayOfString = new String[49];
    String str = "";
    // Starts at -1 so the first finished string takes the default branch into slot 0, and after
    // that each case k stores slot k+1 and moves i on by one.
    int i = 0xFFFFFFFF;
    int j = 0;
    label1:
    for (;;)
    {
      char[] arrayOfChar = str.toCharArray();
      int n = arrayOfChar.length;
      int m = 0;
      int k = 0;
      // With at most one character, k starts at 1 so the XOR step runs before the length check,
      // while longer strings reach that step through the k = 1 at the bottom of the loop.
      if (n <= 1) {
        k = 1;
      }
      for (;;)
      {
        if (k != 0)
        {
          int i3 = m;
          for (;;)
          {
            // Each pass XORs a single character with one of five fixed key values chosen by its
            // index mod 5, so the key pattern repeats every five characters and, for example,
            // positions 0 and 5 use the same key.
            char c = arrayOfChar[m];
            int i2;
            switch (i3 % 5)
            {
            case 0:
              i2 = 97;
              break;
            case 1:
              i2 = 30;
              break;
            case 2:
              i2 = 76;
              break;
            case 3:
              i2 = 9;
              break;
            default:
              i2 = 99;
              break;
            }
            arrayOfChar[m] = ((char)(c ^ i2));
            i3++;
            // For any non-empty string this breaks after one character, so m moves forward by
            // exactly one per pass through i3.
            if (n != 0) {
              break;
            }
            m = n;
          }
          m = i3;
          k = 0;
          continue;
        }
        // Once m reaches the length, every character has been transformed, and the result is
        // interned and stored in the next slot.
        if (n <= m)
        {
          String str2 = new String(arrayOfChar).intern();
          switch (i)
          {
          default: 
            arrayOfString[j] = str2;
            i = 0;
            j = 1;
            str = "";
            break;
          case 0:
            arrayOfString[j] = str2;
            j = 2;
            str = "";
            i = 1;
            break;
          case 1:
            arrayOfString[j] = str2;
            j = 3;
            str = "";
            i = 2;
            break;
          case 2:
            arrayOfString[j] = str2;
            j = 4;
            str = "";
            i = 3;
            break;
          case 3:
            arrayOfString[j] = str2;
            j = 5;
            str = "";
            i = 4;
            break;
          case 4:
            arrayOfString[j] = str2;
            j = 6;
            str = "";
            i = 5;
            break;
          case 5:
            arrayOfString[j] = str2;
            j = 7;
            str = "";
            i = 6;
            break;
          case 6:
            arrayOfString[j] = str2;
            j = 8;
            str = "";
            i = 7;
            break;
          case 7:
            arrayOfString[j] = str2;
            j = 9;
            str = "";
            i = 8;
            break;
          case 8:
            arrayOfString[j] = str2;
            j = 10;
            str = "";
            i = 9;
            break;
          case 9:
            arrayOfString[j] = str2;
            j = 11;
            str = "";
            i = 10;
            break;
          case 10:
            arrayOfString[j] = str2;
            j = 12;
            str = "";
            i = 11;
            break;
          case 11:
            arrayOfString[j] = str2;
            j = 13;
            str = "";
            i = 12;
            break;
          case 12:
            arrayOfString[j] = str2;
            j = 14;
            str = "";
            i = 13;
            break;
          case 13:
            arrayOfString[j] = str2;
            j = 15;
            str = "";
            i = 14;
            break;
          case 14:
            arrayOfString[j] = str2;
            j = 16;
            str = "";
            i = 15;
            break;
          case 15:
            arrayOfString[j] = str2;
            j = 17;
            str = "";
            i = 16;
            break;
          case 16:
            arrayOfString[j] = str2;
            j = 18;
            str = "";
            i = 17;
            break;
          case 17:
            arrayOfString[j] = str2;
            j = 19;
            str = "";
            i = 18;
            break;
          case 18:
            arrayOfString[j] = str2;
            j = 20;
            str = "";
            i = 19;
            break;
          case 19:
            arrayOfString[j] = str2;
            j = 21;
            str = "";
            i = 20;
            break;
          case 20:
            arrayOfString[j] = str2;
            j = 22;
            str = "";
            i = 21;
            break;
          case 21:
            arrayOfString[j] = str2;
            j = 23;
            str = "";
            i = 22;
            break;
          case 22:
            arrayOfString[j] = str2;
            j = 24;
            str = "";
            i = 23;
            break;
          case 23:
            arrayOfString[j] = str2;
            j = 25;
            str = "";
            i = 24;
            break;
          case 24:
            arrayOfString[j] = str2;
            j = 26;
            str = "";
            i = 25;
            break;
          case 25:
            arrayOfString[j] = str2;
            j = 27;
            str = "";
            i = 26;
            break;
          case 26:
            arrayOfString[j] = str2;
            j = 28;
            str = "";
            i = 27;
            break;
          case 27:
            arrayOfString[j] = str2;
            j = 29;
            str = "";
            i = 28;
            break;
          case 28:
            arrayOfString[j] = str2;
            j = 30;
            str = "";
            i = 29;
            break;
          case 29:
            arrayOfString[j] = str2;
            j = 31;
            str = "";
            i = 30;
            break;
          case 30:
            arrayOfString[j] = str2;
            j = 32;
            str = "";
            i = 31;
            break;
          case 31:
            arrayOfString[j] = str2;
            j = 33;
            str = "";
            i = 32;
            break;
          case 32:
            arrayOfString[j] = str2;
            j = 34;
            str = "";
            i = 33;
            break;
          case 33:
            arrayOfString[j] = str2;
            j = 35;
            str = "";
            i = 34;
            break;
          case 34:
            arrayOfString[j] = str2;
            j = 36;
            str = "";
            i = 35;
            break;
          case 35:
            arrayOfString[j] = str2;
            j = 37;
            str = "";
            i = 36;
            break;
          case 36:
            arrayOfString[j] = str2;
            j = 38;
            str = "";
            i = 37;
            break;
          case 37:
            arrayOfString[j] = str2;
            j = 39;
            str = "";
            i = 38;
            break;
          case 38:
            arrayOfString[j] = str2;
            j = 40;
            str = "";
            i = 39;
            break;
          case 39:
            arrayOfString[j] = str2;
            j = 41;
            str = "";
            i = 40;
            break;
          case 40:
            arrayOfString[j] = str2;
            j = 42;
            str = "";
            i = 41;
            break;
          case 41:
            arrayOfString[j] = str2;
            j = 43;
            str = "";
            i = 42;
            break;
          case 42:
            arrayOfString[j] = str2;
            j = 44;
            str = "";
            i = 43;
            break;
          case 43:
            arrayOfString[j] = str2;
            j = 45;
            str = "";
            i = 44;
            break;
          case 44:
            arrayOfString[j] = str2;
            j = 46;
            str = "";
            i = 45;
            break;
          case 45:
            arrayOfString[j] = str2;
            j = 47;
            str = "";
            i = 46;
            break;
          case 46:
            arrayOfString[j] = str2;
            j = 48;
            str = "";
            i = 47;
            break;
          case 47:
            arrayOfString[j] = str2;
            // Slot 48 is the final entry, and this is the only place where the static table is
            // published and the outer loop is left.
            strings = arrayOfString;
            break label1;
          }
          // Leaves the inner loop so the outer loop loads the next literal and resets m and k for
          // it.
          break;
        }
        k = 1;
      }
    }
  }
  
  public static int getInt(Context context, String key, int defaultValue)
  {
    // Called for its side effect of opening and caching prefs, and the read below then uses the
    // static field directly.
    getPrefs(context);
    return prefs.getInt(key, defaultValue);
  }
  
  public static long getLong(Context context, String key, long defaultValue)
  {
    getPrefs(context);
    return prefs.getLong(key, defaultValue);
  }
  
  public static String getString(Context context, String key, String defaultValue)
  {
    getPrefs(context);
    return prefs.getString(key, defaultValue);
  }
  
  /**
   * Re-applies whatever is already stored and writes nothing. Any exception from the apply step is
   * caught here, so a bad stored value stops the settings after it from being applied but never
   * reaches the caller.
   */
  public static void restoreSettings(Context context)
  {
    try
    {
      getPrefs(context);
      applyStoredSettings();
      return;
    }
    catch (Exception e)
    {
      e.getMessage();
      Logger.clear();
    }
  }
  
  public static void saveSettings(Context context, JSONObject json)
  {
    // Opening the editor through getPrefs also sets the static prefs that applyStoredSettings
    // reads at the end of this method.
    SharedPreferences.Editor editor = getPrefs(context).edit();
    // strings[15] is the absent marker for text fields, and -1 plays the same role for numeric
    // ones. A key missing from the JSON, or a value equal to the marker, leaves the stored value
    // untouched instead of clearing it.
    String str1 = strings[15];
    String str2 = json.optString(strings[20], str1);
    if (!str2.equals(str1)) {
      editor.putString(strings[20], str2);
    }
    String str3 = json.optString(strings[25], str1);
    if (!str3.equals(str1)) {
      editor.putString(strings[25], str3);
    }
    // org.json's optInt also converts numeric text, so a value sent as a string is still stored as
    // an int, but a real value of -1 can never be saved because it equals the marker.
    int i = json.optInt(strings[7], -1);
    if (i != -1) {
      editor.putInt(strings[7], i);
    }
    int j = json.optInt(strings[12], -1);
    if (j != -1) {
      editor.putInt(strings[12], j);
    }
    int k = json.optInt(strings[3], -1);
    if (k != -1) {
      editor.putInt(strings[3], k);
    }
    String str4 = json.optString(strings[29], str1);
    if (!str4.equals(str1)) {
      editor.putString(strings[29], str4);
    }
    String str5 = json.optString(strings[14], str1);
    if (!str5.equals(str1)) {
      editor.putString(strings[14], str5);
    }
    String str6 = json.optString(strings[28], str1);
    if (!str6.equals(str1)) {
      editor.putString(strings[28], str6);
    }
    String str7 = json.optString(strings[13], str1);
    if (!str7.equals(str1)) {
      editor.putString(strings[13], str7);
    }
    int m = json.optInt(strings[21], -1);
    if (m != -1) {
      editor.putInt(strings[21], m);
    }
    String str8 = json.optString(strings[17], str1);
    if (!str8.equals(str1)) {
      editor.putString(strings[17], str8);
    }
    String str9 = json.optString(strings[10], str1);
    if (!str9.equals(str1)) {
      editor.putString(strings[10], str9);
    }
    String str10 = json.optString(strings[16], str1);
    if (!str10.equals(str1)) {
      editor.putString(strings[16], str10);
    }
    String str11 = json.optString(strings[31], str1);
    if (!str11.equals(str1)) {
      editor.putString(strings[31], str11);
    }
    String str12 = json.optString(strings[5], str1);
    if (!str12.equals(str1)) {
      editor.putString(strings[5], str12);
    }
    String str13 = json.optString(strings[1], str1);
    if (!str13.equals(str1)) {
      editor.putString(strings[1], str13);
    }
    String str14 = json.optString(strings[6], str1);
    if (!str14.equals(str1)) {
      editor.putString(strings[6], str14);
    }
    int n = json.optInt(strings[23], -1);
    if (n != -1) {
      editor.putInt(strings[23], n);
    }
    int i1 = json.optInt(strings[34], -1);
    if (i1 != -1) {
      editor.putInt(strings[34], i1);
    }
    int i2 = json.optInt(strings[26], -1);
    if (i2 != -1) {
      editor.putInt(strings[26], i2);
    }
    String str15 = json.optString(strings[9], str1);
    if (!str15.equals(str1)) {
      editor.putString(strings[9], str15);
    }
    String str16 = json.optString(strings[2], str1);
    if (!str16.equals(str1)) {
      editor.putString(strings[2], str16);
    }
    int i3 = json.optInt(strings[32], -1);
    if (i3 != -1) {
      editor.putInt(strings[32], i3);
    }
    // Keys strings[37], strings[45] and strings[41] are stored here, but applyStoredSettings never
    // reads them back.
    String str17 = json.optString(strings[37], str1);
    if (!str17.equals(str1)) {
      editor.putString(strings[37], str17);
    }
    String str18 = json.optString(strings[45], str1);
    if (!str18.equals(str1)) {
      editor.putString(strings[45], str18);
    }
    String str19 = json.optString(strings[41], str1);
    if (!str19.equals(str1)) {
      // The value must match a pattern built from table pieces before any parsing happens, and a
      // value that does not match goes to the else branch and is not stored.
      if (Pattern.compile(strings[35] + strings[44] + strings[36] + strings[44] + strings[42] + strings[44] + strings[46]).matcher(str19).matches())
      {
        // The second piece of the split value holds the list of ranges, while the first piece is
        // kept and later written back in front of the expanded numbers.
        String[] arrayOfString = str19.split("");
        String str21 = arrayOfString[1];
        new StringBuilder(strings[40]).append(str21).toString();
        Logger.initialize();
        String[] arrayOfString1 = str21.split("");
        ArrayList<String> localArrayList = new ArrayList<String>();
        // stays 1 only while every range in the list is valid
        int i4 = 1;
        for (String str24 : arrayOfString1)
        {
          new StringBuilder(strings[47]).append(str24).toString();
          Logger.initialize();
          // Each range splits on strings[43] into a start and an end. A missing end throws
          // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, and the
          // catch below handles both.
          String[] arrayOfString2 = str24.split(strings[43]);
          try
          {
            int i7 = Integer.parseInt(arrayOfString2[0]);
            int i9 = Integer.parseInt(arrayOfString2[1]);
            // Only strictly increasing ranges are expanded, inclusive at both ends, so 3 and 5 add
            // 3, 4 and 5, while 4 and 4 or 5 and 3 count as invalid. The contains check stops
            // numbers shared by overlapping ranges from being added twice.
            if (i9 > i7)
            {
              for (int i10 = i7; i10 <= i9; i10++)
              {
                String str27 = String.valueOf(i10);
                if (!localArrayList.contains(str27)) {
                  localArrayList.add(str27);
                }
              }
              // A good range skips the i4 = 0 below, while every failure path falls through to it.
              // Later ranges are still processed after a failure, but they cannot set the flag
              // back.
              continue;
            }
            new StringBuilder(strings[39]).append(str19).toString();
            Logger.clear();
          }
          catch (Exception e)
          {
            new StringBuilder(strings[39]).append(str19).toString();
            Logger.start();
          }
          i4 = 0;
        }
        // The rebuilt value is written only when every range was valid, so one bad range drops the
        // whole list and leaves the previously stored value in place.
        if (i4 != 0)
        {
          StringBuilder localStringBuilder3 = new StringBuilder();
          localStringBuilder3.append(arrayOfString[0] + "");
          for (String str23 : localArrayList)
          {
            localStringBuilder3.append(str23);
            localStringBuilder3.append("");
          }
          localStringBuilder3.deleteCharAt(localStringBuilder3.length() - 1);
          String str22 = localStringBuilder3.toString();
          editor.putString(strings[41], str22);
          new StringBuilder(strings[38]).append(str22).toString();
          Logger.shutdown();
        }
      }
      else
      {
        new StringBuilder(strings[39]).append(str19).toString();
        Logger.clear();
      }
    }
    String str25 = strings[11];
    // The long field uses -1L as its absent marker, following the same rule as the int fields.
    long l = json.optLong(str25, -1L);
    if (l != -1L) {
      editor.putLong(str25, l);
    }
    // The commit must come before applyStoredSettings because that method reads every value back
    // from prefs, and swapping the two would apply the old values.
    editor.commit();
    applyStoredSettings();
  }
  
  public static short nextSequenceNumber(Context context)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    String str = strings[48];
    // The default of 100 means the first call returns 101. The % 32767 wraps the counter, so a
    // stored 32766 yields 0, which keeps every result between 0 and 32766 and inside short range.
    short s = (short)((prefs.getInt(strings[48], 100) + 1) % 32767);
    editor.putInt(str, s);
    editor.commit();
    return s;
  }
  
  public static void setInt(Context context, String key, int value)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putInt(key, value);
    // commit writes on the calling thread and returns only after the write finishes, unlike apply,
    // so callers block briefly but see the value saved on return.
    editor.commit();
  }
  
  public static void setLong(Context context, String key, long value)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putLong(key, value);
    editor.commit();
  }
  
  public static void setString(Context context, String key, String value)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putString(key, value);
    editor.commit();
  }
  
  /**
   * Reads each stored key and pushes it into PushService or ServiceInterface static fields, and it
   * needs prefs to be set already, so both callers run getPrefs first. Keys still at their absent
   * marker are skipped, which leaves the current static value unchanged.
   */
  private static void applyStoredSettings()
  {
    // Runs before any setting is read, once for each apply pass.
    Logger.flush();
    String str1 = prefs.getString(strings[20], strings[15]);
    if (!str1.equals(strings[15]))
    {
      // Text flags are lower-cased and compared with strings[27] for true and strings[33] for
      // false, and any other stored text leaves the field as it was, although this branch still
      // logs it.
      if (str1.toLowerCase().equals(strings[27])) {
        PushService.remoteFlag = true;
      } else if (str1.toLowerCase().equals(strings[33])) {
        PushService.remoteFlag = false;
      }
      new StringBuilder(strings[8]).append(str1).toString();
      Logger.shutdown();
    }
    String str2 = prefs.getString(strings[6], strings[15]);
    if (!str2.equals(strings[15])) {
      if (str2.toLowerCase().equals(strings[27])) {
        PushService.remoteToggle = true;
      } else if (str2.toLowerCase().equals(strings[33])) {
        PushService.remoteToggle = false;
      }
    }
    String str3 = prefs.getString(strings[16], strings[15]);
    if (!str3.equals(strings[15]))
    {
      if (str3.toLowerCase().equals(strings[27])) {
        PushService.setRemoteSwitch(true);
      } else if (str3.toLowerCase().equals(strings[33])) {
        PushService.setRemoteSwitch(false);
      }
      new StringBuilder(strings[24]).append(str3).toString();
      Logger.shutdown();
    }
    String str4 = prefs.getString(strings[10], strings[15]);
    if (!str4.equals(strings[15]))
    {
      if (str4.toLowerCase().equals(strings[27])) {
        PushService.remoteOption = true;
      } else if (str4.toLowerCase().equals(strings[33])) {
        PushService.remoteOption = false;
      }
      new StringBuilder(strings[19]).append(str4).toString();
      Logger.shutdown();
    }
    // For this int flag, 1 sets true and 0 sets false, while any other stored value keeps the
    // current flag and is still logged.
    int i = prefs.getInt(strings[12], -1);
    if (i != -1)
    {
      if (i == 1) {
        PushService.remoteBinaryFlag = true;
      } else if (i == 0) {
        PushService.remoteBinaryFlag = false;
      }
      new StringBuilder(strings[22]).append(PushService.remoteBinaryFlag).toString();
      Logger.shutdown();
    }
    String str5 = prefs.getString(strings[1], strings[15]);
    if (!str5.equals(strings[15])) {
      if (str5.toLowerCase().equals(strings[27])) {
    	  PushService.remoteChoice = true;
      } else if (str5.toLowerCase().equals(strings[33])) {
    	  PushService.remoteChoice = false;
      }
    }
    // Unlike the other keys, this one defaults to an empty string and is tested with
    // StringUtils.isEmpty. saveSettings never writes strings[18], and it does not write
    // strings[30] or strings[4] below either.
    String str6 = prefs.getString(strings[18], "");
    boolean bool = StringUtils.isEmpty(str6);
    if (!bool) {
      JsonCache.setHost(str6);
    }
    String str7 = prefs.getString(strings[31], strings[15]);
    if (!str7.equals(strings[15])) {
      if (str7.toLowerCase().equals(strings[27])) {
    	  PushService.setRemoteEnabled(true);
      } else if (str7.toLowerCase().equals(strings[33])) {
    	  PushService.setRemoteEnabled(false);
      }
    }
    String str8 = prefs.getString(strings[29], strings[15]);
    if (!str8.equals(strings[15])) {
      if (str8.toLowerCase().equals(strings[27])) {
    	  PushService.setRemoteActive(true);
      } else if (str8.toLowerCase().equals(strings[33])) {
    	  PushService.setRemoteActive(false);
      }
    }
    int j = prefs.getInt(strings[3], -1);
    if (j != -1) {
    	PushService.setRemoteNumber(j);
    }
    int k = prefs.getInt(strings[7], -1);
    if (k != -1)
    {
    	// A new interval restarts the alarm using the context held in AppContextHolder, not the
    	// Context the public caller passed in.
    	PushService.alarmInterval = k;
      ServiceInterface.restartAlarm(AppContextHolder.context);
    }
    int m = prefs.getInt(strings[21], -1);
    if (m != -1)
    {
    	// Stores the level and also passes it to applyRemoteLevel, and remoteText below follows
    	// the same two-step pattern.
    	PushService.remoteLevel = m;
    	PushService.applyRemoteLevel(m);
    }
    String str9 = prefs.getString(strings[14], strings[15]);
    if (!str9.equals(strings[15]))
    {
    	PushService.remoteText = str9;
    	PushService.applyRemoteText(str9);
    }
    String str10 = prefs.getString(strings[28], strings[15]);
    if (!str10.equals(strings[15])) {
    	PushService.setRemoteName(str10);
    }
    String str11 = prefs.getString(strings[17], strings[15]);
    if (!str11.equals(strings[15])) {
    	PushService.setRemoteValue(str11);
    }
    int i1 = prefs.getInt(strings[32], -1);
    if (i1 != -1) {
    	PushService.remoteCount = i1;
    }
    String str12 = prefs.getString(strings[13], strings[15]);
    if (!str12.equals(strings[15])) {
    	PushService.setRemoteParam(str12);
    }
    int i2 = prefs.getInt(strings[23], -1);
    if (i2 != -1) {
    	PushService.setRemoteSize(i2);
    }
    String str13 = prefs.getString(strings[5], strings[15]);
    if (!str13.equals(strings[15])) {
    	PushService.remoteLabel = str13;
    }
    String str14 = prefs.getString(strings[25], strings[15]);
    if (!str14.equals(strings[15])) {
      if (str14.toLowerCase().equals(strings[27])) {
    	  PushService.setRemoteAllowed(true);
      } else if (str14.toLowerCase().equals(strings[33])) {
    	  PushService.setRemoteAllowed(false);
      }
    }
    int i3 = prefs.getInt(strings[30], -1);
    if (i3 != -1) {
    	PushService.setRemotePeriod(i3);
    }
    int i4 = prefs.getInt(strings[4], -1);
    if (i4 != -1) {
    	PushService.remoteLimit = i4;
    }
    int i5 = prefs.getInt(strings[34], -1);
    if (i5 != -1) {
      ServiceInterface.setRemoteQuota(i5);
    }
    int i6 = prefs.getInt(strings[26], -1);
    if (i6 != -1) {
      ServiceInterface.setRemoteWindow(i6);
    }
    String str15 = prefs.getString(strings[9], strings[15]);
    if (!str15.equals(strings[15])) {
      ServiceInterface.setRemoteString(str15);
    }
    String str16 = prefs.getString(strings[2], strings[15]);
    if (!str16.equals(strings[15])) {
      ServiceInterface.setRemoteExtra(str16);
    }
    long l = prefs.getLong(strings[11], -1L);
    if (-1L != l) {
    	PushService.remoteLongSetting = l;
    }
  }
  
  /**
   * The first Context passed in opens the file in MODE_PRIVATE under the name at strings[0], and
   * later calls return the cached instance whatever context they pass.
   */
  private static SharedPreferences getPrefs(Context context)
  {
    if (prefs == null) {
      prefs = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE);
    }
    return prefs;
  }
}
