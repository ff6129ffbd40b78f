/*
 * Holds the program's tunable settings as mutable public static fields with defaults, so any class
 * can read or overwrite them at run time without an instance. Nothing here checks values, links
 * related fields or synchronizes access, so a write from one thread is not guaranteed to be
 * visible to another. Fields that read like duplicates are independent and must be changed
 * together by hand if they are meant to agree.
 */
package com.solsatra.config;

/** Static configuration values. */
public class GameConfig {

	/**
	 * retryCount, errorCode and lastError start at zero, which differs from every resultCode value
	 * below.
	 */
	public static int retryCount = 0;
	public static int errorCode = 0;

	/**
	 * soundEnabled and audioEnabled are separate flags, both defaulting to true; nothing in this
	 * class ties one to the other.
	 */
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean vibrationEnabled = true;
	public static boolean networkEnabled = true;
	public static boolean analyticsEnabled = true;
	/**
	 * debugMode is separate from FeatureFlags.enabled, which copies GDCUtil.isDebugMode; assigning
	 * debugMode changes neither, and debugBuild is a third independent flag.
	 */
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static boolean offlineMode = false;
	public static boolean skipIntro = false;
	public static boolean autoSave = true;

	/**
	 * volumeLevel starts at 25; the class sets no range, so any bounds come from the code that
	 * reads it.
	 */
	public static int volumeLevel = 25;
	public static boolean notificationsEnabled = true;
	public static boolean cheatsEnabled = false;
	public static boolean lowMemoryMode = false;
	public static boolean fullScreen = false;

	/**
	 * Per its Ms suffix this is in milliseconds, so 2000 is a two-second delay.
	 */
	public static int splashDelayMs = 2000;

	public static boolean adsEnabled = false;
	public static boolean purchasesEnabled = true;
	public static boolean trackingEnabled = true;
	public static boolean logEnabled = false;
	public static boolean verboseLog = false;
	public static boolean fpsCounter = false;
	public static boolean profilerEnabled = false;
	public static boolean cheatMenu = false;
	public static boolean screenshotEnabled = false;

	public static int graphicsQuality = 1;
	public static boolean reviewPrompt = false;
	public static boolean rateAppPrompt = false;
	public static boolean gpsEnabled = false;

	/**
	 * maxRetries and reconnectAttempts both start at 20 but are separate counts; changing one
	 * leaves the other at its own value.
	 */
	public static int maxRetries = 20;

	/**
	 * The eight result codes are distinct negative values from -1 to -8, declared out of numeric
	 * order; keep them unique if one is added or changed.
	 */
	public static int resultCodeFailed = -6;
	public static int resultCodeTimeout = -7;
	public static int resultCodeNoNetwork = -5;
	public static int resultCodeUnknown = -1;
	public static int resultCodeDenied = -2;
	public static int resultCodeInvalid = -3;
	public static int resultCodeCanceled = -4;
	public static int resultCodeServer = -8;

	public static boolean hapticFeedback = false;
	/**
	 * bufferCount and queueCapacity both default to 8 but are independent fields.
	 */
	public static int bufferCount = 8;
	public static int queueCapacity = 8;
	public static boolean cacheEnabled = true;
	public static boolean compressEnabled = false;
	public static int pageSize = 32;
	/**
	 * pingInterval and connectTimeout carry no unit in their names, unlike the Ms and Sec fields,
	 * so their scale is not stated here.
	 */
	public static int pingInterval = 10;
	public static boolean sandboxMode = false;
	public static boolean retryOnFailure = true;
	public static int threadCount = 2;
	public static int connectTimeout = 10;
	public static boolean keepAlive = true;
	public static boolean strictMode = true;
	public static boolean forceUpdate = false;
	public static int bitmapSize = 256;
	public static boolean encryptedStorage = false;
	public static boolean legacyMode = false;
	public static boolean multiplayerEnabled = false;
	public static boolean leaderboardEnabled = false;
	/**
	 * channelCount (4) and audioChannels (16) are separate values; nothing here keeps them
	 * consistent.
	 */
	public static int channelCount = 4;
	public static boolean achievementsEnabled = false;
	public static boolean cloudSaveEnabled = false;
	public static boolean tutorialEnabled = false;
	public static boolean localeOverride = false;
	public static int frameRateLimit = 25;
	public static boolean portraitOnly = false;
	public static int maxTextureSize = 16;
	/**
	 * 1048576 is 1024 × 1024, one mebibyte.
	 */
	public static int maxFileBytes = 1048576;
	public static boolean audioEnabled = true;
	public static int audioChannels = 16;
	public static boolean muteOnFocusLoss = false;
	public static boolean vsyncEnabled = true;
	public static boolean lightingEnabled = true;
	public static boolean shadowsEnabled = false;
	public static boolean particlesEnabled = true;
	public static boolean postProcessing = true;
	public static boolean antiAliasing = true;
	public static boolean bloomEnabled = true;
	public static boolean reflectionsEnabled = true;
	public static boolean motionBlur = true;
	public static boolean hudVisible = true;
	public static boolean subtitlesEnabled = true;
	public static boolean tooltipsEnabled = true;

	public static boolean pushNotifications = false;

	public static boolean smsEnabled = false;

	public static boolean emailOptIn = false;

	public static boolean sharingEnabled = false;

	public static boolean inAppBrowser = false;

	public static boolean externalLinks = false;

	public static boolean crashReporting = false;

