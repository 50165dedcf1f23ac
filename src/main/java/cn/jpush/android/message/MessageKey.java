/*
 * Identifies a push message by its message id and app id, and keeps a reference to an owning
 * message. Equality needs both message ids non-empty and equal, and the app ids either both empty
 * or both non-empty and equal; toString joins the two ids with labels from a static table.
 */
package cn.jpush.android.message;

import cn.jpush.android.download.StringUtils;

public final class MessageKey
{

	/**
	 * The ids are copied from constructorMessage, while owner may be a different message;
	 * getIdentity passes the same message for both.
	 */
	public MessageKey(PushMessage message, PushMessage constructorMessage)
	{
		owner = message;
		msgId = constructorMessage.msgId;
		appId = constructorMessage.appId;
	}

	public final boolean equals(Object o)
	{
		if(!(o instanceof MessageKey)) 
			return false;
		MessageKey messageKey = (MessageKey) o;
	    // Example: two keys with msgId "5" and null app ids are equal, but "5"/"a" against
	    // "5"/null is not; a key with an empty msgId equals no key, not even itself.
	    return !StringUtils.isEmpty(msgId) && !StringUtils.isEmpty(messageKey.msgId) && StringUtils.isEqual(msgId, messageKey.msgId) && (( StringUtils.isEmpty(appId) && StringUtils.isEmpty(messageKey.appId))  ||  (!StringUtils.isEmpty(appId) && !StringUtils.isEmpty(messageKey.appId) && StringUtils.isEqual(appId, messageKey.appId)));
	}

	public final String toString()
	{
	    return new StringBuilder(labels[0]).append(msgId).append(labels[1]).append(appId).toString();
	}

	public String msgId;
	public String appId;
	final PushMessage owner;
	private static final String labels[];
	
	static {
		// Decodes the label table; every character is XOR-ed with a key chosen by its index modulo 5.
		String values[] = new String[2];
		for (int n = 0; n < values.length; n++) {
			char[] chars = "".toCharArray();
			int i = 0;
			do {
				int n1 = chars[i];
				switch (i % 5) {
				case 0:
					n1 ^= 0x2a;
					break;
				case 1:
					n1 ^= 0x4d;
					break;
				case 2:
					n1 ^= 0x22;
					break;
				case 3:
					n1 ^= 0x21;
					break;
				default:
					n1 ^= 0x17;
					break;
				}
				chars[i] = (char)n1;
				i++;
			} while (i < chars.length);
			values[n] = (new String(chars)).intern();
		}
		labels = values;
	}
	
}
