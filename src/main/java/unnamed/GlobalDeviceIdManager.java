/*
 * Obtains and keeps a server-assigned global device id for this device. init reads the device
 * identifiers from DeviceInfo and restores the last id and identifiers from the "glot_gdid" record
 * store. It then sends an assign request when no id is cached, or an update request when a cached
 * identifier differs from the device. Requests run in an HttpTask on another thread, so the caller
 * must keep calling update(currentTime): onHttpCallback takes the finished response, stores the id
 * and rewrites the cache, and a failed request makes later update calls go through
 * handleHttpStatus for retries. initDone, initStarted and retryDelay are static, so every instance
 * shares them.
 */
package unnamed;

public class GlobalDeviceIdManager {

	/**
	 * Once true, init on any instance only records the DeviceInfo and returns 0.
	 */
	static boolean initDone=false;
	
	/**
	 * Set when the first init begins; an init call made while it is set but initDone is not yet
	 * set returns -23.
	 */
	static boolean initStarted=false;
	
	/**
	 * Minimum gap, in the units of currentTime given to update, between a server error and its
	 * retry. Each retry adds 5 and retries stop at 300, so starting from 15 there are at most 57
	 * retries: 15, 20, …, 295.
	 */
	static int retryDelay=15;

	/**
	 * Time at which the last failed response was seen; the retry window is measured from it.
	 */
	private long lastRequestTime;
	
	private String clientId;

	private DeviceInfo deviceInfo;

	/**
	 * Status of the last failed response, consumed by handleHttpStatus.
	 */
	int httpStatus;

	/**
	 * 1 from the start of a request until its response text is taken; update only polls the
	 * HttpTask while it is 1.
	 */
	private int callbackState;

	/**
	 * 8001 for assign, 8002 for update; tells onHttpCallback how to treat the response.
	 */
	private int requestType;

	HttpTask httpTask=null;


	private String deviceType="";
	private String deviceVersion="";

	private String advertisingId="";
	private String serialNumber="";
	private String hdIdfv="";
	private String udid="";
	private String imei="";
	private String macAddress="";

	private String globalDeviceId="";

	private String savedAid="";
	private String savedImei="";
	private String savedSerial="";
	private String savedHdIdfv="";
	private String savedMac="";
	private String savedUdid="";

	/**
	 * Seven fields joined by newlines, in this order: global id, aid, hdidfv, imei, udid, serial,
	 * mac; restoreFields reads them by the same indices.
	 */
	private String cachedRecord="";


	/**
	 * While false, triggerRequest sends nothing; it is cleared after a successful response.
	 */
	boolean connectionReady;
	/**
	 * With requestDone: requestDone false means an assign is needed, requestDone true with
	 * responseSuccess false means an update is needed, and both true means there is nothing to
	 * send.
	 */
	boolean responseSuccess;
	boolean requestDone;
	/**
	 * True after a failed response, until handleHttpStatus decides whether to retry.
	 */
	boolean awaitingResponse;
	boolean deviceInfoLoaded;


	/**
	 * Marks the connection ready so that triggerRequest will send; returns 0 on this path, and
	 * init passes that value back.
	 */
	private int createHttpTask()
	{
		int r=0;

		httpTask=new HttpTask();
		if(httpTask!=null) {
			connectionReady=true;
		} else {
			connectionReady=false;
			initStarted=false;
			r=-14;
		}

		return r;
	}

	/**
	 * Runs once per instance. Null values from DeviceInfo become empty strings, so the compareTo
	 * calls in needsRequest and updateGlobalId are never handed null arguments.
	 */
	private void loadDeviceInfo() {

		if( ! deviceInfoLoaded) {

			deviceType="android";
			deviceVersion=deviceInfo.getDeviceVersion();

			advertisingId=deviceInfo.getAdvertisingId();
			serialNumber=deviceInfo.getSerialNumber();
			hdIdfv=deviceInfo.getHdIdfv();
			udid=deviceInfo.getUdid();
			imei=deviceInfo.getImei();
			macAddress=deviceInfo.getMacAddress();

			if(advertisingId==null) advertisingId="";
			if(hdIdfv==null) hdIdfv="";
			if(imei==null) imei="";
			if(udid==null) udid="";
			if(serialNumber==null) serialNumber="";
			if(macAddress==null) macAddress="";

			deviceInfoLoaded=true;
		}
	}

	private int assignGlobalId() {
		int r=0; 
		loadDeviceInfo();
		// The device id and source id are passed as empty, so the idfv and idfa parameters are
		// left out of the query.
		sendAssignRequest(deviceType, deviceVersion, "", "", advertisingId, hdIdfv, imei, udid, serialNumber, macAddress);
		return r;
	}

