/*
 * Collects the client identity at construction: the device id, the platform id, a fixed client
 * name, the SDK version string with its first seven characters dropped, protocol number 327 and
 * the given session key. serialize writes two header bytes and then seven tagged fields through
 * NetworkByteWriter. Each field is a tag written with writeVarintField, followed by its value as a
 * string or a varint.
 */
package com.solsatra.android.gdc;

public class ClientInfo
{

	int protocolVersion;
	String clientVersion;
	String clientName;
	int platformId;
	String deviceId;
	String sessionKey;

	public ClientInfo(String session)
	{
		this.sessionKey = session;

		deviceId = DeviceInfo.getDeviceId();
		platformId = DeviceInfo.getPlatformId();
		clientName = "Java-GLOTv3";

		clientVersion = DeviceInfo.getSdkVersion();
		// Requires the SDK version string to have at least seven characters; a shorter one makes
		// substring throw.
		clientVersion = clientVersion.substring(7);
		protocolVersion = Integer.valueOf("327");
	}

	// writes the client header as a sequence of tagged values
	public void serialize(NetworkByteWriter writer)
	{
		// writeInt emits only a header byte whose type is the argument: 20 gives 3 | 160 = 0xA3
		// and 18 gives 3 | 144 = 0x93.
		writer.writeInt(20);
		writer.writeInt(18);

		// The leading 7 equals the number of tag/value pairs that follow, tagged 0, 1, 3, 2, 4, 5
		// and 6 in that order.
		writer.writeVarintField(7, true);
		writer.writeVarintField(0, true);
		writer.writeString(clientName);

		writer.writeVarintField(1, true);
		writer.writeVarintField(platformId, true);

		writer.writeVarintField(3, true);
		writer.writeString(deviceId);

		writer.writeVarintField(2, true);
		writer.writeVarintField(2, true);

		writer.writeVarintField(4, true);
		writer.writeString(sessionKey);

		writer.writeVarintField(5, true);
		writer.writeString(clientVersion);

		writer.writeVarintField(6, true);
		writer.writeVarintField(protocolVersion, true);
	}
}