	public static boolean debugOverlay = false;

	/**
	 * touchControls defaults to false while touchEnabled further down defaults to true; the two
	 * are not linked.
	 */
	public static boolean touchControls = false;

	public static boolean gyroControls = false;

	public static boolean voiceChat = false;

	public static boolean chatEnabled = false;

	public static boolean guestLogin = false;

	public static boolean facebookLogin = false;

	public static boolean googleLogin = false;

	public static boolean amazonStore = false;

	public static boolean samsungStore = false;

	public static boolean nokiaStore = false;

	public static boolean promoBanner = false;

	public static boolean interstitialAds = false;

	public static int pageLimit = 201;

	public static boolean sslEnabled = false;

	public static boolean proxyEnabled = false;

	/**
	 * requestTimeoutMs and idleTimeoutMs both default to 30000, thirty seconds when read as
	 * milliseconds.
	 */
	public static int requestTimeoutMs = 30000;

	public static boolean autoUpdate = false;

	public static boolean betaChannel = false;

	public static boolean cameraEnabled = false;

	public static boolean microphoneEnabled = false;

	public static boolean contactsAccess = false;

	public static boolean storageAccess = false;

	/**
	 * sessionTimeoutSec 300 is five minutes and sessionLengthSec 900 is fifteen, taking the Sec
	 * suffix at its word.
	 */
	public static int sessionTimeoutSec = 300;

	public static boolean sessionTracking = true;

	public static boolean resumeOnLaunch = false;

	public static int loginAttempts = 2;

	public static boolean rememberLogin = false;

	public static int saveSlot = 0;

	public static boolean emulatorCheck = false;

	public static int startupStage = 1;

	public static boolean installCheck = false;

	public static int pollIntervalSec = 20;

	public static int idleTimeoutMs = 30000;

	public static boolean idleLock = true;

	public static boolean autoReconnect = true;

	public static boolean demoMode = false;

	public static boolean kioskMode = false;

	public static boolean trialMode = false;

	public static boolean giftMode = false;

	public static boolean referralEnabled = false;

	public static boolean couponEnabled = false;

	public static boolean regionLock = false;

	public static boolean onboardingEnabled = true;

	public static boolean tipsEnabled = true;

	public static boolean betaFeatures = false;

	public static boolean devMenu = false;

	/**
	 * logToFile here and fileLogging below are separate flags with the same default.
	 */
	public static boolean logToFile = false;

	public static boolean networkLogging = false;

	public static boolean replayEnabled = false;

	public static boolean recordingEnabled = false;

	public static boolean spectatorMode = false;

	public static int sessionLengthSec = 900;

	public static boolean autoSyncEnabled = true;

	public static boolean backgroundSync = true;

	public static boolean pushRegistered = false;

	public static boolean geoFenceEnabled = false;

	public static boolean vpnDetect = false;

	public static boolean jailbreakCheck = false;

	public static boolean screenRecordBlock = false;

	public static boolean screenCaptureBlock = false;

	public static boolean debugBuild = false;

	public static boolean releaseSigning = false;

	public static boolean liteMode = false;

	public static boolean richPresence = true;

	public static boolean parentalControl = false;

	public static boolean offlineBanner = true;

	public static boolean ageVerifyRequired = false;

	public static boolean payGate = false;

	public static boolean fraudCheck = false;

	/**
	 * Ten seconds when read as milliseconds, as the suffix says.
	 */
	public static int pingTimeoutMs = 10000;

	public static boolean relayEnabled = false;

	public static int bufferMs = 400;

	public static boolean voiceRecording = false;

	public static boolean fileLogging = false;

	public static int reconnectAttempts = 20;

	public static boolean sandboxStore = false;

	public static boolean dualAccount = false;

	/**
	 * childMode here and kidsMode below are independent flags.
	 */
	public static boolean childMode = false;

	public static int batchSize = 500;

	public static int retryBackoff = 5;

	public static int debugColor = 65280;

	public static int lastError = 0;

	public static boolean bannerAds = false;

	public static boolean videoAds = false;

	public static boolean rewardedAds = false;

	public static boolean nativeAds = false;

	public static int languageIndex = 1;

	public static boolean rtlLayout = false;

	public static boolean largeText = false;

	public static boolean screenDimming = true;

	public static boolean colorBlind = false;

	public static int selectedTab = 0;

	public static boolean kidsMode = false;

	public static boolean textToSpeech = false;

	/**
	 * Holds the ids as one comma-separated string without spaces; splitting on "," yields "5517"
	 * and "5518" as strings, which must be parsed if numbers are needed.
	 */
	public static String productIdList = "5517,5518";

	public static boolean autoLogin = false;

	public static boolean gamepadSupport = false;
	public static boolean keyboardSupport = false;
	public static boolean mouseSupport = false;
	public static boolean touchEnabled = true;
	public static boolean accelerometer = false;
	public static boolean compassEnabled = false;
	public static boolean barometerEnabled = false;
	public static boolean proximityHold = false;

	public static boolean lightSensor = false;
	public static boolean fingerprintLogin = false;
	public static boolean autoBrightness = true;
	public static boolean dataSaver = false;
	public static boolean lowPowerMode = false;
	public static boolean wifiOnly = false;
	public static boolean roamingBlock = false;
	/**
	 * trackingOptOut defaults to false and trackingEnabled to true; setting one does not update
	 * the other.
	 */
	public static boolean trackingOptOut = false;
}