	private boolean loadCache() {
		boolean r=false;

		try {
			// Record 1 is the only one read, and saveCache writes the same slot.
			RecordFile rs = ByteUtil.parseRecord("glot_gdid", false);
			if (rs != null) {
				byte[] record = rs.readRecord(1);
				if (record != null) {
					cachedRecord = new String(record, "UTF-8");
					r=true;
					rs.closeStore();
				} else {
					rs.closeStore();
				}
			}
		} catch (Exception ex) {}

		return r;
	}

	private void joinCacheFields(String globalDeviceId, String aid, String deviceId, String imei, String udid, String serialNumber, String macAddress) {
		String gdidPart, aidPart, hdidfvPart, imeiPart, udidPart, serialPart, macPart;

		// Null becomes an empty field, so the record always has seven fields; an assign request,
		// for example, stores an empty first field until the id arrives.
		gdidPart = (globalDeviceId == null || globalDeviceId == "") ? "" : globalDeviceId;
		aidPart = (aid == null || aid == "") ? "" : aid;
		hdidfvPart = (deviceId == null || deviceId == "") ? "" : deviceId;
		imeiPart = (imei == null || imei == "") ? "" : imei;
		udidPart = (udid == null || udid == "") ? "" : udid;
		serialPart = (serialNumber == null || serialNumber == "") ? "" : serialNumber;
		macPart = (macAddress == null || macAddress == "") ? "" : macAddress;

		cachedRecord = gdidPart + "\n" + aidPart + "\n" + hdidfvPart + "\n" + imeiPart + "\n" + udidPart + "\n" + serialPart + "\n" + macPart;
	}

	private void saveCache() {
		try {
			RecordFile rs = ByteUtil.parseRecord("glot_gdid", true);
			byte[] record = cachedRecord.getBytes("UTF-8");

			int recordCount = rs.getSize();
			// An empty store gets its first record appended; otherwise record 1 is overwritten in
			// place.
			if (recordCount == 0) {
				rs.append(record, 0, record.length);
			} else {
				rs.setRecord(1, record, 0, record.length);
			}
			rs.closeStore();
		} catch (Exception ex) {}
	}

	private void sendAssignRequest(String deviceType, String deviceVersion, String deviceId, String sourceId, String aid, String hdidfv, String imei, String udid, String serialNumber, String macAddress) {

		requestType=8001; // assign request


		String url = "";
		String urlParams = "";

		url = "https://gdid.service.example/assign_global_id/?";
		urlParams = "cid=" + clientId;
		urlParams  = urlParams + "&source=JavaGlot_235";

		// Only non-empty values are appended, and each is concatenated as it is.
		if (deviceType != null && deviceType != "") {
			urlParams = urlParams + "&device_type=" + deviceType;
		}
		if (deviceVersion != null && deviceVersion != "") {
			urlParams = urlParams + "&device_version=" + deviceVersion;
		}
		if (deviceId != null && deviceId != "") {
			urlParams = urlParams + "&idfv=" + deviceId;
		}
		if (sourceId != null && sourceId != "") {
			urlParams = urlParams + "&idfa=" + sourceId;
		}
		if (aid != null && aid != "") {
			urlParams = urlParams + "&aid=" + aid;
		}
		if (macAddress != null && macAddress != "") {
			urlParams = urlParams + "&mac=" + macAddress;
		}
		if (hdidfv != null && hdidfv != "") {
			urlParams = urlParams + "&hdidfv=" + hdidfv;
		}
		if (imei != null && imei != "") {
			urlParams = urlParams + "&imei=" + imei;
		}
		if (udid != null && udid != "") {
			urlParams = urlParams + "&udid=" + udid;
		}
		if (serialNumber != null && serialNumber != "") {
			urlParams = urlParams + "&sn=" + serialNumber;
		}

		// Records the identifiers being sent; onHttpCallback adds the id once the server returns
		// it.
		joinCacheFields(null, aid, hdidfv, imei, udid, serialNumber, macAddress);

		startConnection(url, urlParams);
	}

