/*
 * Builds and sends a billing SMS. onCreate loads the operator info and active SMS profile into
 * static fields, picks the destination number and calls buildSmsContent. That method packs game,
 * device and purchase values into one opcode-tagged bit string using generateBinaryString2, pads
 * it to whole bytes, encrypts and text-encodes it, and wraps it in the profile's summary and
 * footer. onCreate then starts SmsSendDelayTask on a new thread with this activity. sendSms sends
 * the stored content to the stored number and registers SmsSentReceiver for the "SMS_SENT" result
 * broadcast.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;

import com.solsatra.android.gdc.model.Message2;
import com.solsatra.android.gdc.model.ScreenTexts;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.CryptoUtil;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.Base642;

import java.math.BigInteger;

public class SMSSender extends Activity implements GameCategories {
    /**
     * Wall-clock time in milliseconds of the most recent sendSms call; stays 0 until the first
     * send.
     */
    public static long lastSentTime = 0;
    private static ScreenTexts purchaseInfo = null;
    private static Message2 smsConfig = null;
    public static SmsSendingDialog progressDialog = null;
    public static boolean isSending = false;
    /**
     * Total bit width of the last IMEI_VR field encoded, set as a side effect of
     * generateBinaryString2.
     */
    public static int imeiVrLength = 0;
    public static int meidVrLength = 0;
    public static int extraLength = 0;
    /**
     * One shared instance passed to GDCUtil on every pause and resume of this activity.
     */
    public static MutableFlag lifecycleState = new MutableFlag(false);
    /**
     * Set in onCreate and read by sendSms, so onCreate must run before any send.
     */
    static String serverNumber;
    private static String smsContent;
    Activity context;

    /**
     * Prepends "0" until the string reaches the given length, e.g. padLeft("101", 6) gives
     * "000101". A string already that long or longer is returned unchanged, never cut.
     */
    public static String padLeft(String inputString, int length) {
        StringBuilder sf = new StringBuilder(inputString);

        // The length terms cancel, so this tests only whether the builder is still shorter than
        // the target.
        while (inputString.length() + sf.length() - inputString.length() < length)
            sf.insert(0, "0");

        inputString = sf.toString();
        return inputString;
    }

    // Encodes a value as its 6-bit opcode followed by a zero-padded binary field of the opcode's width.
    public static String generateBinaryString2(String opcode, String value) {
        // On a parse failure the method returns "" and the field is left out of the message. An
        // unknown opcode returns the opcode alone with no value bits.
        GDCUtil.logDebug("****************** SMSSender: generateBinaryString() ******************");

        // TYPE sets no width of its own, so it keeps this 6-bit default.
        int nBits = 6;
        GDCUtil.logDebug("********* generateBinaryString(): operation: " + opcode);
        GDCUtil.logDebug("********* generateBinaryString(): data:" + value);

        String name = "";
        StringBuilder sf = new StringBuilder();
        try {
            if (opcode == "000000") {
                // The value is read in base 36, so letters and digits both parse.
                long igpCode = Long.parseLong(value, 36);
                sf.append(Long.toBinaryString(igpCode));
                nBits = 21;
                name = "IGP_CODE";
            } else if (opcode == "000001") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                nBits = 14;
                name = "GENERATED_CODE";
            } else if (opcode == "000010") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                nBits = 15;
                name = "PLATFORM_ID";
            } else if (opcode == "000011") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                nBits = 14;
                name = "PROFILE_ID";
            } else if (opcode == "000100") {
                long languageID = Long.parseLong(value, 36);
                sf.append(Long.toBinaryString(languageID));
                nBits = 11;
                name = "LANGUAGE_ID";
            } else if (opcode == "000101") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                name = "TYPE";
            } else if (opcode == "000110") {
                sf.append(Long.toBinaryString(Long.parseLong(value)));
                nBits = 50;
                name = "IMEI";
            } else if (opcode == "010010") {
                // Variable-length field: 7-bit value bit count, 6-bit digit count, then the value bits
                String vr = new BigInteger(value, 10).toString(2);
                // For value "12" the value bits are "1100", the digit count 2 becomes "000010" and
                // the bit count 4 becomes "0000100". The field is therefore 7 + 6 + 4 = 17 bits.
                int actualLen = value.length();
                int vrLenBits = 6;
                String lenBits = padLeft(Integer.toBinaryString(actualLen), vrLenBits);
                int vrLen = vr.length();
                String vrLenPrefix = padLeft(Integer.toBinaryString(vrLen), 7);

                sf.append(vrLenPrefix + lenBits + vr);
                nBits = vrLenPrefix.length() + lenBits.length() + vrLen;
                // Keeps the computed width for code outside this method, because this field has no
                // fixed width.
                imeiVrLength = nBits;
                name = "IMEI_VR";

            } else if (opcode == "010001") {
                sf.append(Long.toBinaryString(Long.parseLong(value, 16)));
                nBits = 56;
                name = "MEID";
            } else if (opcode == "010011") {
                // Same layout as IMEI_VR, but the value is read as hexadecimal and the count
                // covers hex digits.
                String vr = new BigInteger(value, 16).toString(2);
                int actualLen = value.length();
                int vrLenBits = 6;
                String lenBits = padLeft(Integer.toBinaryString(actualLen), vrLenBits);
                int vrLen = vr.length();
                String vrLenPrefix = padLeft(Integer.toBinaryString(vrLen), 7);

                sf.append(vrLenPrefix + lenBits + vr);
                nBits = vrLenPrefix.length() + lenBits.length() + vrLen;
                meidVrLength = nBits;
                name = "MEID_VR";

            } else if (opcode == "010100") {
                // Base-36 variant. It writes meidVrLength too, so whichever MEID variable field is
                // encoded last sets that value.
                String vr = new BigInteger(value, 36).toString(2);
                int actualLen = value.length();
                int vrLenBits = 6;
                String lenBits = padLeft(Integer.toBinaryString(actualLen), vrLenBits);
                int vrLen = vr.length();
                String vrLenPrefix = padLeft(Integer.toBinaryString(vrLen), 7);

                sf.append(vrLenPrefix + lenBits + vr);
                nBits = vrLenPrefix.length() + lenBits.length() + vrLen;
                meidVrLength = nBits;
                name = "MEID_36_VR";

            } else if (opcode == "000111") {
                sf.append(Long.toBinaryString(Long.parseLong(value, 36)));
                nBits = 57;
                name = "DOWNLOAD_CODE";
            } else if (opcode == "001000") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                nBits = 32;
                name = "FM_SMS_ID";
            }

            else if (opcode == "001001") {
                sf.append(Long.toBinaryString(Long.parseLong(value, 36)));
                nBits = 21;
            } else if (opcode == "001010") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                nBits = 3;
            } else if (opcode == "001011") {
                sf.append(Long.toBinaryString(Long.parseLong(value)));
                nBits = 32;
            } else if (opcode == "001100") {
                sf.append(Long.toBinaryString(Long.parseLong(value)));
                nBits = 15;
            } else if (opcode == "010000") {
                sf.append(Long.toBinaryString(Long.parseLong(value)));
                name = "CONTENT_ID";
                nBits = 16;
            } else if (opcode == "001110") {
                sf.append(Long.toBinaryString(Long.parseLong(value)));
                name = "CONTENT_AMOUNT";
                nBits = 20;
            } else if (opcode == "001111") {
                sf.append(Long.toBinaryString(Long.parseLong(value)));
                name = "SMSMO_COUNTER";
                nBits = 12;
            } else if (opcode == "010101") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                name = "PROMOTION";
                nBits = 4;
            }

            else if (opcode == "010110") {
                sf.append(Integer.toBinaryString(Integer.parseInt(value)));
                name = "EMBEDDED";
                nBits = 2;
            } else if (opcode == "011001") {
                // Dashes are stripped before the hex parse, so a dashed identifier becomes a
                // single 128-bit number.
                String hex = value.replace("-", "");
                sf.append(new BigInteger(hex, 16).toString(2));
                nBits = 128;
            } else {
                GDCUtil.logDebug("Operation not found " + opcode);
                nBits = 0;
            }
        } catch (Exception e) {

            // Returning "" drops this field from the message instead of aborting it.
            GDCUtil.logDebug("Error with operation " + name + " data=" + value);
            return "";
        }

        // Left-pads to the fixed width. For PLATFORM_ID "5", "101" gets 12 zeros to reach 15 bits,
        // and the 6-bit opcode then makes 21.
        int missingBits = nBits - sf.length();
        if (sf.length() < nBits) {
            GDCUtil.logDebug("binaryData " + sf.length() + " - " + nBits);
            for (int i = 0; i < missingBits; i++) {

                sf.insert(0, "0");
            }
        }

        // A value wider than its field is not truncated. Only a log line marks it, and the extra
        // bits shift every later field.
        if (sf.length() != nBits) {
            GDCUtil.logDebug(name + " Length are not equal: binaryData length=" + sf.length());
        }

        // The opcode goes in front of the padded value, so each field reads as a tag followed by
        // its data.
        sf.insert(0, opcode);

        GDCUtil.logDebug("[" + name + "|" + nBits + "|" + missingBits + "] : " + value);
        GDCUtil.logDebug(sf.toString());
        GDCUtil.logDebug("********* generateBinaryString(): result:" + sf.toString());
        return sf.toString();

    }

    /**
     * Skips null parts and adds a separating space after every part except the last.
     */
    private void appendSmsPart(String content, boolean isLast) {
        if (content != null) {
            smsContent += content + (isLast ? "" : " ");
        }
    }

    /**
     * Field order here is the wire order, so adding, removing or reordering calls changes the
     * message layout. Needs purchaseInfo and smsConfig to be loaded by onCreate first.
     */
    private void buildSmsContent() {

        String binaryData = "";

        String defaultBits = "";

        // The two literals differ, so this test is false and the prefix is always "10000001".
        if ("INAPP".equals("UNLOCK")) {
            defaultBits = "100000" + "00";
        } else {
            defaultBits = "100000" + "01";
        }

        String shopGameCode = GDCUtil.getSerialKey();

        // A usable serial key means a non-empty value other than "null" or "N/A". With one, the
        // shop game code is sent; otherwise the game code is sent.
        if (shopGameCode != null && shopGameCode.length() > 0 && !shopGameCode.equals("null") && !shopGameCode.equals("N/A"))
            binaryData = defaultBits + generateBinaryString2("000000", GDCUtil.getShopGameCode());
        else
            binaryData = defaultBits + generateBinaryString2("000000", GDCUtil.getGameCode());

        binaryData += generateBinaryString2("000001", GDCUtil.getRandomCode());
        // The platform and icon fields are sent only when the operator info supplies those labels,
        // so the message length varies.
        if (purchaseInfo != null && purchaseInfo.getNoteLabel() != null) {
            binaryData += generateBinaryString2("000010", purchaseInfo.getNoteLabel());
        }

        binaryData += generateBinaryString2("001011", GameDataManager.getCurrentGame().getGameId());

        if (purchaseInfo != null && purchaseInfo.getIconLabel() != null) {
            binaryData += generateBinaryString2("001100", purchaseInfo.getIconLabel());
        }

        binaryData += generateBinaryString2("000011", smsConfig.getHeader());
        binaryData += generateBinaryString2("000100", GDCUtil.getLanguage2());

        // TYPE is always sent with the value 23.
        binaryData += generateBinaryString2("000101", "23");

        // DOWNLOAD_CODE is sent only under the same serial-key test used for the first field.
        if (shopGameCode != null && shopGameCode.length() > 0 && !shopGameCode.equals("null") && !shopGameCode.equals("N/A"))
            binaryData += generateBinaryString2("000111", shopGameCode);
        if (Build.VERSION.SDK_INT >= 23) {
            binaryData += generateBinaryString2("011001", GDCUtil.getHdidfv());
        } else {
            binaryData += generateBinaryString2("011001", GDCUtil.getHdidfv());
        }

        // PROMOTION is 3 when the purchase came from a local push. Otherwise it is 1 while
        // GDCUtil.isPaused is set, and 0 in all other cases.
        if (GDCDetailBilling.fromLocalPush) {
            binaryData += generateBinaryString2("010101", "3");
        } else {
            if (GDCUtil.isPaused) {
                binaryData += generateBinaryString2("010101", "1");
            } else {
                binaryData += generateBinaryString2("010101", "0");
            }
        }

        // EMBEDDED is 0 when the saved LOADING_RESULT flag is true, and 2 otherwise.
        if (GDCUtil.getSaveDataBoolean("LOADING_RESULT")) {
            binaryData += generateBinaryString2("010110", "0");
        } else {
            binaryData += generateBinaryString2("010110", "2");
        }

        GDCUtil.logDebug("binaryData: " + binaryData.length() + ":" + binaryData);

        // Pads with trailing zeros to a whole number of bytes, e.g. 61 bits become 64.
        while (binaryData.length() % 8 != 0)
            binaryData += "0";

        GDCUtil.logDebug("binaryData after pad string: " + binaryData.length() + ":" + binaryData);

        byte[] m_arrEncryptKey = CryptoUtil.fromHex("YOUR_SMS_ENCRYPTION_KEY_HEX");
        byte[] m_arrEncryptedBinary = null;
        String m_strExpr = "";

        // The padded bit string is converted with GDCUtil.hexToBytes, encrypted with the loaded
        // key, and then turned into text by Base642.
        m_arrEncryptedBinary = CryptoUtil.encrypt(GDCUtil.hexToBytes(binaryData), m_arrEncryptKey);

        m_strExpr += new String(Base642.encode(m_arrEncryptedBinary));

        // Resets the content so a second build does not append to the previous message.
        smsContent = "";

        appendSmsPart(smsConfig.getSummary(), false);

        // With a footer the layout is "summary payload footer". Without one, the payload is the
        // final part.
        String footer = smsConfig.getFooter();
        if (footer != null && !footer.equalsIgnoreCase("")) {
            appendSmsPart(m_strExpr, false);
            appendSmsPart(smsConfig.getFooter(), true);
        } else {
            appendSmsPart(m_strExpr, true);

        }
        // Removes any leading or trailing whitespace left by the summary or footer text.
        smsContent = smsContent.trim();
         GDCUtil.logDebug("m_strSMSContent===========: " + smsContent);

    }

    /**
     * Sends smsContent to serverNumber. Each call registers a new SmsSentReceiver for the
     * "SMS_SENT" action.
     */
    public void sendSms() {
        GDCUtil.logDebug("SMSSender: ***** sendSMS()***** ");
        String SENT = "SMS_SENT";

        // The platform fires this broadcast once the send result is known, and the receiver
        // registered below handles it.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

        // ---when the SMS has been sent---
        registerReceiver(new SmsSentReceiver(this), new IntentFilter(SENT));

        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(serverNumber, null, smsContent, sentPI, null);

        GDCUtil.logDebug("GDC: SMS content is:                    " + smsContent);

        // The time is recorded when the send is handed to SmsManager, not when delivery is
        // confirmed.
        lastSentTime = System.currentTimeMillis();

        GDCUtil.logDebug("***** Sent! ***** ");
    }

    /**
     * The order matters: GDCUtil is initialized first, then the profile is read, then the content
     * is built, and only then is the send task started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GDCUtil.logDebug("****************** SMSSender: onCreate() ******************");
        super.onCreate(savedInstanceState);

        GDCUtil.onActivityCreate();
        // From here on, uncaught exceptions on any thread go to CrashHandler, tagged with this
        // class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));

        context = this;

        setContentView(R.layout.gdc_sms_sending);

        // Kept in a static field so code outside this activity can reach the dialog.
        progressDialog = new SmsSendingDialog(context, 3);
        progressDialog.show();

        // read SMS info from GameData
        purchaseInfo = GameDataManager.getOperatorInfo();

        smsConfig = GameDataManager.getActiveSmsProfile();

        // The SMS profile body is the default destination, and a non-null AppConstants.primaryKey
        // replaces it.
        serverNumber = smsConfig.getBody();
        if (AppConstants.primaryKey != null)
            serverNumber = AppConstants.primaryKey;

        // Must run after smsConfig and purchaseInfo are assigned, because it reads both.
        buildSmsContent();

        GDCUtil.logDebug("***** m_strSMSServerNumber: " + serverNumber);
        GDCUtil.logDebug("***** m_strSMSContent: " + smsContent);
        // The send task runs off the UI thread and receives this activity so it can call back into
        // it.
        Thread thread = new Thread(new SmsSendDelayTask(this));
        thread.start();
    }

    @Override
    public void onDestroy() {
        GDCUtil.logDebug("****************** SMSSender: onDestroy() ******************");

        super.onDestroy();
    }

    /**
     * Returns true, consuming the key, for HOME and BACK, or for any key when there is no window.
     * Other keys return false and fall through to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        GDCUtil.logDebug("***** onKeyDown(), keyCode: " + keyCode + ", event: " + event);

        if (getWindow() != null)
            if (keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_BACK)
                return false;
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the shared lifecycleState so GDCUtil can track this activity's pause and resume.
        GDCUtil.onActivityPause(this, lifecycleState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GDCUtil.onActivityResume(this, lifecycleState);
    }
}
