/*
 * Runs on a background thread and fetches text from GDCUtil.freeUrlSource into
 * GDCUtil.freeUrlResult, using GDCUtil's static fields as both input and output. It opens the
 * stream with freeUrlParam when that is non-empty, otherwise without it, and reads 16 bytes at a
 * time. It clears isFreeUrlPending on every exit path so a waiting caller can stop. If
 * isUrlResolved turns true mid-read, the download is abandoned with an empty result.
 */
package com.solsatra.android.gdc.util;

import java.io.ByteArrayOutputStream;

final class TextLoader
  implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      if ((GDCUtil.freeUrlParam != null) && (GDCUtil.freeUrlParam.length() > 0))
        GDCUtil.currentStream = GDCUtil.openUrlStream(GDCUtil.freeUrlSource, GDCUtil.freeUrlParam);
      else
        GDCUtil.currentStream = GDCUtil.openUrlStreamSimple(GDCUtil.freeUrlSource);
      if (GDCUtil.currentStream != null)
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] arrayOfByte = new byte[16];
        int i = 0;
        while (i != -1)
        {
          if (GDCUtil.isUrlResolved)
          {
            GDCUtil.freeUrlResult = "";
            GDCUtil.isFreeUrlPending = false;
            return;
          }
          // Zeroing the buffer before each read lets the backward scan below find how much of the
          // chunk was filled. Example: a 5-byte read leaves indexes 5 to 15 at zero, the scan
          // stops at 4, and 5 bytes are written.
          for (int k = 0; k < 16; k++)
            arrayOfByte[k] = 0;
          if (GDCUtil.currentStream.read(arrayOfByte, 0, 16) == -1)
            break;
          // drop the trailing zero bytes of the chunk
          for (i = 15; (i >= 0) && (arrayOfByte[i] == 0); i--) {}
          i++;
          localByteArrayOutputStream.write(arrayOfByte, 0, i);
        }
        // ByteArrayOutputStream.toString decodes with the platform default charset.
        GDCUtil.freeUrlResult = localByteArrayOutputStream.toString();
      }
      // When no stream could be opened, freeUrlResult is left as it was and only the pending flag
      // is cleared.
      GDCUtil.isFreeUrlPending = false;
    }
    catch (Exception localException)
    {
      GDCUtil.logError("GDC", localException);
      GDCUtil.freeUrlResult = "";
      GDCUtil.isFreeUrlPending = false;
    }
  }
}
