/*
 * Callbacks for push notification events; both only log a marker line and ignore their arguments.
 */
package unnamed;

import java.util.Hashtable;

public class PushNotifications 
{
	public static void onPushNotificationCallback(int id, int resultCode, Hashtable datas)
	{
		GdcUtil.logPush("********* GameInstances: OnPushNotificationCallBack *********");
	}
	
	public static void onHavePushNotification(Hashtable datas)
	{
		GdcUtil.logPush("********* GameInstances: OnHavePushNotification *********");
	}
}
