/*
 * Sends one form-encoded POST to a tracking endpoint chosen by type: 0 for widget-activation, 2
 * for pn-app-launch, any other value for first-launch. The body carries the SIM operator, a game
 * code, a device id and, when a serial key exists, the download code. The connection lives in the
 * shared GdcUtil.activeConnection, and GdcUtil.downloadStarted is cleared on every path.
 */
package unnamed;

import android.os.Build;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

final class TrackingRequest
    implements Runnable
{
  TrackingRequest(int i)
  {
    // initialType keeps the constructor value, while type is public and is what run reads, so it
    // can be changed before the thread starts.
    type = initialType = i;
  }

  public void run()
  {
    try
    {
      String urlString;
      if(type == 0)
        urlString = "https://iap.publisher.example/tracking/widget-activation/";
      else if(type == 2)
        urlString = "https://iap.publisher.example/tracking/pn-app-launch/";
      else
        urlString = "https://iap.publisher.example/tracking/first-launch/";

      String igpCode = GdcUtil.gameCode;

      String dCode = GdcUtil.getSerialKey();

      // A null serial key makes equals throw, which the generic catch absorbs, so no request is
      // sent.
      if(! dCode.equals("null"))
        igpCode = GdcUtil.shopGameCode;

      String simOp = DeviceInfo2.simOperator;
      // An operator of null or "00" is sent as empty, so the body reads like
      // sim_operator=&igp_code=...&device_id=IMEI:...
      String param = RES_SIM_OPERATOR + "=" +
        ((simOp == null || simOp.equals("00")) ? "" : simOp) +
        AMP + RES_IGP_CODE + "=" + igpCode;

      // getImei supplies the value in both cases; imeiAvailable only chooses the IMEI: or
      // ANDROIDID: prefix.
      if(DeviceInfo2.imeiAvailable)
        param += AMP + RES_DEVICE_ID + "=" + RES_IMEI + DeviceInfo2.getImei();
      else
        param += AMP + RES_DEVICE_ID + "=" + RES_ANDROID_ID + DeviceInfo2.getImei();

      if(! dCode.equals("null"))
        param += AMP + RES_DOWNLOAD_CODE + "=" + dCode;

      URL url = new URL(urlString);
      GdcUtil.activeConnection = (HttpURLConnection)url.openConnection();
      GdcUtil.activeConnection.setRequestMethod("POST");
      GdcUtil.activeConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // getBytes and the OutputStreamWriter both use the platform default charset, so the declared
      // length matches the bytes written.
      GdcUtil.activeConnection.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
      GdcUtil.activeConnection.setRequestProperty("Keep-Alive", "true");
      GdcUtil.activeConnection.setConnectTimeout(GdcUtil.connectTimeoutMs);
      GdcUtil.activeConnection.setReadTimeout(GdcUtil.readTimeoutMs);
      // setFollowRedirects is static and changes the default for every HttpURLConnection in the
      // process.
      HttpURLConnection.setFollowRedirects(true);
      GdcUtil.activeConnection.setInstanceFollowRedirects(true);

      if(Build.VERSION.SDK_INT > 13)
        GdcUtil.activeConnection.setRequestProperty("Connection", "close");
      GdcUtil.activeConnection.setRequestProperty("User-Agent", DeviceInfo2.getUserAgent());

      GdcUtil.activeConnection.setDoOutput(true);
      OutputStreamWriter outputstreamwriter = new OutputStreamWriter(GdcUtil.activeConnection.getOutputStream());
      outputstreamwriter.write(param);
      outputstreamwriter.flush();
      // getResponseCode waits for the server's status line; a 200 sets GdcUtil.downloadCancelled
      // to true.
      if(GdcUtil.activeConnection != null && GdcUtil.activeConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
        GdcUtil.downloadCancelled = true;
      outputstreamwriter.close();
      if(GdcUtil.activeConnection != null)
        GdcUtil.activeConnection.disconnect();
      GdcUtil.downloadStarted = false;
    }
    catch(SocketTimeoutException _ex)
    {
      GdcUtil.downloadStarted = false;
      if(!GdcUtil.downloadCancelled)
        GdcUtil.downloadCancelled = false;
    }
    catch(Exception _ex)
    {
      if(!GdcUtil.downloadCancelled)
        GdcUtil.downloadCancelled = false;
      GdcUtil.downloadStarted = false;
    }
    finally
    {
      if(GdcUtil.activeConnection != null)
        GdcUtil.activeConnection.disconnect();
    }
  }

  final int initialType;
  public int type;

  final static String RES_SIM_OPERATOR="sim_operator";
  final static String RES_IGP_CODE="igp_code";
  final static String RES_DEVICE_ID="device_id";
  final static String RES_IMEI="IMEI:";
  final static String RES_ANDROID_ID="ANDROIDID:";
  final static String RES_DOWNLOAD_CODE="d";
  static final String AMP = "&";
}
