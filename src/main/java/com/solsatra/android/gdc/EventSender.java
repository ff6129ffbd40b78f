/*
 * Uploads queued analytics events in a loop on its own worker thread, driven by the state field: 0
 * builds the EventUploader, 1 picks the next stored message, and 2 hands it to the uploader. A
 * message is loaded from CircularSynchronizer queue 1, then 0. It is trimmed at the first
 * game-version change and to TrackerBase.maxEvents, stamped with device and session parameters,
 * and sent as JSON. Batch queue 2 is never uploaded directly. Its events are merged and promoted
 * into the normal event queue, or put back. onResponse moves the state on and decides, through
 * handleStatusCode, whether stored events are kept for a retry, trimmed, saved as refused or
 * dropped.
 */
package com.solsatra.android.gdc;

import android.os.SystemClock;

import com.solsatra.android.wrapper.DeviceUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSender extends TrackerBase implements Runnable
{
	/**
	 * Created in state 0 with this object as its listener; its replies come back through
	 * onResponse.
	 */
	private EventUploader uploader;
	/**
	 * Elapsed-realtime reading taken when the server asked for a delay; isDelayed measures from
	 * it.
	 */
	private long delayStartMs;

	private DeviceInfo config;
	private Thread senderThread = null;
	/**
	 * False until the first batch-queue pass ends. On that first pass every leftover batch event
	 * is promoted whatever its count; after it, leftovers go back to the batch queue.
	 */
	protected boolean batchPromoted = false;
	private boolean stopped;

	private EventPayload currentMessage;
	/**
	 * Failed sends in a row for the current message; reset to 0 on success or once
	 * TrackerBase.maxRetries is reached.
	 */
	private int retryCount = 0;

	/**
	 * Worker state read by run: 0 = no uploader yet, 1 = ready to pick a message, 2 = message
	 * handed to the uploader, waiting for onResponse.
	 */
	private int state;

	private CircularSynchronizer messageStore;
	private int currentMessageIndex = -1;// queue the message in flight was loaded from
	private String packageUuid = "N/A";

	/**
	 * Index of the first event whose "ver" differs from event 0 in the message being sent, or -1.
	 * processMessage sends only the events before it, and discardSentEvents keeps the events from
	 * it on.
	 */
	int versionMismatchIndex = -1;

	EventSender(DeviceInfo config)
	{
		this.config = config;

		messageStore = CircularSynchronizer.getInstance(this.config);

		stopped = false;
		state = 0;
	}

	/**
	 * Returns 0 when the text is not an integer, so callers treat 0 as "not numeric".
	 */
	private static int getIntSafe(String valAsString)
	{
		int val = 0;
		try
		{
			val = Integer.parseInt(valAsString);
		}
		catch(Exception e)
		{
			LogUtils.logError("" + e.getMessage());
		}
		return val;
	}
	
	/**
	 * Returns the index of the first event from 1 on whose data.ver differs from gameVer, or -1 if
	 * all match. An event whose version can't be read also counts as a mismatch, because the catch
	 * falls through to the return. Example: versions [A, A, B, A] give 2.
	 */
	private int compare(JSONArray evts, String gameVer)
	{
		/* The first event holds the reference version, so the scan starts at index 1 */
		for (int jsonEvtIdx = 1; jsonEvtIdx < evts.length(); jsonEvtIdx++)
		{
			try
			{
				String testVersion = evts.getJSONObject(jsonEvtIdx).getJSONObject("data").getString("ver");
				if (testVersion.compareTo(gameVer) == 0)
				{
					continue;
				}
			}
			catch (JSONException e)
			{
				LogUtils.logWarning("[Network]: (!) CheckGameVersion: Exception catched");
			}
			return jsonEvtIdx;
		}
		return -1;
	}

	/**
	 * Trims the message, adds the package and per-event parameters, records the source queue, then
	 * starts the upload. The stored copy in the queue is left whole so that discardSentEvents can
	 * later work out what was sent.
	 */
	private void processMessage(EventPayload message, int msgFlag)
	{
		if (message != null)
		{
			try
			{
				JSONArray evts = message.json.getJSONArray("events");
				/* Check pending game_version. If a conflict game version is withheld, 
				 * then split the payload into two parts */
				try
				{
					// Event 0 sets the reference version; if it has no data.ver, the split is
					// skipped and versionMismatchIndex keeps its earlier value.
					String gameVer = evts.getJSONObject(0).getJSONObject("data").getString("ver");
					versionMismatchIndex = compare(evts, gameVer);
					
					// Only events before the first mismatch are sent. With versions [A, A, B, A],
					// only the first two A events go out.
					if (versionMismatchIndex > 0)
					{
						JSONArray newEvents = new JSONArray();
						
						for (int i = 0; i < versionMismatchIndex; i++)
						{
							newEvents.put((JSONObject) evts.get(i));
						}
						
						message.json.remove("events");
						message.json.put("events", newEvents);
					}
				}
				catch (JSONException e)
				{
					LogUtils.logWarning("[Network]: (!) Exception catched when getting game version");
					LogUtils.logException(e);
				}

				// Re-read because the split above may have replaced the array. Then at most
				// TrackerBase.maxEvents are sent: with a limit of 3 and 5 events, events 0 to 2 go
				// out.
				evts = message.json.getJSONArray("events");
				if (evts.length() > TrackerBase.maxEvents)
				{
					JSONArray newEvents = new JSONArray();
					for (int i = 0; i < TrackerBase.maxEvents; i++)
					{
						newEvents.put(evts.get(i));
					}
					message.json.remove("events");
					message.json.put("events", newEvents);
				}

				if (evts.length() == 0)
					return;
			}
			catch (Exception e)
			{
				LogUtils.logException(e);
			}

			// The package-level fields are added even if the events parsing above threw.
			addRequiredParams(message.json);
			try
			{
				JSONArray evts = message.json.getJSONArray("events");
				for (int j = 0; j < evts.length(); j++)
				{
					JSONObject event = evts.getJSONObject(j);
					config.addRequiredParams(event);
				}
				if (evts.length() == 0)
					return;
			}
			catch (Exception e)
			{
				LogUtils.logException(e);
			}

			// Must be set before send so that reply handling knows which queue to trim or clear.
			currentMessageIndex = msgFlag;
			
			uploader.send(message.json.toString());
		}
		else
		{
			LogUtils.logError("!!!!!!!!!!! ERROR !!!!!!!! message NULL");
		}
	}

	/**
	 * Stamps the package with time, device identifiers, install data, location and a fresh uuid.
	 * Empty identifiers are left out, and anon_id falls back to "0".
	 */
	private void addRequiredParams(JSONObject message)
	{
		// Package "ts" is the device clock in whole seconds, while "ts_local" comes from config.
		long tsServer = currentTimeSeconds();
		long tsLocal = config.getLocalTime();

		try
		{
			message.put("ts", tsServer);
			message.put("ts_local", tsLocal);

			String imei = config.getImei();
			String mac = config.getMacAddress();
			String hdidfv = config.getHdidfv();
			String gdid = config.getGdid();
			String protoVer = config.getProtoVersion();
			String anonId = config.getAnonId();
			String token = config.getFedAccessToken();
			String aid = config.getAid();
			String sn = config.getSn();
			String clientID = config.getClientId();

			if ((mac != null) && (mac != ""))
				message.put("mac", mac);

			if ((imei != null) && (imei != ""))
				message.put("imei", imei);

			if((aid != null) && (aid != ""))
				message.put("aid", aid);
			if((sn != null) && (sn != ""))
				message.put("sn", sn);

			// ggid is only overwritten, never added, so a message without it gets none.
			if (message.has("ggid"))
				message.put("ggid", DeviceInfo.getGgid());

			message.put("proto_ver", protoVer);
			message.put("platform", "android");
			message.put("client_id", clientID);
			message.put("install_ts", DeviceInfo.getInstance().getInstallTs());
			message.put("install_id", DeviceInfo.getInstance().getInstallId());

			String dataCenterID = DeviceInfo.getDataCenterId();
			if ((dataCenterID != null) && (dataCenterID != ""))
				message.put("data_center_id", dataCenterID);

			// A new uuid for every send attempt, kept in packageUuid so that status reports and
			// response logs can name this package.
			String packageUuid_ = UUID.randomUUID().toString();
			message.put("uuid", packageUuid_);
			packageUuid = packageUuid_;

			/* Add geo-location support */
			int loc_status = DeviceUtils.getLocationStatus();
			// Location fields are added only when DeviceUtils reports status 0; any other status
			// is logged and the package goes out without them.
			if (loc_status == 0)
			{
				message.put("latitude", DeviceUtils.getLatitude());
				message.put("longitude", DeviceUtils.getLongitude());
				message.put("accuracy", DeviceUtils.getAccuracy());
			}
			else
			{
				LogUtils.logError("[Message][GeoLocation]: (!) Failed for package UUID: " +
						packageUuid + " with status code: " + loc_status);
			}

			message.put("glot_rev", "327");
			message.put("ver", DeviceInfo.getVersion());

			if (hdidfv != null)
				message.put("hdidfv", hdidfv);

			if ((gdid != null) && (gdid != ""))
			{
				message.put("gdid", gdid);
			}


			// A missing or empty anon_id is sent as "0", and the token check below warns when that
			// default is paired with a fed token.
			if ((anonId == null) || (anonId.equals("")))
			{
				anonId = "0";
			}

			message.put("anon_id", anonId);

			// The token is added only when it is non-empty and fed access is enabled in
			// DeviceInfo.
			if((token != null) && !token.equals("") && DeviceInfo.isFedAccessEnabled())
			{
				if(anonId.equals("0"))
					LogUtils.logError("Warning!!! ... Try to include fed_access_token but the anon_id has wrong value");

				message.put("fed_access_token", token);
			}
			// Any "udid" key already in the stored JSON is stripped before sending.
			if (message.has("udid"))
			{
				message.remove("udid");
			}
		}
		catch (JSONException e)
		{
			LogUtils.logWarning("[Network]: Exception when checking missing message params: " +
					e.getMessage());
		}
	}

	/**
	 * Loads the stored message of the given queue; an empty or missing
	 * message is removed from the queue and null is returned.
	 */
	private EventPayload loadMessage(int flag)
	{
		// With no storage limit nothing is read and null is returned, so run goes on to the next
		// queue.
		EventPayload message = null;
		if (config.storageLimit <= 0)
		{
			LogUtils.logWarning("AttempToCreateMessageFromSaveFile NULLLLLLLLLLLLLLLLLL");
		}
		else
		{
			EventPayload retrievedMessage = null;
			retrievedMessage = messageStore.getMessageAsync(flag);
			if (null != retrievedMessage)
			{

				if (retrievedMessage.getEventCount() <= 0)
				{
					messageStore.removeAsync(flag);
				}
				else
				{
					LogUtils.logDebug("MSG Created \n" + retrievedMessage, 1);
					message = retrievedMessage;
				}
			}
			else
				messageStore.removeAsync(flag);
		}
		return message;
	}

	/**
	 * Turns the failure reply into a status code and applies its policy. Every path then clears
	 * currentMessage, saves config and returns to state 1. The return value tells onResponse to
	 * stop retrying this message.
	 */
	private boolean handleStatusCode(String retVal)
	{
		boolean stopSending = false;
		if (retVal != null)
		{
			int errorCode = getIntSafe(retVal);
			// Handles replies such as "503 Service": the full parse gives 0, so the first three
			// characters are parsed, giving 503.
			if ((errorCode == 0) && (retVal != "0") && (retVal.length() > 3))
				errorCode = getIntSafe(retVal.substring(0, 3));

			// A code that is still 0 is reported as non-numeric. It then also reaches the default
			// branch, which stops sending and drops the sent events.
			if (errorCode == 0)
			{
				config.reportStatus(1407,
						"[Network]: (!) Received non-numeric HTTP status code! Code was: " + retVal, packageUuid);
			}

			// Codes that save the refused message and drop the sent events also stop retrying.
			// Codes such as 990, 994, 995 and 999 only report, so the stored events stay queued
			// for another attempt.
			switch (errorCode)
			{
				case 989:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - Invalid protocol!",
							packageUuid);
					this.saveRefusedMessage(errorCode);
					discardSentEvents();
					stopSending = true;
					break;
				case 990:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - GGI/Version rejected by admin!",
							packageUuid);
					break;
				case 991:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending!",
							packageUuid);
					// Stops sending through config, but this message stays queued and retries go
					// on counting.
					config.stopSending = true;
					config.trackingDisabled = false;
					break;
				case 992:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending, erase from device!",
							packageUuid);
					this.saveRefusedMessage(errorCode);
					discardSentEvents();
					config.stopSending = true;
					config.trackingDisabled = false;
					stopSending = true;
					break;
				case 993:
					config.reportStatus(
							errorCode,
							"" + "[Network]: (!) ETS - GGI/Version blocked by admin! Disable tracking, stop, erase!",
							packageUuid);
					this.saveRefusedMessage(errorCode);
					discardSentEvents();
					config.stopSending = true;
					config.trackingDisabled = true;
					stopSending = true;
					break;
				case 994:
					config.reportStatus(
							errorCode,
							"" + "[Network]: (!) ETS - Server is shutting down, retrying sending",
							packageUuid);
					break;
				case 995:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - Batch storage refused, retrying sending",
							packageUuid);
					break;
				case 996:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - Rejected the events!",
							packageUuid);
					this.saveRefusedMessage(errorCode);
					discardSentEvents();
					stopSending = true;
					break;
				case 997:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - Rejected the package!",
							packageUuid);
					this.saveRefusedMessage(errorCode);
					discardSentEvents();
					stopSending = true;
					break;
				case 998:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - Rejected the headers!",
							packageUuid);
					this.saveRefusedMessage(errorCode);
					discardSentEvents();
					stopSending = true;
					break;
				case 999:
					config.reportStatus(errorCode,
							"" + "[Network]: (!) ETS - Time has expired!",
							packageUuid);
					break;
				// Any other code, including 0 and ordinary HTTP codes, stops all sending and drops
				// the events just sent.
				default: // unknown status, stop sending
					config.reportStatus(
							1500,
							"" + "[Network]: (!) Received unknown status code! Code was: "
									+ errorCode,
							packageUuid);
					config.stopSending = true;
					config.trackingDisabled = false;
					discardSentEvents();
					stopSending = true;
					break;
			}
		}

		// Reset happens even when retVal is null; onResponse may then override state.
		currentMessage = null;
		config.save();
		state = 1;
		return stopSending;
	}

	/**
	 * Writes the message in flight to a "Refused_" file when the server
	 * refused it.
	 * 
	 * @param errCode
	 */
	private void saveRefusedMessage(int errCode)
	{
		// Reads the stored copy, not the one in flight, and writes at most TrackerBase.maxEvents
		// of its events, matching what was sent. The file name holds the code and the current time
		// in seconds.
		if (currentMessageIndex == -1)
			return;

		EventPayload message = messageStore
				.getMessageAsync(currentMessageIndex);

		if (message != null)
			try
			{
				JSONArray evts = message.json.getJSONArray("events");
				if (evts.length() > TrackerBase.maxEvents)
				{
					JSONArray newEvents = new JSONArray();
					for (int i = 0; i < TrackerBase.maxEvents; i++)
					{
						newEvents.put(evts.get(i));
					}
					message.json.remove("events");
					message.json.put("events", newEvents);
				}
				LogUtils.writeFile(
						"Refused_" + errCode + "_" + currentTimeSeconds() +
                                ".bin"
						, message.toString());
			}
			catch (Exception e)
			{
				LogUtils.logException(e);
			}
	}

	private long currentTimeSeconds()
	{
		long msec = System.currentTimeMillis();

		if (msec <= 0)
		{
			msec = 0; // clamp negative values
		}
		// Whole seconds, truncated: 1500 ms gives 1.
		long seconds = (msec / 1000);

		return seconds;
	}

	/**
	 * Server-requested pause length; 0 means no delay is active.
	 */
	private int delaySeconds = 0;

	/**
	 * Return true while sending is delayed by the server
	 */
	private boolean isDelayed()
	{
		// The delay clears itself once more than delaySeconds have passed. With 30 seconds
		// requested, the delay still holds at 30 seconds and ends at 31.
		boolean isDelayed = false;
		if (delaySeconds > 0)
		{
			long delta = (elapsedRealtime() - delayStartMs) / 1000;

			if (delta > delaySeconds)
				delaySeconds = 0;
			else
				isDelayed = true;
		}

		return isDelayed;
	}

	private long elapsedRealtime()
	{
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Uses elapsedRealtime, so changes to the wall clock don't shorten or lengthen the pause.
	 */
	protected void delaySending(int seconds)
	{
		this.delaySeconds = seconds;
		delayStartMs = elapsedRealtime();
		LogUtils.logWarning("[Network]: (!) ETS has delayed sending for " + delaySeconds + " second(s).");
	}

	/**
	 * Removes from the stored message the events that were just sent, and keeps the rest in the
	 * same queue. It then clears the in-flight markers so that a second call does nothing.
	 */
	private void discardSentEvents()
	{
		if (currentMessageIndex == -1)
			return;

		EventPayload message = messageStore.getMessageAsync(currentMessageIndex);

		if (message != null)
		{
			try
			{
				JSONArray evts = message.json.getJSONArray("events");
				int evtsLength = evts.length();
				
				// The send was cut at a version change, so the stored events from that index on
				// are kept. With [A, A, B, A] the queue keeps [B, A], stamped again with the
				// required parameters. A mismatch past maxEvents falls to the next branch, because
				// then only maxEvents were sent.
				if ((versionMismatchIndex > 0) && (versionMismatchIndex <= TrackerBase.maxEvents))
				{
					/* Remove all events before versionMismatchIndex */
					JSONArray newEvents = new JSONArray();
					for (int j = versionMismatchIndex; j < evtsLength; j++)
					{
						newEvents.put(evts.get(j));         
					}
					message.json.remove("events");
					message.json.put("events", newEvents);
					
					/* Add params for remaining events */
					try
					{
						JSONArray evts2 = message.json.getJSONArray("events");
						for (int j = 0; j < evts2.length(); j++)
						{
							JSONObject event = (JSONObject) evts2.get(j);
							config.addRequiredParams(event);
						}
					}
					catch (Exception e)
					{
						LogUtils.logException(e);
					}
					
					messageStore.saveMessageAsync(message, currentMessageIndex);
				}
				else if (evtsLength > TrackerBase.maxEvents)
				{
					// created a new array object and populate
					JSONArray newEvents = new JSONArray();

					// The send was cut at maxEvents, so only the tail is kept: 70 events with a
					// limit of 50 leave events 50 to 69.
					for (int i = TrackerBase.maxEvents; i < evtsLength; i++)
					{
						newEvents.put(evts.get(i));
					}

					message.json.remove("events");
					message.json.put("events", newEvents);
					messageStore.saveMessageAsync(message, currentMessageIndex);
				}
				else
					messageStore.removeAsync(currentMessageIndex);
			}
			catch (Exception e)
			{
				LogUtils.logException(e);
			}
		}
		else
		{
			// A stored message that can no longer be read is dropped from its queue.
			messageStore.removeAsync(currentMessageIndex);
		}
		// Reset so that later refusal or success handling doesn't touch a queue that is not in
		// flight.
		currentMessageIndex = -1;
		versionMismatchIndex = -1;
	}

	/**
	 * Waits for any earlier worker thread to end before starting a new one on this object.
	 */
	public void start()
	{
		if (senderThread != null)
		{
			synchronized (this)
			{
				stopped = true;
			}
			try
			{
				senderThread.join();
			}
			catch (Exception e)
			{
			}
			stopped = false;
		}
		senderThread = new Thread(this);
		senderThread.start();
	}

	/**
	 * Called back by the uploader. On success the sent events are removed and the next message may
	 * be picked. On failure handleStatusCode runs first, then retryCount decides whether to try
	 * again or to return to state 0, which builds a new uploader.
	 */
	protected void onResponse(String response, boolean isOk)
	{
		if (isOk)
		{
			this.retryCount = 0;
			discardSentEvents();
			currentMessage = null;
			config.save();
			state = 1;

			LogUtils.logWarning("Reponse: " + response + " for package UUID: " + packageUuid);
			packageUuid = "";
		}
		else
		{
			// handleStatusCode has already set state to 1; the branches below keep it or change it
			// to 0.
			boolean stopSending = handleStatusCode(response);
			this.retryCount++;
			// While retries remain and the code allows it, the events stay in their queue and are
			// loaded again on the next pass.
			if (this.retryCount < TrackerBase.maxRetries && (!stopSending))
			{
				state = 1;
			}
			else
			{
				LogUtils.logError("SEND MESSAGE FAILD");
				this.retryCount = 0;
				state = 0;
				config.save();
			}
		}
	}

	protected String getPackageUuid()
	{
		return packageUuid;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	/**
	 * Polls about every 50 ms until stopped, with each pass acting on the current state.
	 */
	@Override
	public void run()
	{
		while (true)
		{
			if (stopped)
				break;

			try
			{
				synchronized (this)
				{
					// Used as a bounded pause between passes; an exception only ends the pause
					// early.
					wait(50);
				}
			}
			catch (Exception e)
			{

			}

			if (stopped)
				break;

			switch (state)
			{
				case 0:
				{
					// An uploadUrl of "0" keeps the worker in state 0, so nothing is uploaded.
					if (config.uploadEnabled && DeviceInfo.uploadUrl.compareTo("0") != 0)
					{
						uploader = new EventUploader(DeviceInfo.uploadUrl);
						uploader.setListener(this);
						uploader.setConfig(config);
						state = 1;
					}
					break;
				}
				case 1:
					if (config.sendingEnabled && config.isReady() && !isDelayed())
					{
						// queue 1 is tried first, then queue 0, then the batch queue 2
						boolean prepareToSend = messageStore
								.isMessageAvailable(1);
						if (prepareToSend)
						{
							currentMessage = loadMessage(1);

							if (currentMessage != null)
							{
								processMessage(currentMessage,
										1);
								config.save();

								state = 2;
								continue;
							}
						}

						prepareToSend = messageStore
								.isMessageAvailable(0);
						if (prepareToSend)
						{
							currentMessage = loadMessage(0);
							if (currentMessage != null)
							{
								processMessage(currentMessage,
										0);
								config.save();
								state = 2;
								continue;
							}
						}

						prepareToSend = messageStore
								.isMessageAvailable(2);
						if (prepareToSend)
						{
							// Batch queue messages are never uploaded. Their events are promoted
							// to the normal queue or put back, and the stored batch message is
							// then removed.
							currentMessage = loadMessage(2);
							if (currentMessage != null)
							{
								try
								{
									JSONArray evts = currentMessage.json.getJSONArray("events");
									if (evts.length() > 0)
									{
										boolean shouldBeRemoved;
										boolean bannerHasBatching;
										boolean hasBatchedEvt = false;
										for (int j = 0; j < evts.length(); j++)
										{
											JSONObject event = (JSONObject) evts.get(j);
											// Each batch event type must have an entry in
											// config.bannerInMenu; a missing one throws and ends
											// the whole pass through the catch below.
											int evtId = event.getInt("type");
											shouldBeRemoved = true;
											JSONObject bannerProp = config.bannerInMenu.getJSONObject(evtId + "");

											// The threshold comes from batch_size, else
											// pointcut_batch_size, else 0. A threshold of 0
											// promotes any event whose count is not negative.
											int batchSize = 0;
											if (bannerProp.has("batch_size"))
												batchSize = bannerProp.getInt("batch_size");
											else if (bannerProp.has("pointcut_batch_size"))
												batchSize = bannerProp.getInt("pointcut_batch_size");

											JSONArray props = bannerProp.getJSONArray("params");
											bannerHasBatching = false;

											for (int i = 0; i < props.length(); i++)
											{
												JSONObject prop = props.getJSONObject(i);
												if (prop.has("batching"))
												{
													bannerHasBatching = true;
													break;
												}
											}
											// Loops on one event: after each merge its grown count
											// is tested again against the threshold.
											while (shouldBeRemoved)
											{
												JSONObject data = ((JSONObject)evts.get(j)).getJSONObject("data");

												// Promotion: batching types move count into count_sb
												// and reset count to 1; other types get count_sb 1.
												// Example: batchSize 5 and count 6 give count_sb 6
												// and count 1.
												if (config.skipBatching || data.getInt("count") >= batchSize)
												{
													if (bannerHasBatching)
													{
														data.put("count_sb", data.getInt("count"));
														data.put("count", 1);
													}
													else
														data.put("count_sb", 1);

													JsonRecord record = new JsonRecord();
													record.minor = 0;
													record.major = evtId; // type
													record.json = (JSONObject) evts.get(j);
													record.json.put("token", "" + config.getToken());
													long tsServer = config.getServerTime();
													long tsLocal = config.getLocalTime();

													record.json.put("ts", tsServer);
													record.json.put("ts_local", tsLocal);
													record.json.getJSONObject("data").put("connectivity", config.getConnectivity());
													config.eventQueue.enqueue(record, true, false);

													config.save();

													LogUtils.logDebug("Promoted batch event " + evtId + " to normal events:" + record.toString(), 1);

													// The promoted event leaves the array and j steps
													// back, so the next event, now at j, is not skipped.
													evts = LogUtils.removeAt(evts, j);
													j--;
													hasBatchedEvt = true;
													shouldBeRemoved = false;
												}
												else
												{
													// Looks for a later event of the same type whose
													// non-batching params are all equal, merges it into
													// this one and removes it. Example: counts 2 and 3
													// become 5, which reaches a threshold of 5 on the
													// next check.
													boolean shouldMerge = true;
													shouldBeRemoved = false;

													for (int i = j + 1; i < evts.length(); i++)
													{
														if (((JSONObject) evts.get(i)).getInt("type") == evtId)
														{
															JSONObject prevData = ((JSONObject) evts.get(i)).getJSONObject("data");
															shouldMerge = true;
															for (int k = 0; k < props.length(); k++)
															{
																JSONObject prop = props.getJSONObject(k);
																// Params are looked up by short key "k" or full key
																// "p", depending on TrackerBase.shortParamKeys.
																String key = prop.getString(TrackerBase.shortParamKeys ? "k" : "p");
																if (prop.has("batching")) // batching params are not compared
																	continue;
																else
																	// every other param must be equal
																	if (!prevData.get(key).equals(data.get(key)))
																	{
																		shouldMerge = false;
																		break;
																	}
															}
															if (shouldMerge == true)
															{
																data.put("count",
																		prevData.getInt("count") + data.getInt("count"));

																if (bannerHasBatching)
																{
																	// batching params are summed
																	for (int k = 0; k < props.length(); k++)
																	{
																		JSONObject prop = props.getJSONObject(k);
																		String key = prop.getString(TrackerBase.shortParamKeys ? "k" : "p");
																		if (prop.has("batching"))
																			data.put(key,
																					prevData.getInt(key) + data.getInt(key));
																	}
																}
																// Only one merge per scan; shouldBeRemoved restarts
																// the threshold check and then a fresh scan.
																evts = LogUtils.removeAt(evts, i);
																// check the merged event again
																shouldBeRemoved = true;
																break;
															}
														}
													}
												}
											}
										}

										// now that all events were promoted we can dump back the rest
										// back into the batch queue except for the ones promoted
										for (int k = 0; k < evts.length(); k++)
										{
											// Events still below the threshold are handled here;
											// the first pass after startup promotes them all.
											int evtId = ((JSONObject) evts.get(k)).getInt("type");

											JsonRecord record = new JsonRecord();
											record.minor = 2;
											record.major = evtId; // type
											// The first pass stamps these events as in the
											// promotion above and moves them to the normal queue;
											// later passes keep them in the batch queue untouched.
											if (!batchPromoted)
											{
												JSONObject bannerProp = config.bannerInMenu.getJSONObject(evtId + "");
												JSONArray props = bannerProp.getJSONArray("params");
												bannerHasBatching = false;
												for (int i = 0; i < props.length(); i++)
												{
													JSONObject prop = props.getJSONObject(i);
													if (prop.has("batching"))
													{
														bannerHasBatching = true;
														break;
													}
												}

												JSONObject data = ((JSONObject) evts.get(k)).getJSONObject("data");
												if (bannerHasBatching)
												{
													data.put("count_sb", data.getInt("count"));
													data.put("count", 1);
												}
												else
													data.put("count_sb", 1);
												// add to normal events
												record.minor = 0;
												record.json = (JSONObject) evts.get(k);
												record.json.put("token", "" + config.getToken());
												long tsServer = config.getServerTime();
												long tsLocal = config.getLocalTime();

												record.json.put("ts", tsServer);
												record.json.put("ts_local", tsLocal);
												record.json.getJSONObject("data").put("connectivity", config.getConnectivity());
												config.eventQueue.enqueue(record, true, false);
												hasBatchedEvt = true;
												config.save();
												LogUtils.logDebug("Promoted [first time] batch event " + evtId + " to normal events:" + record.toString(), 1);
											}
											else
											{
												// add back to batch queue
												record.json = (JSONObject) evts.get(k);
												// Back into the batch queue with its merged counts,
												// to be looked at again on a later pass.
												config.eventQueue.enqueue(record, false, true);
												LogUtils.logDebug("Appended back batch event " + evtId + ":" + record.toString(), 1);
											}
										}
										// Set even when the first pass threw early, since the
										// catch skips this line only if a throw happened before
										// it.
										batchPromoted = true;
										if (hasBatchedEvt)
										{
											// After any promotion a record built as JsonRecord(0,
											// 3) is also queued on the normal path.
											JsonRecord record = new JsonRecord(0, 3);
											config.eventQueue.enqueue(record, true, false);
										}
									}
								}
								catch (Exception e)
								{
									LogUtils.logException(e);
								}

								// The stored batch message is always removed, even after an
								// exception, so its events live only where the loop above put
								// them.
								messageStore.removeAsync(2);
								config.save();
							}
						}
					}
					break;
				case 2:
					// State stays 2 after this until onResponse moves it to 1 or 0.
					if (uploader != null)
						uploader.start();
					break;
			}
		}
	}
}