	private void sendUpdateRequest(String globalDeviceId, String deviceType, String deviceVersion, String deviceId, String sourceId, String aid, String hdidfv, String imei, String udid, String serialNumber, String macAddress) {

		requestType=8002; // update request


		String url = "";
		String urlParams = "";

		url = "https://gdid.service.example/update_device_id/?";
		urlParams = "cid=" + clientId;
		urlParams  = urlParams + "&source=JavaGlot_235";
		if (globalDeviceId != null && globalDeviceId != "") {
			urlParams = urlParams + "&global_device_id=" + globalDeviceId;
		}
		if (deviceType != null && deviceType != "") {
			urlParams = urlParams + "&device_type=" + deviceType;
		}
		if (deviceVersion != null && deviceVersion != "") {
			urlParams = urlParams + "&device_version=" + deviceVersion;
		}
		if (deviceId != null && deviceId != "") {
			urlParams = urlParams + "&idfv=" + deviceId;
		}
		if (sourceId != null && sourceId != "") {
			urlParams = urlParams + "&idfa=" + sourceId;
		}
		if (aid != null && aid != "") {
			urlParams = urlParams + "&aid=" + aid;
		}
		if (macAddress != null && macAddress != "") {
			urlParams = urlParams + "&mac=" + macAddress;
		}
		if (hdidfv != null && hdidfv != "") {
			urlParams = urlParams + "&hdidfv=" + hdidfv;
		}
		if (imei != null && imei != "") {
			urlParams = urlParams + "&imei=" + imei;
		}
		if (udid != null && udid != "") {
			urlParams = urlParams + "&udid=" + udid;
		}
		if (serialNumber != null && serialNumber != "") {
			urlParams = urlParams + "&sn=" + serialNumber;
		}

		// Builds the record with the known id, so a successful update can save cachedRecord as it
		// stands.
		joinCacheFields(globalDeviceId, aid, hdidfv, imei, udid, serialNumber, macAddress);

		startConnection(url, urlParams);
	}

	private void restoreFields() {

		if (loadCache()) {
			// Indices 0 to 6 follow the order used by joinCacheFields; a null from getField
			// becomes an empty string below.
			globalDeviceId = ByteUtil.getField(cachedRecord, 0, '\n');
			savedAid = ByteUtil.getField(cachedRecord, 1, '\n');
			savedHdIdfv = ByteUtil.getField(cachedRecord, 2, '\n');
			savedImei = ByteUtil.getField(cachedRecord, 3, '\n');
			savedUdid = ByteUtil.getField(cachedRecord, 4, '\n');
			savedSerial = ByteUtil.getField(cachedRecord, 5, '\n');
			savedMac = ByteUtil.getField(cachedRecord, 6, '\n');

			if(globalDeviceId==null) globalDeviceId="";
			if(savedAid==null) savedAid="";
			if(savedHdIdfv==null) savedHdIdfv="";
			if(savedImei==null) savedImei="";
			if(savedUdid==null) savedUdid="";
			if(savedSerial==null) savedSerial="";
			if(savedMac==null) savedMac="";
		}

	}

	/**
	 * Returns false only when the cached id exists and all six saved identifiers equal the
	 * device's current ones; it also sets the flags that triggerRequest uses to choose assign or
	 * update.
	 */
	private boolean needsRequest() {
		boolean r=true;

		if (globalDeviceId.equals("")){ //current deviceId dont have global_device_id yet.
			requestDone=false;
		} 
		else if (savedAid.compareTo(advertisingId) != 0 || savedImei.compareTo(imei) != 0 || savedSerial.compareTo(serialNumber) != 0 ||
				savedHdIdfv.compareTo(hdIdfv) != 0 || savedUdid.compareTo(udid) != 0 || savedMac.compareTo(macAddress) != 0) {
			requestDone=true;
			responseSuccess=false;
		}
		else {// cached fields match the device: nothing to send
			requestDone=true;
			responseSuccess=true;
			r=false;
		}	

		return r;
	} 


	private int updateGlobalId() {
		int r=0;

		loadDeviceInfo();

		String globId = globalDeviceId;
		String type=deviceType;
		String version=deviceVersion;
		String aid=advertisingId;
		String mac=macAddress;
		String imeiValue=imei;
		String udidValue=udid;
		String serial=serialNumber;
		String hdidfv=hdIdfv;

		// Each branch assigns the value the local already holds, so every current identifier is
		// sent together with the known id.
		if (savedHdIdfv.compareTo(hdIdfv) != 0) hdidfv=hdIdfv;
		if (savedImei.compareTo(imei) != 0) imeiValue=imei;
		if (savedMac.compareTo(macAddress) != 0) mac=macAddress;

		if (savedSerial.compareTo(serialNumber) != 0) serial=serialNumber;
		if (savedAid.compareTo(advertisingId) != 0) aid=advertisingId;
		if (savedUdid.compareTo(udid) != 0) udidValue=udid;

		sendUpdateRequest(globId, type, version, "", "", aid, hdidfv, imeiValue, udidValue, serial, mac);

		return r;
	}

	private void triggerRequest() {

		// Has no effect after a successful response, because onHttpCallback then clears
		// connectionReady.
		if (connectionReady) {
			if(!requestDone) {
				if(globalDeviceId.equals("")) { //current deviceId dont have global_device_id yet.
					assignGlobalId();
				} else { // a global id is already known: send an update
					updateGlobalId();
				}
			} else if(!responseSuccess) { // cached fields differ: send an update
				updateGlobalId();
			}
		}

	}

