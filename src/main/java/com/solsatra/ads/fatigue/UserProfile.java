/*
 * Keeps a user's server-side profile as an encrypted local copy and sends changes to it through a
 * ProfileService. The public entry points init, saveProfile and saveProfileWithScope queue a
 * numbered operation through startTask, which starts a single ProfileTask thread. That thread
 * calls createProfile, mergeProfile or another package method; each issues a request, blocks in
 * waitForTask, and usually reloads profileData through refreshProfile. Outgoing fields are checked
 * against signature, an encoded mask built from a sample profile in createProfile. The static
 * running, operation and lastResult fields are shared with ProfileTask, and encryptionKey must be
 * set before anything is encoded or decoded.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.util.CoreUtils;
import com.solsatra.util.JsonUtils;
import com.solsatra.android.wrapper.Base642;
import com.solsatra.config.GameConfig;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.seshat.profile.DeleteProfileRequest;
import com.solsatra.seshat.profile.GetProfileRequest;
import com.solsatra.seshat.profile.SetProfileRequest;
import com.solsatra.federation.services.ProfileService;
import com.solsatra.http.HttpResponse;
import com.solsatra.android.gdc.util.DebugLog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    /**
     * Encoded form of the sample profile from createProfile; its key names and value types form
     * the mask that filters uploads.
     */
    private String signature;

    /**
     * Encoded copy of the last profile downloaded by refreshProfile, or empty when none was
     * fetched.
     */
    private String profileData;

    /**
     * Key for both encodeProfile and decodeResponse; init takes it from the ConfigManager
     * credential, or from the password when there is none.
     */
    private String encryptionKey;

    /**
     * Set only when the refresh in createProfile succeeds; while false, the update, merge, field,
     * delete and read methods return -0x1C.
     */
    private boolean ready;

    private ServiceClient service;

    /**
     * Opcode of the current task; ProfileTask.run reads this rather than its own args[0].
     */
    static int operation;

    static int lastResult;

    static UserProfile instance;

    /**
     * True while a ProfileTask runs; startTask refuses new work until ProfileTask.finish clears
     * it.
     */
    static boolean running;

    static boolean finished;

    public UserProfile ()
    {
        this.ready = false;
        this.encryptionKey = null;
    }

    /**
     * Blocks until the request completes and returns its HTTP response.
     */
    private HttpResponse getTaskResult(PendingRequest pendingRequest) {
        return waitForTask(pendingRequest).getResponse();
    }

    /**
     * args[0] must be an Integer opcode that matches a case in ProfileTask.run. A call made while
     * another task runs returns false and drops the request instead of queueing it.
     */
    private boolean startTask(Object[] args) {
        if (!GameConfig.autoBrightness)
            return false;

        boolean bSuccess = false;
        if (!running) {
            running = true;
            operation = (Integer) args[0];
            new ProfileTask(this, args).start();
            bSuccess = true;
        }

        return bSuccess;
    }

    /**
     * Reverses encodeProfile: Base642.decodeString, then xxteaDecrypt with encryptionKey, then JSON
     * parsing into result. Null, empty or undecodable text returns -24. A JSON parse failure is
     * only logged and still returns 0, with result left unchanged.
     */
    private int decodeResponse(String buffer, JSONObject result) {
        if (buffer != null && !"".equals(buffer)) {
            byte[] decoded;

            try {
                decoded = Base642.decodeString(buffer);
            } catch (IllegalArgumentException ex) {
                return -24;
            }

            decoded = CoreUtils.xxteaDecrypt(decoded, this.encryptionKey, true);

            try {
                buffer = new String(decoded);
                buffer = JsonUtils.trimArrayBrackets(buffer);
                JSONObject json = new JSONObject(buffer);
                JsonUtils.copyJsonFields(result, json);
            } catch (JSONException e) {
                CoreUtils.logException(e);
            }

            return 0;
        }

        return -24;
    }

    /**
     * Keeps keys that start with an underscore, and keys present in the signature mask whose value
     * class is assignable from the mask value's class. With mask level=3, an Integer 5 passes but
     * the String "5" does not. A key absent from the mask makes mask.get throw and is dropped.
     * Every key is taken out of bdl and only the accepted fields go back through copyJsonFields;
     * a mask decode failure returns its code without touching bdl.
     */
    private int filterProfileFields(JSONObject bdl) {
        JSONObject mask = new JSONObject();
        int error = decodeResponse(this.signature, mask);

        if (error == 0) {
            JSONObject dataToUpload = new JSONObject();
            int nLength = bdl.length();

            JSONArray keysArray = bdl.names();
            String key = null;

            for (int i = 0; i < nLength; i++) {

                try {
                    key = keysArray.getString(i);
                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }

                try {
                    // let columns that starts with "_" go
                    if (key != null) {
                        if ((key.indexOf("_") == 0) || (mask.get(key) != null
                                && bdl.get(key).getClass()
                                .isAssignableFrom(mask.get(key).getClass()))) {
                            dataToUpload.put(key, bdl.get(key));
                        }
                    }

                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }
                bdl.remove(key);
            }

            JsonUtils.copyJsonFields(bdl, dataToUpload);
        }
        return error == 0 ? 0 : error;
    }

    /**
     * Sends a full replace. filterMergeFields first lays the accepted changes over the decoded
     * stored profile, and the result goes out with operation set and the visibility under the
     * wildcard key. Success reloads the profile; failure returns the HTTP status code.
     */
    int updateProfile(JSONObject bdl, String visibility)
    {
        if (!ready) {
            return -0x1C;
        }

        filterMergeFields(bdl);
        ServiceClient service = getService();
        ProfileService mSS = new ProfileService(service);

        JSONObject rsn = new JSONObject();
        try
        {
            rsn.put("*", visibility);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpResponse result = getTaskResult(mSS.setProfile(new SetProfileRequest().setObjectId(bdl.toString()).setOperation("set").setVisibility(rsn), "stdUpdateProfile", null));
        if (result.isFailed())
            return result.getStatusCode();
        else
            return refreshProfile();
    }

    /**
     * Applies the same mask test as filterProfileFields, but writes accepted keys over a decoded
     * copy of profileData, so the output is the whole stored profile plus the changes. An empty
     * profileData returns -24 before the mask is read.
     */
    private int filterMergeFields(JSONObject bdl) {
        JSONObject newData = new JSONObject();
        JSONObject mask = new JSONObject();
        int error = decodeResponse(this.profileData, newData);
        if (error != 0) {
            return error;
        }

        error = decodeResponse(this.signature, mask);
        if (error == 0) {
            int nLength = bdl.length();

            JSONArray keysArray = bdl.names();
            String key = null;
            for (int i = 0; i < nLength; i++) {
                try {
                    key = keysArray.getString(i);
                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }

                try {
                    // let columns that starts with "_" go
                    if (key != null) {
                        if ((key.indexOf("_") == 0) || (mask.get(key) != null
                                && bdl.get(key).getClass()
                                .isAssignableFrom(mask.get(key).getClass()))) {
                            newData.put(key, bdl.get(key));
                        }
                    }

                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }
                bdl.remove(key);
            }

            JsonUtils.copyJsonFields(bdl, newData);
        }
        return error == 0 ? 0 : error;
    }

    /**
     * Sends only the filtered fields with operation merge; a null visibility sends no visibility
     * map at all.
     */
    final int mergeProfile(JSONObject jsn, String vsb)
    {
        if (!ready) {
            return -0x1C;
        }

        filterProfileFields(jsn);
        JSONObject rsn;
        ServiceClient service = getService();
        ProfileService mSS = new ProfileService(service);

        if(vsb != null)
        {
            rsn = null;
            try
            {
                rsn = new JSONObject();
                rsn.put("*", vsb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            rsn = null;

        HttpResponse result = getTaskResult(mSS.setProfile(new SetProfileRequest().setObjectId(jsn.toString()).setOperation("merge").setVisibility(rsn), "stdMergeProfile", null));
        if (result.isFailed())
            return result.getStatusCode();
        else
            return refreshProfile();
    }

    /**
     * Uploads a single field: the first name from bdl.names(), whose order is not defined when
     * there are several keys. An empty object returns -0x1D.
     */
    final int setProfileField(JSONObject bdl, String visibility) {
        // field to upload
        JSONObject tempObject;
        String clmn = null;

        if (!ready) {
            return -0x1C;
        }

        int bundleSize = bdl.length();
        if (bundleSize <= 0) {
            return -0x1D;
        }

        JSONArray columns = bdl.names();

        try {
            clmn = columns.getString(0);
        } catch (JSONException e) {
            CoreUtils.logException(e);
        }

        tempObject = new JSONObject();

        try {
            tempObject.put(clmn, bdl.get(clmn));

            // filter the data, then verify that the value to upload is still
            // the one passed as a parameter

            // filter data
            filterProfileFields(tempObject);

            // If filtering leaves a different value, or none, the string forms differ or get
            // throws; either way the result is -0x1F and no request is sent.
            if (tempObject.get(clmn).toString().toString().compareTo(bdl.get(clmn).toString().toString()) != 0) {
                return -0x1F;
            }

            ServiceClient service = getService();
            ProfileService mSS = new ProfileService(service);

            JSONObject rsn = new JSONObject();
            try
            {
                rsn.put("*", visibility);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The field name goes into the request, and the value's string form is sent as the
            // object id.
            HttpResponse result = getTaskResult(mSS.setProfile(new SetProfileRequest(clmn).setObjectId(tempObject.get(clmn).toString()).setOperation("set").setVisibility(rsn), "stdSetProfileField", null));
            if (result.isFailed())
            {
                return result.getStatusCode();
            }
            else
            {
                return refreshProfile();
            }

        } catch (JSONException e) {
            CoreUtils.logException(e);
        }

        return -0x1F;
    }

    /**
     * getBytes uses the platform default charset, which matches the new String call in
     * decodeResponse.
     */
    private String encodeProfile(JSONObject bdl) {
        String encoded = bdl.toString();
        byte[] buffer = CoreUtils.xxteaEncrypt(encoded.getBytes(), this.encryptionKey, true);
        return new String(Base642.encode(buffer));
    }

    /**
     * Only the singleton is cleared; the static running, operation and lastResult values stay as
     * they were.
     */
    public static void reset() {
        instance = null;
    }

    private ServiceClient getService()
    {
        return this.service;
    }

    /**
     * A call after an earlier success only signals ConfigManager and returns 0. Without an active
     * session, ConfigManager is still signalled and the error is returned. Otherwise the sample
     * profile below is encoded into signature, and ready is set only if the first refresh
     * succeeds.
     */
    final int createProfile() {
        if(ready){
            ConfigManager.setProfileReady();
            return 0;
        }

        ServiceClient service  = getService();

        if(!service.isSessionActive())
        {
            ConfigManager.setProfileReady();
            return -0x15;
        }


        // Cleared first, so a failed refresh leaves profileData empty.
        this.profileData = "";

        // Only the key names and value types here matter, because they become the upload mask. A
        // field not named here can never be uploaded unless its name starts with an underscore.
        JSONObject bdl = new JSONObject();

        try {
                bdl.put("credential", "gllive:myuser");
                bdl.put("created", "2012-01-10 13:37:17Z");
                bdl.put("modified", "2012-01-10 13:37:17Z");
                bdl.put("last_session", "2012-01-10 13:37:17Z");
                bdl.put("total_spent", 123);
                bdl.put("total_spent_currency", "eur");
                bdl.put("last_purchase", "2012-01-10 13:37:17Z");
                bdl.put("adid", "fsdfsfd");


                bdl.put("operation", "fasdfsdf");

                JSONObject[] devices_array = new JSONObject[1];
                devices_array[0] = new JSONObject();

                devices_array[0].put("id", "id");
                devices_array[0].put("model", "Samsung_GT-I9000");
                devices_array[0].put("carrier", "WIFI Country Operation");

                JSONObject[] storesArray = new JSONObject[2];
            storesArray[0] = new JSONObject();
            storesArray[0].put("name", "ios");
            storesArray[0].put("currency", "usd");
            storesArray[1] = new JSONObject();
            storesArray[1].put("name", "creditcard");
            storesArray[1].put("currency", "pes");

            devices_array[0].put("valid_stores", storesArray);
            devices_array[0].put("download_code", "12312313");

            bdl.put("devices", devices_array);

            bdl.put("level", 3);
            bdl.put("xp", 1000);
            bdl.put("total_playtime", 144);


            bdl.put("country", "ca");
            bdl.put("language", "fr");
            bdl.put("birthdate", "unspecified");
            bdl.put("gender", "unspecified");
            bdl.put("igp_code", "code");


            JSONObject inventory_obj = new JSONObject();
            inventory_obj.put("cash", 123);
            inventory_obj.put("coins", 123);
            bdl.put("inventory", inventory_obj);

            JSONObject location_obj = new JSONObject();
            location_obj.put("lat", 0.0);
            location_obj.put("lon", 0.0);

            bdl.put("location", location_obj);

        } catch (JSONException e) {
            CoreUtils.logException(e);
        }

        this.signature = encodeProfile(bdl);

        int errorCode = refreshProfile();
        if (errorCode == 0) {
            this.ready = true;
        }
        ConfigManager.setProfileReady();

        return errorCode;

    }

    /**
     * Downloads the profile and stores it encoded in profileData. A 404 means no profile exists,
     * so one is created by setting total_playtime to "0" and then fetched again. Any other failure
     * returns its status code and leaves profileData as it was. Empty response text clears
     * profileData and returns -0x1E.
     */
    final int refreshProfile() {
        int ret = 0;
        String result = null;

        ProfileService mSS = getService().getPaymentService();

        HttpResponse pendingRequest = getTaskResult(mSS.getProfile(new GetProfileRequest(), "stdRefreshGetProfile", null));
        if (pendingRequest.isFailed()) {
            if (pendingRequest.getStatusCode() == 404) {
                JSONObject profile = new JSONObject();
                try {
                    profile.put("total_playtime", 0);
                    profile.put("igp_code", CoreUtils.transformString("GAME-IGP-CODE"));

                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }

                SetProfileRequest setQueryArg = new SetProfileRequest("total_playtime").setObjectId("0");
                pendingRequest = getTaskResult(mSS.setProfile(setQueryArg, "stdRefreshSetProfile", null));

                if (pendingRequest.isFailed()) {
                    return pendingRequest.getStatusCode();
                }

                pendingRequest = getTaskResult(mSS.getProfile(new GetProfileRequest(), "stdRefreshGetProfile", null));

                if (pendingRequest.isFailed()) {
                    return pendingRequest.getStatusCode();
                }

                result = pendingRequest.getText();
            } else {
                return pendingRequest.getStatusCode();
            }

        } else
            result = pendingRequest.getText();

        if (result != null && result.length() > 0) {
            JSONObject resultObject;
            try {
                result = JsonUtils.trimArrayBrackets(result);
                resultObject = new JSONObject(result);
                this.profileData = encodeProfile(resultObject);
            } catch (JSONException e) {
                CoreUtils.logException(e);
            }

            // Logs the raw profile only when the DebugMode system property is exactly "true".
            String szDebugMode = System.getProperty("DebugMode");
            if (szDebugMode != null && szDebugMode.equals("true"))
                DebugLog.logWarning("PROFILE", result);
        } else {
            this.profileData = "";
            ret = -0x1E;
        }

        return ret;
    }

    /**
     * Returns the decoded profile fields whose names do not start with an underscore; if decoding
     * fails, the empty object is returned.
     */
    private JSONObject getPublicFields() {
        JSONObject newData = new JSONObject();
        JSONObject publicFields = new JSONObject();
        int error = decodeResponse(this.profileData, newData);

        if (error == 0) { // saved data successfully decoded

            int nLength = newData.length();

            JSONArray keysArray = newData.names();
            String key = null;

            for (int i = 0; i < nLength; i++) {

                try {
                    key = keysArray.getString(i);
                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }

                // select all columns that don't start with "_"
                if (key != null && key.indexOf("_") != 0) {
                    try {
                        publicFields.put(key, newData.get(key));
                    } catch (JSONException e) {
                        CoreUtils.logException(e);
                    }
                }
            }
            return publicFields;
        }
        return newData;
    }

    /**
     * Wipes the profile but keeps its public part. Public fields are read before the delete,
     * written back with set afterwards, and then reloaded, so only underscore fields are lost. The
     * read must come before the delete.
     */
    final int deleteCTProfile() {
        if (!ready) {
            return -0x1C;
        }
        ServiceClient service = getService();
        ProfileService mSS = new ProfileService(service);
        // Save public fields
        JSONObject bunches = getPublicFields();

        HttpResponse result = getTaskResult(mSS.deleteProfile(new DeleteProfileRequest(), "stdDelCTDelProfile", null));

        if (result.isFailed()) {
            return result.getStatusCode();
        } else {
            result = getTaskResult(mSS.setProfile(new SetProfileRequest().setObjectId(bunches.toString()).setOperation("set"), "stdDelCTSetProfile", null));
            if (result.isFailed()){
                return result.getStatusCode();
            }

            return refreshProfile();

        }
    }

    /**
     * Deletes the whole profile and then refreshes. If the server then answers 404, refreshProfile
     * creates a new profile.
     */
    final int deleteProfile() {

        if (!ready) {
            return -0x1C;
        }

        HttpResponse result;
        ServiceClient service  = getService();
        ProfileService mSS = new ProfileService(service);

        result = getTaskResult(mSS.deleteProfile(new DeleteProfileRequest(), "stdDeleteProfile", null));

        if (result.isFailed()) {
            return result.getStatusCode();
        }

        return refreshProfile();
    }

    /**
     * lastResult is static, so every instance reports the last task run by any instance.
     */
    public int getLastResult() {
        return this.lastResult;
    }

    /**
     * Reads from the local decoded copy, not the server. A missing tag makes profile.get throw;
     * that is logged, fieldToDownload stays unchanged, and -0x1B is returned.
     */
    public int getProfileField(String szTag, JSONObject fieldToDownload) {
        if (!GameConfig.autoBrightness)
            return -1;

        int ret = 0;

        if (!ready) {
            return -0x1C;
        }
        JSONObject profile = new JSONObject();

        ret = decodeResponse(this.profileData, profile);

        if (ret != 0) {
            return ret;
        }

        try {
            if (profile.get(szTag) != null) {

                try {
                    fieldToDownload.put(szTag, profile.get(szTag));
                } catch (JSONException e) {
                    CoreUtils.logException(e);
                }

            } else
                return -0x1B;
        } catch (JSONException e) {
            CoreUtils.logException(e);
            return -0x1B;
        }

        return ret;
    }

    public void setService (ServiceClient client)
    {
        this.service = client;
    }

    /**
     * The key must be stored before startTask, because createProfile on the task thread encodes
     * the sample profile with it. Returns false when a task is already running.
     */
    public boolean init(ServiceClient client, String password) {
        if (!GameConfig.autoBrightness)
            return false;

        setService(client);

        Object[] operationArgs = { Integer.valueOf(0) };


        String seed = ConfigManager.getInstance().getCredential();

        if (seed == null)
            this.encryptionKey = password;
        else
            this.encryptionKey = seed;

        return startTask(operationArgs);
    }

    public boolean saveProfile(JSONObject bundle) {
        return saveProfileWithScope(bundle, "public");
    }

    /**
     * Queues opcode 5, so the bundle is merged through mergeProfile rather than replacing the
     * profile.
     */
    public boolean saveProfileWithScope(JSONObject bundle, String visibility) {
        if (!GameConfig.autoBrightness)
            return false;

        Object[] operationArgs = { Integer.valueOf(5),
                bundle, visibility };
        return startTask(operationArgs);
    }

    public String getEncryptionKey() {
        return this.encryptionKey;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Returns null when GameConfig.autoBrightness is false; otherwise creates the singleton on
     * first use.
     */
    public static UserProfile getInstance() {
        if (!GameConfig.autoBrightness)
            return null;

        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    /**
     * Polls every 10 ms on the calling thread until isDone reports true; an interrupt is logged
     * and polling continues.
     */
    private RequestResult waitForTask(PendingRequest pendingRequest)
    {
        while (!pendingRequest.isDone())
        {
            try
            {
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return pendingRequest.getResponse();
    }
}
