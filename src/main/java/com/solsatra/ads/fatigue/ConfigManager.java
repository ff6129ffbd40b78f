/*
 * Keeps the configuration index and encrypted config records in RMS storage, and feeds the chosen
 * config into OfflineStore, CrmManager, the game section and the news feeds. startInitialize and
 * requestConfigs each hand one command to a ConfigWorker thread, which runs initialize or
 * fetchConfigs and then flags resultReady for getResult to report. The cached list is static state
 * shared by every instance, and the static loadAllowed flag keeps cache reads out while a download
 * is running. Records and the index share one container: length prefix, payload and checksum,
 * encrypted with credential, so credential must be set before anything is read or written.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.util.CoreUtils;
import com.solsatra.util.JsonUtils;
import com.solsatra.util.RmsStorage;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.federation.services.ClientConfigService;
import com.solsatra.request.auth.DeviceInfoRequest;
import com.solsatra.request.config.ProfileConfigRequest;
import com.solsatra.http.HttpResponse;
import com.solsatra.sdk.crypto.Digest;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.android.gdc.R;

import midlet.rms.store.RecordStorageException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager
{

	final private static int CONFIGS_PARAM = 1;

	/**
	 * Cleared at the start of fetchConfigs and set again only when the first download gives a
	 * result; checkCachedConfig returns -11 while it is false.
	 */
	private static boolean loadAllowed = true;
	/**
	 * Set once loadConfigIndex succeeds, so the index is read from storage at most once per
	 * process unless that read fails.
	 */
	private static boolean localDataLoaded = false;
	private static boolean persistEnabled = true;

	static ConfigManager instance = null;
	private static boolean autoRefresh = true;

	/**
	 * loadUserProfile clears this before each profile load and setProfileReady sets it to true,
	 * so every loadUserProfile call waits for its own load.
	 */
	private static boolean profileReady = false;

	/**
	 * Runs on the worker thread. It decrypts the bundled default config, applies the newest cached
	 * config (or the default if there is none) to OfflineStore and CrmManager, and when a session
	 * is active ensures the user profile belongs to the current identity and reports device info.
	 * Problems are written to errorLog and hasError, and the return value is always 0, which
	 * ConfigWorker stores in status.
	 */
	int initialize(String defaultConfigPath, String serial) {
		int ret = 0;
		errorLog = "";
		hasError = false;
		offlineInitialized = false;
		crmInitialized = false;
		profileInitialized = false;
		offlineConfigApplied = false;
		offlineRefreshed = false;
		crmRefreshed = false;
		itemsRefreshed = false;
		boolean defaultReadSuccessful = true;

		byte defaultGameConfig[] = null;

		// Looks the path up on the class path first and falls back to the packaged raw resource
		// when nothing is found there.
		InputStream inputStream = defaultConfigPath.getClass().getResourceAsStream(defaultConfigPath);
		if(inputStream == null){
			inputStream = GDCUtil.getContext().getResources().openRawResource(R.raw.initialfeed);
		}


		try {


			defaultGameConfig = new byte[inputStream.available()];

			inputStream.read(defaultGameConfig);

			inputStream.close();

		} catch (Exception e) {
			CoreUtils.logInfo("Error in read file default game config");
			defaultReadSuccessful = false;
		}

		if(defaultReadSuccessful){
			// Uses the credential set by startInitialize; if decryption or the checksum check
			// fails, defaultConfig stays null and every default fallback below is skipped.
			byte[] decrypted = decryptConfig(defaultGameConfig, credential);
			if (decrypted == null) {
				this.hasError=true;
				this.errorLog += "Default config failed to decrypt,";
			}else{
				defaultConfig = new String(decrypted);
			}
		}
		// A first run with no stored index gets -14 here, because loadConfigIndex returns -7 when
		// the index record is missing.
		ret = initLocalData();
		if (ret == -14) {
			errorLog += "Could not init local data,";
		}

		// Drops expired entries before the count is taken, so an expired config is never applied
		// here.
		deleteExpiredConfigs();

		int cachedfiles =  checkCachedConfig();
		String cachedConfig = null;
		if(cachedfiles>0)
		{
			cachedConfig = readCachedConfig();
		}

		if (cachedConfig != null && cachedfiles>0) {
			loadGameConfig(cachedConfig);
			offlineConfigApplied = true;
			loadNewsfeeds(cachedConfig);
			ret = OfflineStore.getInstance().load(cachedConfig);

			if( ret != 0)
			{
				errorLog += "OfflineItems failed to initialize with the cached game config, err: ";
				errorLog += ret;
				errorLog += ",";

				// The game section and CrmManager keep the cached config; only OfflineStore falls
				// back to the default config.
				if(defaultConfig != null){
					ret = OfflineStore.getInstance().load(defaultConfig);
					if (ret != 0) {
						errorLog += ("Error initializing OfflineItems with the default game config,");
						this.hasError = true;
					}else{
						errorLog += ("OfflineItems initialized with the default game config\n");
						offlineInitialized = true;
					}
				}
			}
			else
			{
				errorLog += "OfflineItems initialized with the cached game config,";
				offlineInitialized = true;
			}
			// CrmManager is reset before it loads a cached config, while the default-config branch
			// below loads without a reset and passes false as the second argument.
			CrmManager.getInstance().reset();
			ret = CrmManager.getInstance().loadConfig(cachedConfig,true);

			if(ret != 0) {
				errorLog += "\nCrmManager failed to initialize,";
			}else{
				crmInitialized = true;
			}
		}
		else
		{
			if(defaultConfig != null)
			{
				errorLog +="Error getting a stored config, the CrmManager will not be Initialized and Offline Items and IAP will be using the default game config \n";
				loadGameConfig(defaultConfig);
				offlineConfigApplied = true;
				ret = OfflineStore.getInstance().load(defaultConfig);
				if( ret != 0){
					errorLog +=("Error initializing OfflineItems with the default game config,");
					this.hasError = true;
				}else{
					offlineInitialized = true;
				}
				ret = CrmManager.getInstance().loadConfig(defaultConfig,false);
				if(ret != 0) {
					errorLog += "\nCrmManager failed to initialize,";
				}else{
					crmInitialized = true;
				}
			}
		}

		// If the profile on record holds a different credential than the current session identity,
		// all cached configs are cleared and the profile is reset, so it is loaded again below.
		if (getSession() != null && getSession().isSessionActive()) {				

			boolean hasProfile=false;
			UserProfile up = UserProfile.getInstance();
			if (up.isReady()) {
				String currentCredential = getSession().getIdentity()
						.toString();
				JSONObject fromUserProfile = new JSONObject();
				up.getProfileField("credential", fromUserProfile);
				String fromUser = null;
				try {
					fromUser = fromUserProfile.getString("credential");
				} catch (JSONException e) {
					CoreUtils.logException(e);
				}
				hasProfile = true;

				if (!currentCredential.equals(fromUser)) {
					clearConfigs();
					UserProfile.reset();
					hasProfile = false;
					up = UserProfile.getInstance();
				}
			}
			
			if (!hasProfile) {
				
				// Blocks until setProfileReady has been called, and only then reads the profile
				// result.
				loadUserProfile(up, "me");
				int resultUserProfile = up.getLastResult();
				if (resultUserProfile == 0) {
					profileInitialized = true;					
					String countryStr = "";
					String modelStr = "";
					String carrierStr = "";
					String downloadCodeStr = "";
					// The SIM country is skipped in airplane mode; a null or empty value falls
					// back to the device country.
					if (!DeviceUtils.isAirplaneModeOn()){
						countryStr = DeviceUtils.getSimCountryIso();
					}else{
						countryStr = null;
					}
					if (countryStr == null || countryStr.isEmpty()) {
						countryStr = DeviceUtils.getCountry();
					}

					modelStr = DeviceUtils.getDeviceModel();
					carrierStr = DeviceUtils.getSimOperator();
					// A null carrier or "0", and a null or empty serial key, are sent as the
					// literal "NULL".
					if (carrierStr == null || carrierStr.equals("0")) {
						carrierStr = "NULL";
					}
					downloadCodeStr = DeviceUtils.getSerialKey();
					if (downloadCodeStr == null || downloadCodeStr.equals("")) {
						downloadCodeStr = "NULL";
					}
					// The serial argument is sent as the language; this is the language code
					// passed to startInitialize.
					PendingRequest senderRequest = getSession().getAuthService()
							.setDeviceInfo(
									new DeviceInfoRequest()
											.setLanguage(serial)
											.setCarrier(carrierStr)
											.setCountry(countryStr)
											.setModel(modelStr)
											.setDownloadCode(downloadCodeStr),
									"hestiaSetDeviceInfo", null);
					getHttpResponse(senderRequest);
				}else {
					this.hasError = true;
					this.errorLog += "UserProfile failed to initialize with error ";
					this.errorLog += resultUserProfile;
					this.errorLog += ",";
				}					
			}
		}
		
		return 0; 
	}


	// Runs the refresh on the shared instance
	int fetchInstanceConfigs(int count) {
		return getInstance().fetchConfigs(count);
	}

	/**
	 * Downloads up to count configs in order and reuses the stored etags. Index 0 asks for the
	 * current profile config. Each later index asks for the config that follows the previous
	 * cached entry's expiry. A 304 leaves the cache unchanged, while a 200 (stored in status as 0)
	 * replaces entry i and everything after it with the new download. The returned value is the
	 * last removeConfigsFrom or saveConfig code.
	 */
	private int fetchConfigs( int count){	
		hasError=false;
		refreshed=false;
		errorLog = "";
		offlineRefreshNeeded = false;
		// Keeps checkCachedConfig and refreshFromCache out of the cache while entries are being
		// replaced; only the outcomes for index 0 set it back.
		loadAllowed = false;
		int ret=0;

		initLocalData();
		deleteExpiredConfigs();

		PendingRequest senderRequest;
		ClientConfigService crsService = getSession().getStoreService();
		for (int i = 0; i < count; ++i) {
			String clientConfig=null;
			HttpResponse hr;
			// Element 2 of an entry is its stored etag; the string "null" means none was stored,
			// and a missing entry also sends null.
			if(cachedConfigs.size() > i){
				clientConfig = ((String) ((Vector) cachedConfigs.elementAt(i))
						.elementAt(2));
				if(clientConfig.equals("null")){
					clientConfig = null;
				}
			}
			if(i==0){
				senderRequest = crsService.getClientConfig(
						new ProfileConfigRequest()
						.setProfileName("myprofile")
						.setClientConfig(clientConfig),
						"hestiaRefreshConfig", null);
				hr = getHttpResponse(senderRequest);
				if (hr.getStatusCode() == 200) {
					this.status =0;
				} else {
					this.status = hr.getStatusCode();
				}
			}
			else if(cachedConfigs.size() < i){
				senderRequest = crsService.getClientConfig(
						new ProfileConfigRequest()
						.setProfileName("myprofile")
						.setClientConfig(clientConfig),
						"hestiaRefreshConfig", null);
				hr = getHttpResponse(senderRequest);
				if (hr.getStatusCode() == 200) {
					this.status =0;
				} else {
					this.status = hr.getStatusCode();
				}
				i--;
				count--;
			}
			else{	
				// Asks for the config valid just after the expiry of entry i-1. For example, a
				// stored expiry of 5000 seconds becomes a request for 5150, formatted as a UTC
				// time string.
				Vector lConfig = (Vector) cachedConfigs
						.elementAt(i-1);
				long t = Long.parseLong((String) lConfig.elementAt(0));
				// An entry with the fixed no-expiry value has nothing after it, so the loop stops.
				if (t == defaultExpiry) {
					break;
				}
				t += CONFIG_SAFE_INTERVAL;
				String time = formatTimestamp(String.valueOf(t));

				senderRequest = crsService
						.getClientConfig(
								new ProfileConfigRequest().setTimestamp(time)
										.setClientConfig(clientConfig),
								"hestiaRefreshConfig", null);
				hr = getHttpResponse(senderRequest);
				if (hr.getStatusCode() == 200) {
					this.status =0;
				}
				else {
					this.status = hr.getStatusCode();
				}
			}

			int i_status = getStatus();
			setAutoRefresh(true);
			// 304 means the stored etag is still current, so nothing needs reapplying.
			if (i_status == 304) {
				if(i==0){
					loadAllowed = true;
				}
				refreshed = true;
				offlineRefreshNeeded = false;
			} else if (i_status == 0) {		
				// The new download replaces entry i and everything after it, because those later
				// entries were derived from the older data.
				if (cachedConfigs.size() > i) {
					ret = removeConfigsFrom(i);
				}
				String result = null;
				String etag = null;

				etag = hr.getEtag();
				if(etag == null){
					etag = "null";
				}
				result = hr.getText();
				ret = saveConfig(result, etag);
				if (ret != 0) {
					refreshed = false;
					this.hasError = true;
					this.errorLog += "Config not stored";
					offlineRefreshNeeded = false;
					if(i==0){
						loadAllowed = true;
					}
				}
				else if(i==0){
					loadAllowed = true;
					offlineRefreshNeeded = true;
				}
				if (ret == 0) {
					refreshed = true;
				}
			} else {
				setAutoRefresh(false);
				if(i==0){
					refreshed = false;
					this.hasError = true;
					errorLog += "Failed to download config, error: " + i_status;
					offlineRefreshNeeded = false;
					loadAllowed = true;
				}
			}
		}
		logRefreshResult();
		return ret;
	}

	private void logRefreshResult(){
		if(!hasError){
			CoreUtils.logInfo("Configs Succesfully Refreshed");
		}else{
			CoreUtils.logInfo("Config Refresh Failed");		
		}

		// Runs on the singleton, so the configs just saved are applied on this worker thread
		// before it finishes.
		if(offlineRefreshNeeded){
			ConfigManager.getInstance().refreshFromCache();
		}
	}

	private HttpResponse getHttpResponse(PendingRequest senderRequest)
	{
		return waitForResult(senderRequest).getResponse();
	}

	/**
	 * Polls every 10 ms with no time limit; an interrupt is printed and polling continues.
	 */
	private RequestResult waitForResult(PendingRequest senderRequest)
	{
		while (!senderRequest.isDone()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return senderRequest.getResponse();
	}

	// Blocks until setProfileReady() has been called
	private void loadUserProfile(UserProfile up, String profile) {
		ConfigManager.profileReady = false;
		up.init(getSession(), credential);
		while(!ConfigManager.profileReady){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setProfileReady(){		
		ConfigManager.profileReady = true;
	}

	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" text in the default time zone, adds the zone's raw offset
	 * and returns seconds, which is the unit stored in the index. It returns 0 on a parse error.
	 */
	private long parseTimestamp(String timeString) {
		Date d;
		try {
			d = dateFormat.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return (d.getTime() + (long) (TimeZone.getDefault().getRawOffset())) / 1000;
	}

	/**
	 * Reverses parseTimestamp: it turns seconds into milliseconds, subtracts the raw offset,
	 * formats the result and appends "Z".
	 */
	private String formatTimestamp(String timestamp) {
		long time = Long.parseLong(timestamp) * 1000L - TimeZone.getDefault().getRawOffset();
		Date date = new Date(time);
		return dateFormat.format(date) + "Z";
	}

	// Removes every entry from startIndex to the end of the list
	private int removeConfigsFrom(int startIndex) {
		int ret = 0;
		// The index does not advance because each removal shifts the next entry into slot i.
		// Storage delete errors are ignored.
		for (int i = startIndex; i < cachedConfigs.size(); ) {
			final Vector lConfig = (Vector) cachedConfigs.elementAt(i);
			try {
				RmsStorage.deleteRecordStore((String) (lConfig.elementAt(1)));
			} catch (Exception e) {
			}
			cachedConfigs.removeElementAt(i);
		}
		// When every entry is gone, saveConfigIndex deletes the index record and returns -12, so
		// clearConfigs reports -12.
		ret = saveConfigIndex();
		return ret;
	}

	private int initLocalData() {
		int ret = 0;
		if (!localDataLoaded) {
			ret = loadConfigIndex();
			if (ret != 0) {
				localDataLoaded = false;
				return -14;
			}
		}
		localDataLoaded = true;
		return ret;
	}


	/**
	 * Allows one command at a time: it returns false while a worker is running. ConfigWorker
	 * clears running and sets resultReady when it ends.
	 */
	private boolean startRequest(Object[] params) {
		boolean result = false;
		if (!running) {
			running = true;
			command = (Integer) params[0];
			new ConfigWorker(this, params).start();
			result = true;
		}
		return result;
	}


	/**
	 * Encrypts the downloaded JSON into a record named "config" plus its expiry in seconds, and
	 * records the entry in the index. It returns -12 for an empty download, -2 if encryption fails
	 * and -6 if the record cannot be written. A JSONException is logged and returns 3 with
	 * nothing stored.
	 */
	private int saveConfig(String jsonData, String etag) {
		int ret = 0;
		if(jsonData == null || jsonData.equals("[]")){
			ret = -12;//return code for notification to the refresh thread that the content of config was empty
		}
		else
		{
			String expiry = "null";
			try {									
				// The expiry is read from the first object after trimArrayBrackets; a JSON null
				// keeps the "null" default.
				Object o = new JSONObject(JsonUtils.trimArrayBrackets(jsonData)).get("expiry");
				if(o == null)
				{
					CoreUtils.logInfo("config invalid: missing expiry field");
					return 3;
				}
				if(o != JSONObject.NULL)
					expiry = (String)o;
				byte[] encryptedData = encryptConfig(jsonData.getBytes(), credential);
				if (encryptedData == null) {
					ret = -2;
					return ret;
				}
				if (persistEnabled) {
					long timestamp;
					// With no expiry, the fixed value 2145938400 is used, which is also the value
					// that stops fetchConfigs.
					if (expiry.length() > 0 && !expiry.equals("null")) {
						timestamp = parseTimestamp(expiry);
					} else {
						timestamp = Long.parseLong("2145938400");
					}
					// An entry with the same expiry replaces the old one, so two configs with
					// equal expiry share one record name.
					String finalFilename = "config" + timestamp;
					Vector lConfig = new Vector();
					lConfig.addElement(String.valueOf(timestamp));
					lConfig.addElement(finalFilename);
					lConfig.addElement(etag);

					try {
						RmsStorage.saveRecordDefault(finalFilename, encryptedData);
					} catch (Exception e) {
						ret = -6;
						return ret;
					}

					// The index is written after the record, and its result is not checked here.
					storeConfigEntry(lConfig);
					saveConfigIndex();
				}
			} catch (JSONException e) {
				CoreUtils.logException(e);
				ret = 3;
			}
		}
		return ret;
	}

	/**
	 * Decrypts a stored container and checks it. It reads a 4-byte little-endian length n, treats
	 * the bytes after n+4 as the ISO-8859-1 checksum text, and recomputes the checksum over the
	 * first n+4 bytes. It returns the n payload bytes, or null with status -3 on any mismatch or
	 * bad length.
	 */
	private byte[] decryptConfig(byte[] encryptedData, String credential) {
		byte[] decryptedData = null;

		try {
			decryptedData = CoreUtils.xxteaDecrypt(encryptedData,
					credential,
					true);
		} catch (Exception e) {
			status = -3;
			return null;
		}

		if (decryptedData == null) {
			status = -3;
			return null;
		} else {
			if (decryptedData.length < 4) {
				status = -3;
				return null;
			}
			// The length must fit inside the buffer after the 4-byte prefix; for example, a
			// 22-byte plaintext allows n up to 18.
			int origLength = CoreUtils.readIntLe(decryptedData, 0);
			if (origLength < 0 || origLength > decryptedData.length - 4) {
				status = -3;
				return null;
			}
			// With 22 decrypted bytes and n = 10, the trailing 22 - 10 - 4 = 8 bytes are the
			// checksum.
			byte[] crc = new byte[decryptedData.length - origLength - 4];
			CoreUtils.copyBytesAt(decryptedData, origLength + 4, crc);
			String data = null;
			try {
				data = new String(crc, "ISO-8859-1");
			} catch (Exception e) {
				return null;
			}
			byte[] data2 = new byte[origLength + 4];
			System.arraycopy(decryptedData, 0, data2, 0, data2.length);

			Digest.init();
			try {
				Digest.update(new String(data2, "ISO-8859-1"), "ISO-8859-1");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}

			String computedCrc = Digest.digest();
			if (computedCrc == null || !computedCrc.equals(data)) {
				status = -3;
				return null;
			}

			byte[] resultDecr = new byte[origLength];
			CoreUtils.copyBytesAt(data2, 4, resultDecr);
			status = 0;
			return resultDecr;
		}
	}

	/**
	 * Builds the container that decryptConfig checks: a 4-byte little-endian length, the data,
	 * then the checksum text of those first length+4 bytes in ISO-8859-1, all encrypted with
	 * credential. It returns null if any step fails.
	 */
	private byte[] encryptConfig(byte[] data, String credential) {
		byte[] encryptedData = null;
		int length = data.length;

		byte[] result = new byte[length + 4];
		CoreUtils.writeIntLe(result, 0, length);
		CoreUtils.copyBytes(result, 4, data);
		Digest.init();
		try {
			Digest.update(new String(result, "ISO-8859-1"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			CoreUtils.logInfo(e.toString());
			return encryptedData;
		}
		String crc = Digest.digest();
	
		byte[] crcBytes;
		try {
			crcBytes = crc.getBytes("ISO-8859-1");
		} catch (Exception e) {
			return encryptedData;
		}

		int crcLen = crcBytes.length;		
		// For 10 data bytes and an 8-character checksum, the buffer is 10 + 4 + 8 = 22 bytes.
		byte[] dataToEncrypted = new byte[length + 4 + crcLen];

		CoreUtils.writeIntLe(dataToEncrypted, 0, length);
		CoreUtils.copyBytes(dataToEncrypted, 4, data);
		CoreUtils.copyBytes(dataToEncrypted, length + 4, crcBytes);
		
		try {
			encryptedData = CoreUtils.xxteaEncrypt(dataToEncrypted,
					credential,
					true);
		} catch (Exception e) {
			CoreUtils.logInfo("Hestia encrypt config fail");
		}

		return encryptedData;

	}

	/**
	 * Serialises every entry as "expiry;filename;etag;" (for example "5000;config5000;null;") and
	 * stores it encrypted under "filesConfig". It returns -2 or -6 on encryption or write failure.
	 */
	private int saveConfigIndex() {
		int ret = 0;
		String result = "";

		for (int i = 0; i < cachedConfigs.size(); ++i) {
			Vector lConfig = (Vector) cachedConfigs.elementAt(i);
			result += lConfig.elementAt(0) + ";";
			result += lConfig.elementAt(1) + ";";
			result += lConfig.elementAt(2) + ";";
		}
		if(!cachedConfigs.isEmpty()){
			byte[] data = encryptConfig(result.getBytes(), credential);
			if (data == null) {
				ret = -2;
			} else {
				try {
					RmsStorage.saveRecordDefault("filesConfig", data);
				} catch (Exception e) {
					ret = -6;
				}
			}
		}else{
			// An empty index deletes the record instead of writing it, and -12 is returned.
			try {
				RmsStorage.deleteRecordStore("filesConfig");				
			} catch (RecordStorageException e) {
			}
			ret = -12;
		}
		return ret;
	}

	/**
	 * Entries are keyed by their expiry string: a match replaces the entry in place, and anything
	 * new goes to the end, so list order is insertion order.
	 */
	private void storeConfigEntry(Vector lConfig) {
		String key = (String) lConfig.elementAt(0);
		for (int len = 0; len < cachedConfigs.size(); len++) {
			final Vector lcConfig = (Vector) cachedConfigs.elementAt(len);
			final String lcKey = (String) lcConfig.elementAt(0);
			if (key.equals(lcKey)) {
				cachedConfigs.setElementAt(lConfig, len);
				return;
			}
		}
		cachedConfigs.addElement(lConfig);
	}

	/**
	 * Rebuilds cachedConfigs from the index record by reading three ';'-terminated fields per
	 * entry. It returns -7 when there is no record, -3 when it cannot be decrypted, and -1 for a
	 * truncated triple, in which case the earlier entries are already added.
	 */
	private int loadConfigIndex() {
		int pos;
		int ret = -1;
		byte[] data = RmsStorage.loadRecord("filesConfig");
		if (data == null) {
			return -7;
		}
		byte[] decryptedData = decryptConfig(data, credential);

		if (decryptedData == null) {
			ret = -3;
		} else {
			String conf = new String(decryptedData);
			while ((pos = conf.indexOf(";")) >= 0) {
				String expires = conf.substring(0, pos);
				conf = conf.substring(pos + ";".length());

				pos = conf.indexOf(";");
				if (pos < 0)
					return ret;
				String filename = conf.substring(0, pos);
				conf = conf.substring(pos + ";".length());
				pos = conf.indexOf(";");
				if (pos < 0)
					return ret;
				String etag = conf.substring(0, pos);
				conf = conf.substring(pos + ";".length());

				Vector lConfig = new Vector();

				lConfig.addElement(expires);
				lConfig.addElement(filename);
				lConfig.addElement(etag);
				storeConfigEntry(lConfig);
			}
			ret = 0;
		}
		return ret;
	}

	/**
	 * Deletes every cached record and the index record itself.
	 */
	private int clearConfigs() {
		return removeConfigsFrom(0);
	}
	////////////////////////////////////////////////////////////////////	


	private final int defaultExpiry = 2145938400;
	int command;
	private String defaultConfig = null;
	/**
	 * Static and written both by the worker thread and by decryptConfig and readCachedConfig, so
	 * it holds whichever result was written last.
	 */
	static int status;
	private final int stateIdle = 0, stateActive = 1, stateFailed = 2;
	boolean running=false, resultReady=false;
	/**
	 * Shared by parseTimestamp and formatTimestamp; the "Z" is appended separately when
	 * formatting.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Each element is a Vector of three strings: expiry in seconds, record name, and etag or
	 * "null".
	 */
	private static Vector cachedConfigs;
	private boolean offlineInitialized = false;
	private boolean crmInitialized = false;
	private boolean profileInitialized = false;
	private boolean offlineConfigApplied = false;
	private boolean refreshed;
	private boolean offlineRefreshed;
	private boolean crmRefreshed;
	private boolean itemsRefreshed;
	private boolean hasError;
	private boolean refreshingFromCache = false;
	private String credential = null;
	/**
	 * Added to an expiry in seconds before the next config is requested.
	 */
	private final static int CONFIG_SAFE_INTERVAL = 150;
	JSONObject gameConfig = new JSONObject();
	private String errorLog;
	JSONArray newsFeeds = null;
	private boolean offlineRefreshNeeded;

	// Every new instance starts with an empty config index
	public ConfigManager() {
		// Because the list is static, creating another instance replaces the index that every
		// instance sees.
		cachedConfigs = new Vector();
	}

	public static ConfigManager getInstance(){
		if(instance==null){
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Queues command 1 on a worker thread; false means another command is still running.
	 */
	public boolean requestConfigs(int count) {
		return startRequest(new Object[] {
				CONFIGS_PARAM, new Integer(count)
		});
	}

	/**
	 * The credential comes from the user profile's encryption key when there is one, otherwise
	 * from the first argument. It must be set before initialize decrypts anything.
	 */
	public boolean startInitialize(String CDRDefaultFile, String resourceFile, String languageCodeSet) {
		if(UserProfile.getInstance().getEncryptionKey() != null)
			credential = UserProfile.getInstance().getEncryptionKey();
		else
			credential = CDRDefaultFile;
		return startRequest(new Object[] {
				0,resourceFile ,languageCodeSet
		});
	}

	public String getCredential(){
		return credential;
	}

	public ServiceClient getSession() {
		return (ServiceClient) DeviceUtils.getSdkProvider();
	}

	public int getStatus() {
		return status;
	}

	public String getErrorLog(){
		return errorLog;
	}

	public boolean isRefreshed(){
		return this.refreshed;
	}

	public boolean isOfflineRefreshed(){
		return this.offlineRefreshed;
	}

	/**
	 * Returns the finished command once and then -1 until another command completes.
	 */
	public int getResult() {
		if (resultReady) {
			resultReady = false;
			return command;
		}
		return -1;
	}

	/**
	 * Returns -11 while a fetch holds loadAllowed, 0 if the index cannot be loaded, otherwise the
	 * number of cached entries.
	 */
	public int checkCachedConfig(){
		if(!loadAllowed)
			return -11;
		if(initLocalData() != 0)
			return 0;
		return cachedConfigs.size();
	}

	/**
	 * Applies cached entry 0 to the game section, news feeds, OfflineStore and CrmManager. It
	 * returns -11 during a fetch, -12 when the cache is empty or unreadable, and otherwise the
	 * CrmManager result, which overwrites the OfflineStore result.
	 */
	public int refreshFromCache(){

		offlineRefreshed = false;
		crmRefreshed = false;
		itemsRefreshed = false;

		int ret=0;

		int size = checkCachedConfig();
		if(size == -11)
			return -11;
		if(size == 0)
		{
			this.hasError = true;
			errorLog += "No cached config available";
			offlineRefreshed = false;
			crmRefreshed = false;
			itemsRefreshed = false;
			return -12;
		}
		else
		{
			String config = readCachedConfig();
			if(config != null)
			{
				loadGameConfig(config);
				refreshingFromCache = true;
				loadNewsfeeds(config);
				// Uses loadChecked here, while initialize uses load.
				ret = OfflineStore.getInstance().loadChecked(config);
				if(ret != 0)
				{
					this.hasError = true;
					this.errorLog += "Failed to refresh offline items with cached config, error: " + ret;
					offlineRefreshed = false;
				}
				else
					offlineRefreshed = true;

				CrmManager.getInstance().reset();
				ret = CrmManager.getInstance().loadConfig(config,true);

				if(ret != 0)
				{
					errorLog += "Failed to refresh crm manager with cached config, error: " + ret;
					crmRefreshed = false;
				}
				else
					crmRefreshed = true;
			}
			else
				return -12;
		}
		return ret;
	}

	/**
	 * Does nothing and returns 0 when no default config was decrypted; unlike refreshFromCache it
	 * leaves the news feeds untouched.
	 */
	public int refreshFromDefault(){
		int ret=0;

		if (defaultConfig != null) {
			offlineRefreshed = false;
			crmRefreshed = false;
			itemsRefreshed = false;

			loadGameConfig(defaultConfig);
			refreshingFromCache = true;
			ret = OfflineStore.getInstance().loadChecked(defaultConfig);
			if( ret != 0)
			{
				this.hasError = true;
				this.errorLog += "Failed to refresh offline items with default config, error: " + ret;
				offlineRefreshed = false;
			}
			else
				offlineRefreshed = true;
			CrmManager.getInstance().reset();
			ret = CrmManager.getInstance().loadConfig(defaultConfig,true);
			if(ret != 0)
			{
				errorLog += "Failed to refresh crm manager with default config, error: " + ret;
				crmRefreshed = false;
			}
			else
				crmRefreshed = true;
		}
		return ret;		
	}
	
	/**
	 * Needs an active session. It takes the server time, divides it by 1000, and removes every
	 * entry whose stored expiry is earlier, along with its record. If the list ends up empty, the
	 * default config is applied.
	 */
	public void deleteExpiredConfigs(){
		if(getSession() == null || !getSession().isSessionActive()){
			return;
		}
		
		PendingRequest senderRequest = getSession().getSessionStore().requestPandora(getSession(),
						"hestiaGetServerTimestamp", null);
		if(senderRequest == null){
			GDCUtil.logDebug("-----Hestia-----" + "DeleteExpiredConfigs failed");
			
		}else{
			HttpResponse hr;
			hr = getHttpResponse(senderRequest);
		
		
			if (hr.getStatusCode() != 200) {

				GDCUtil.logDebug("-----Hestia-----" + "DeleteExpiredConfigs GetHttpResponseCode: "+hr.getStatusCode());
				return;
			}

			long serverTimestamp = 0;
			long time_nano = Long.parseLong(hr.getText());
			serverTimestamp = time_nano/1000;
			for (int i = 0; i < cachedConfigs.size(); ++i) {
				final Vector lConfig = (Vector) cachedConfigs
						.elementAt(i);
				long expirationTimestamp = Long
						.parseLong((String) lConfig.elementAt(0));
				if ((expirationTimestamp < serverTimestamp)) {

					try {
						RmsStorage.deleteRecordStore((String) (lConfig
								.elementAt(1)));
					} catch (Exception e) {
						// error deleting the recordstore
					}
					// Decrementing i rechecks the entry that has shifted into this slot.
					cachedConfigs.removeElementAt(i);
					--i;
				}
			}
			saveConfigIndex();
			// saveConfigIndex has already deleted the index record at this point, because the list
			// is empty.
			if(cachedConfigs.size() == 0){
				refreshFromDefault();
			}
		}
	}

	/**
	 * Always reads entry 0, so callers must first make sure the list is not empty. It sets status
	 * to -5 for a missing record and -3 for a failed decryption.
	 */
	public String readCachedConfig(){
		byte[] data = RmsStorage.loadRecord((String) ((Vector) cachedConfigs.elementAt(0)).elementAt(1));
		if (data == null) {
			status = -5;
			return null;
		}
		byte[] decryptedData = decryptConfig(data, credential);
		if (decryptedData == null) {
			status = -3;
			return null;
		}
		String cachedConfig = new String(decryptedData);
		return cachedConfig;
	}
	
	/**
	 * Keeps the previous gameConfig when the config has no "game" object or fails to parse.
	 */
	private void loadGameConfig(String config)
	{
		if(config != null)
		{
			try {
				String configMarked = JsonUtils.trimArrayBrackets(config);
				JSONObject confObject = new JSONObject(configMarked);
				if(confObject.has("game")){
					gameConfig = confObject.getJSONObject("game");
				}
				
			} catch (JSONException e) {
				CoreUtils.logException(e);
			}
		}
	}
	
	/**
	 * Parses the string after trimArrayBrackets; any JSONException leaves newsFeeds as it was.
	 */
	private void loadNewsfeeds(String config){
		try {
			JSONObject config_obj = new JSONObject(JsonUtils.trimArrayBrackets(config));
			if(config_obj.has("newsfeeds")){
				newsFeeds = config_obj.getJSONArray("newsfeeds");
			}
		} catch (JSONException e) {
		}
		
	}

	/**
	 * Stores the negation of the argument, so setAutoRefresh(true) leaves autoRefresh false.
	 */
	public void setAutoRefresh(boolean disable){
		autoRefresh = !disable;		
	}
}
