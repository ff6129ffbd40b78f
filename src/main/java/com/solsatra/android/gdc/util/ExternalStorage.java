/*
 * Reports free and total space, in whole megabytes, for a named storage volume, and finds which
 * storage volumes are mounted. Finding volumes reads /proc/mounts and /system/etc/vold.fstab and
 * keeps only the mount points found in both. It then drops any volume whose file listing matches
 * one already kept, and names the rest "sdCard", "externalSdCard", then "sdCard_N". Both size
 * methods rebuild that map on every call, pick a directory by key and ask StatFs for block counts;
 * any failure is logged and reported as 0.
 */
package com.solsatra.android.gdc.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ExternalStorage {
	
	/**
	 * Integer division drops the remainder, so 1,572,864 bytes (1.5 MB) gives 1, and anything
	 * under 1,048,576 bytes gives 0.
	 */
	public static long toMegabytes(long bytes) {
		return bytes / (1024*1024);
	}
	
    /**
     * "sdCard" and "externalSdCard" look up the discovered map, "sdcard0" and "sdcard1" use fixed
     * /storage paths, and any other string means primary external storage. If the map lacks the
     * key, volume is null and getPath throws; a null param throws too. Both are caught, so 0 means
     * either no space or no readable volume.
     */
    public static long getAvailableExternalMemorySize(String param) {
    	try {
	    	Map<String, File> mStorageVolumes = getStorageVolumes();
	    	
	    	File volume = null;
	    	if (param.equals("sdCard"))
	    		volume = mStorageVolumes.get("sdCard");
	    	else if (param.equals("externalSdCard"))
	    		volume = mStorageVolumes.get("externalSdCard");
	    	else if (param.equals("sdcard0"))
	    		volume = new File("/storage/sdcard0");
	    	else if (param.equals("sdcard1"))
	    		volume = new File("/storage/sdcard1");
	    	else {
	    		volume = Environment.getExternalStorageDirectory();
	    	}
	    	
	    	// Block size and count are held as long before multiplying, so 4096 * 2,000,000 =
	    	// 8,192,000,000 bytes fits and gives 7812 MB.
	    	StatFs stats = new StatFs(volume.getPath());
			long blockSize = stats.getBlockSize();
			long blockCount = stats.getAvailableBlocks();
			return toMegabytes(blockSize * blockCount);
    	}
    	catch (Exception e) {
    		GDCUtil.logDebug("********* ExternalStorage: getAvailableExternalMemorySize: Exception:" + e);
    	}
    	
    	return 0;
    }
    
    /**
     * Same key rules and failure results as getAvailableExternalMemorySize, but counts all blocks
     * instead of only the free ones.
     */
    public static long getTotalExternalMemorySize(String param) {
    	try {
	    	Map<String, File> mStorageVolumes = getStorageVolumes();
	    	
	    	File volume = null;
	    	if (param.equals("sdCard"))
	    		volume = mStorageVolumes.get("sdCard");
	    	else if (param.equals("externalSdCard"))
	    		volume = mStorageVolumes.get("externalSdCard");
	    	else if (param.equals("sdcard0"))
	    		volume = new File("/storage/sdcard0");
	    	else if (param.equals("sdcard1"))
	    		volume = new File("/storage/sdcard1");
	    	else {
	    		volume = Environment.getExternalStorageDirectory();
	    	}
	    	
	    	StatFs stats = new StatFs(volume.getPath());
			long blockSize = stats.getBlockSize();
			long blockCount = stats.getBlockCount();
			return toMegabytes(blockSize * blockCount);
    	}
    	catch (Exception e) {
    		GDCUtil.logDebug("********* ExternalStorage: getTotalExternalMemorySize: Exception:" + e);
    	}
    	
    	return 0;
    }
    
    /**
     * Builds a fresh map on each call. If no candidate passes the checks, the map still holds
     * primary external storage under "sdCard", so the result is never empty.
     */
    public static Map<String, File> getStorageVolumes() {
    	
		Map<String, File> volArray = new HashMap < String, File > (10);
		List<String> lines = new ArrayList<String>(10);
		List<String> parts = new ArrayList<String>(10);
		String device = null;
		
		// "/mnt/sdcard" goes into both lists so it survives the intersection below even when
		// neither file lists it. Entries equal to it are skipped while reading, so it appears only
		// once.
		lines.add("/mnt/sdcard");
        parts.add("/mnt/sdcard");
        
        try {
            File mounts = new File("/proc/mounts");
            if (mounts.exists()) {
                Scanner scanner = new Scanner(mounts);
                try {
                while (scanner.hasNext())
                {
                    String line = scanner.nextLine();
                    // In /proc/mounts, fields are separated by spaces and field 1 is the mount
                    // point. Only devices under /dev/block/vold/ are taken.
                    if(line.startsWith("/dev/block/vold/"))
                    {
                        String[] lineElements = line.split(" ");
                        device = lineElements[1];

                        if(!device.equals("/mnt/sdcard"))
                            lines.add(device);
                    }
                }
                } finally {
                    scanner.close();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            File filePointer = new File("/system/etc/vold.fstab");
            if(filePointer.exists())
            {
                Scanner scanner = new Scanner(filePointer);
                try {
                while (scanner.hasNext())
                {
                    String line = scanner.nextLine();
                    // In a dev_mount line, field 2 is the mount point, and everything from the
                    // first ':' on is cut, so "a:b" becomes "a". A line with fewer than three
                    // fields throws. The catch below then ends the scan, but entries already
                    // collected are kept.
                    if(line.startsWith("dev_mount"))
                    {
                        String[] lineElements = line.split(" ");
                        device = lineElements[2];
                        if(device.contains(":"))
                            device = device.substring(0, device.indexOf(":"));

                        if (!device.equals("/mnt/sdcard"))
                        	parts.add(device);
                    }
                }
                } finally {
                    scanner.close();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        //check if partitions in lines are in parts and remove them if not
        for(int i = 0; i < lines.size(); i++)
        {
            // Keeps only mounts also listed in vold.fstab. The i-- after a removal re-checks the
            // element that shifted into slot i. Without vold.fstab, only "/mnt/sdcard" can
            // survive.
            String test = lines.get(i);
            if(!parts.contains(test))
            {
                lines.remove(i);
                i--;
            }
        }
        parts.clear();
        
        // skip volumes whose contents match an already listed one
        List<String> prevFiles = new ArrayList<String>(10);
        for (int i = 0; i < lines.size(); i++) {
        	device = lines.get(i);
        	File file = new File(device);
        	
        	// Only existing, writable directories are candidates. The fingerprint joins each
        	// entry's name hash and length, so one card mounted at two paths gives the same string
        	// and the second path is skipped. Two empty volumes both give "[]", so only the first
        	// is kept.
        	if (file.exists() && file.isDirectory() && file.canWrite()) {
        		File[] files = file.listFiles();
        		String check = "[";
        		
        		if (files != null)
        			for (File f: files)
        				check += f.getName().hashCode() + ":" + f.length() + ", ";
        		check += "]";
        		
        		if (prevFiles.contains(check))
        			continue;
        		
        		// Names come from the count kept so far: the first is "sdCard", the second
        		// "externalSdCard", the third "sdCard_2".
        		String volName = "sdCard_" + volArray.size();
            	if (volArray.size() == 0)
            		volName = "sdCard";
            	else if (volArray.size() == 1)
            		volName = "externalSdCard";
        		
        		prevFiles.add(check);
        		volArray.put(volName, file);
        	}
        }
        
        lines.clear();
        
        if (volArray.isEmpty())
        	volArray.put("sdCard", Environment.getExternalStorageDirectory());
		
		return volArray;
	}
}
