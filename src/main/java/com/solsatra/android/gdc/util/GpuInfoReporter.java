package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.solsatra.android.wrapper.GL2JNIView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Collects device, CPU, sensor, display and GL details, then posts them in the background; the
 * constructor starts the task right away.
 */
public class GpuInfoReporter extends AsyncTask<Void, Void, Void> {
    String userAgent = "";

    private Activity activity = null;
    protected boolean glDataReady = false;
    private ProgressDialog progressDialog;
    private BenchmarkReport reporter;
    protected Context context;

    public GpuInfoReporter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        startBenchmark();
    }

    public static String readProcValue(String filename, String key, String delimiter) {
        String value = "";
        try {
            // Reads the file through a cat process rather than opening it directly.
            String[] cmd = {
                "/system/bin/cat",
                filename
            };

            ProcessBuilder prc = new ProcessBuilder(cmd);
            Process process = prc.start();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {

            if (!key.isEmpty()) {
                String line;
                while ((line = bufferReader.readLine()) != null) {
                    if (!line.isEmpty()) {
                        // The text before the first delimiter is the key; a matching line with no
                        // delimiter throws ArrayIndexOutOfBoundsException, which the IOException
                        // catch does not handle.
                        String[] parts = line.split(delimiter);
                        if(parts[0] != null && parts[0].trim().equals(key)) {
                            // parts[0] = key name
                            // parts[1] = key value
                            value = parts[1].trim();
                            break;
                        }
                    }
                }
            } else {
                // With an empty key the whole output is returned; each read appends the full
                // 512-char buffer, so a short last read can bring back stale chars from the
                // previous read.
                char[] fileData = new char[512];
                while ((bufferReader.read(fileData)) != -1) {
                    value += new String(fileData);
                }
                value = value.trim();
            }

            } finally {
                bufferReader.close();
                process.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    Handler handler;

    public String getUserAgent() {
        String ua = "";
        // API 17 and up can read the default user agent without a WebView; any failure gives an
        // empty string.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            }
            catch (Exception x) {
            }
        }
        else { // read the user agent from a WebView on a separate looper thread
            // Blocks the calling thread until the WebView-based lookup finishes.
            Thread thread = new UserAgentThread(this);

            thread.start();

            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ua = userAgent;
        }
        return ua;
    }

    protected Void runInBackground(final Void... params) {
        try {
            // All exceptions are swallowed, so a failed run leaves no result.
            sendBenchmark();
        } catch (Exception e) {
        }
        return null;
    }

    // ---------------------------------------------------------------------------
    // Benchmarking logic
    // ---------------------------------------------------------------------------

    public void startBenchmark() {
        reporter = new BenchmarkReport(this);
        startTask();
    }

    protected void dismissDialog(final Void result)
    {
        super.onPostExecute(result);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected void startTask()
    {
        // The user agent is read before execute, on the constructing thread, and the WebView path
        // needs a Looper.
        userAgent = getUserAgent();
        try {
            this.execute();
        } catch (Exception e) {
        }
    }

    protected void sendBenchmark() {
        GDCUtil.logDebug("****************** SendBenchmark: doTest: ");

        //**************************************************
        //General/Device
        //**************************************************
        reporter.add("benchmarkversion", "001");
        reporter.add("platform", "android");
        reporter.add("manufacturer", Build.MANUFACTURER);
        reporter.add("model", Build.MODEL);
        reporter.add("firmware", Build.VERSION.RELEASE);

        //**************************************************
        //Build
        //***************************************************
        reporter.add("Build.BOARD", Build.BOARD);
        reporter.add("Build.BRAND", Build.BRAND);
        reporter.add("Build.BOOTLOADER", Build.BOOTLOADER);
        reporter.add("Build.DEVICE", Build.DEVICE);
        reporter.add("Build.DISPLAY", Build.DISPLAY);
        reporter.add("Build.HARDWARE", Build.HARDWARE);
        reporter.add("Build.PRODUCT", Build.PRODUCT);
        reporter.add("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
        reporter.add("Build.VERSION.CODENAME", Build.VERSION.CODENAME);
        reporter.add("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
        reporter.add("Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);

        try {
            PackageManager packageManager = activity.getPackageManager();
            FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
            for (FeatureInfo f : features) {
                if (f.name != null) {
                    reporter.add("Feature", f.name);
                }
            }
        } catch (Exception e) {
            GDCUtil.logDebug("****************** SendBenchmark: FeatureInfo: Exception" + e);
        }

        //**************************************************
        //Device
        //***************************************************

        reporter.add("os.version", System.getProperty("os.version"));
        reporter.add("userAgent", userAgent);

        reporter.add("Build.CPU_ABI", Build.CPU_ABI);
        // A second ABI is added under the same key, so the report can hold "Build.CPU_ABI" twice.
        if (!Build.CPU_ABI2.equals("unknown")) {
            reporter.add("Build.CPU_ABI", Build.CPU_ABI2);
        }

        //**************************************************
        // CPU
        //**************************************************

        for (String p : readProcValue("/proc/cpuinfo", "Features", ":").split(" ")) {
            reporter.add("CPU Features", "" + p);
        }

        reporter.add("Processor", readProcValue("/proc/cpuinfo", "Processor", ":"));
        reporter.add("Chipset", readProcValue("/system/build.prop", "ro.board.platform", "="));

        try {
            File dir = new File("/sys/devices/system/cpu/");
            // files is null if the directory can't be listed; the resulting exception sends the
            // count to "1".
            File[] files = dir.listFiles(new CpuCoreFilter(this));
            reporter.add("Logical Cores", "" + files.length);
        } catch (Exception e) {
            reporter.add("Logical Cores", "1");
        }

        reporter.add("Frequency Max", readProcValue("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "", ""));
        reporter.add("Frequency Min", readProcValue("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "", ""));

        //**************************************************
        //System
        //**************************************************

        reporter.add("Architecture", readProcValue("/proc/cpuinfo", "CPU implementer", ":"));
        reporter.add("Microarchitecture", readProcValue("/proc/cpuinfo", "CPU part", ":"));

        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        reporter.add("Accelerometer", "" + !(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()));
        reporter.add("Gravity", "" + !(sensorManager.getSensorList(Sensor.TYPE_GRAVITY).isEmpty()));
        reporter.add("Gyroscope", "" + !(sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).isEmpty()));
        reporter.add("Light", "" + !(sensorManager.getSensorList(Sensor.TYPE_LIGHT).isEmpty()));
        reporter.add("Linear Acceleration", "" + !(sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION).isEmpty()));
        reporter.add("Magnetic Field", "" + !(sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty()));
        reporter.add("Pressure", "" + !(sensorManager.getSensorList(Sensor.TYPE_PRESSURE).isEmpty()));
        reporter.add("Proximity", "" + !(sensorManager.getSensorList(Sensor.TYPE_PROXIMITY).isEmpty()));
        reporter.add("Rotation Vector", "" + !(sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).isEmpty()));

        reporter.add("State External Storage", "" + Environment.getExternalStorageState());
        reporter.add("Default Storage Folder", Environment.getExternalStorageDirectory().toString());
        // Divides bytes by 1024 twice to get MiB, truncating; 1,610,612,736 bytes give 1536.
        reporter.add("Storage Space in MB", "" + (Environment.getExternalStorageDirectory().getTotalSpace() / 1024 / 1024));
        reporter.add("Data Directory", Environment.getDataDirectory().getAbsolutePath());
        reporter.add("Files Directory", activity.getFilesDir().getAbsolutePath());

        reporter.add("Root Directory", "" + Environment.getRootDirectory().getAbsolutePath());

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width is always the larger side, matching the GL size order.
        if (metrics.widthPixels > metrics.heightPixels) {
            reporter.add("Width", "" + metrics.widthPixels);
            reporter.add("Height", "" + metrics.heightPixels);
        } else {
            reporter.add("Width", "" + metrics.heightPixels);
            reporter.add("Height", "" + metrics.widthPixels);
        }
        reporter.add("Density DPI", "" + metrics.densityDpi);
        reporter.add("Density", "" + metrics.density);
        reporter.add("Xdpi", "" + metrics.xdpi);
        reporter.add("Ydpi", "" + metrics.ydpi);
        // Keeps only the screen size bits of screenLayout.
        reporter.add("Screen Layout", "" + (activity.getResources().getConfiguration().screenLayout & 0xf));

        //**************************************************
        //Record Memory
        //**************************************************

        reporter.add("Total Memory", "" + readProcValue("/proc/meminfo", "MemTotal", ":"));

        //**************************************************
        //Graphics
        //**************************************************
        //Open GL FULL Related Info
        //**************************************************

        //Wait until all GL strings are available or the wait is cut short by the flag
        while (true) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (GL2JNIView.getGPU() != null && GL2JNIView.getGL_VENDOR() != null && GL2JNIView.getGL_VERSION() != null && GL2JNIView.getGL_EXTENSIONS() != null) {
                break;
            }

            if(glDataReady) {
                break;
            }
        }

        reporter.add("GL_RENDERER", GL2JNIView.getGPU());
        reporter.add("GL_VENDOR", GL2JNIView.getGL_VENDOR());
        reporter.add("GL_VERSION", GL2JNIView.getGL_VERSION());
        // If the loop ended through glDataReady while extensions are still null, this throws, and
        // runInBackground swallows it.
        String[] gl_ext = GL2JNIView.getGL_EXTENSIONS().split(" ");
        for (String e : gl_ext) {
            reporter.add("GL_EXTENSIONS", e);
        }

        reporter.prepare();

        URL url;
        URLConnection urlConnection = null;
        try {
            reporter.getReport().split("userAgent");
            url = new URL("https://benchmark.example/android/specs/");

            urlConnection = url.openConnection();
            urlConnection.setDoOutput(true);
            // An empty report still sends the request, just with no body.
            if (!reporter.getReport().isEmpty()) {
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());

                out.write(reporter.getReport());
                out.flush();
                out.close();
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            GDCUtil.logDebug("****************** SendBenchmark: httpConnection.getResponseCode(): " + httpURLConnection.getResponseCode());
            // The preference is set only on HTTP 200; the report is marked sent either way.
            if (httpURLConnection.getResponseCode() == 200) {
                GDCUtil.saveData("send Benchmark", true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }

        reporter.setSent(true);
        reporter.finish();
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return runInBackground(params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Void p) {
        dismissDialog(p);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