	private boolean isWithinRetryWindow(long currentTime)
	{
		// For example, with lastRequestTime 1000 and retryDelay 20, a call at 1015 gives 15 < 20,
		// so the caller keeps waiting.
		boolean retry=( (currentTime-lastRequestTime) < retryDelay);
		return retry;
	}

	private void handleHttpStatus(int status,long currentTime)
	{
		// 409, or 417 when an id was already known, falls to the else branch, which discards the
		// id and asks for a new one. Status codes outside 500 to 599 end the wait without a retry.
		// A 5xx response is retried once the retry window has passed.
		if(status!=409 && (status!=417 || !requestDone)) {
			if(status<500 || status>=600) {
				awaitingResponse=false;
				return;
			}
			// server error: wait until the retry delay has passed
			if(isWithinRetryWindow(currentTime)) {
				// awaitingResponse stays true, so the next update call checks again.
				return;
			}
		} else {
			// drop the cached global id and ask for a new one
			globalDeviceId="";
			// With requestDone false, triggerRequest sends an assign request instead of an update.
			requestDone=false;
		}

		awaitingResponse=false;
		// Each retry widens the gap by 5; from 300 on, the wait ends and nothing more is sent.
		if(retryDelay<300) {
			retryDelay+=5;
			triggerRequest();
		}
	}

	public int init(DeviceInfo devInfo, String pClientId)
	{
		int r=0;

		// Stored even when init does nothing else, but only used by a first init.
		deviceInfo = devInfo;

		if(!initDone) {
			if(initStarted) {
				r=-23;// already initialising
			} else {
				initStarted=true;
				clientId=pClientId;
				loadDeviceInfo();
				restoreFields();
				// When the cache already matches the device, no HttpTask is created and the cached
				// id is kept.
				if(needsRequest()) {
					r=createHttpTask();
					triggerRequest();
				}
				// Set even when the request is still in flight, so isInitialized does not mean
				// that an id has been obtained.
				initDone=true;
			}
		}

		return r;
	}

	public boolean isInitialized()
	{
		return initDone;
	}
	
	public String getGlobalId() {
		return globalDeviceId;
	}
	
	public void update(long currentTime) {

		// A pending failure takes priority over polling for a response.
		if(awaitingResponse) {
			handleHttpStatus(httpStatus,currentTime);
			return;
		}

		switch(callbackState) {
		case 1:
			onHttpCallback(currentTime);
			break;

		default:
			break;
		}
	}

	private void onHttpCallback(long currentTime) {
		String resp=null;
		int responseStatus=0;

		// The task is reset and dropped after each response, and startConnection creates a new one
		// for the next request.
		if(httpTask!=null) {
			if(httpTask.isRunning()) {
				return;
			}
			if(!httpTask.isRunning()) {

				// Read before reset, which clears the response text and bytes.
				responseStatus=httpTask.httpStatus;
				// responseText is non-null only when HttpTask got status 200 and read the whole
				// body.
				if (httpTask.responseText!=null) {
					try {

						resp=httpTask.responseText;
						callbackState=0;

					} catch (Exception ex) {
						ByteUtil.log(ex.toString());
					}					
				}

				httpTask.reset();
				httpTask=null;

			}
		} else {
			ByteUtil.log("********* GlobalDeviceIDManager: callbackFunct(): m_http==null");
		}

		switch(requestType) {

		case 8001: // assign request
			if (resp!=null) {
				// The whole response body becomes the global id.
				globalDeviceId = resp;

				joinCacheFields(resp, advertisingId, hdIdfv, imei, udid, serialNumber, macAddress);
				saveCache();

				requestDone=true;
				responseSuccess=true;
				// Stops any further requests from triggerRequest.
				connectionReady=false;

			} else {
				// Marks the id as still missing, so a retry sends another assign.
				requestDone=false;
				responseSuccess=false;

				httpStatus=responseStatus;
				// Start of the retry window that isWithinRetryWindow checks.
				lastRequestTime=currentTime;
				awaitingResponse=true;

			}

			break;

		case 8002: // update request
			if (resp!=null) {
				saveCache();

				requestDone=true;
				responseSuccess=true;
				connectionReady=false;

			} else {
				// Keeps requestDone true, so a retry sends another update and a 417 clears the id
				// in handleHttpStatus.
				requestDone=true;
				responseSuccess=false;

				httpStatus=responseStatus;
				lastRequestTime=currentTime;
				awaitingResponse=true;
			}

			break;

		default:
			break;
		}//end switch

	}

    protected void startConnection(String pUrl, String pParams) {

    	// Reuses any existing task; connectGet first waits for that task's running request to
    	// finish.
    	if(httpTask==null) {
    		httpTask=new HttpTask();
    	}
    	
		// Makes update poll the task until its request finishes.
		callbackState=1;
    	httpTask.connectGet(pUrl, pParams);
    }

}
