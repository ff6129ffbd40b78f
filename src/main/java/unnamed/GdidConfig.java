/*
 * Holds mutable static tuning values for the program. HttpTask reads requestTimeout once, when
 * that class is initialised, so later changes to it do not reach HttpTask.
 */
package unnamed;

public class GdidConfig {
	
    public static int maxAttempts = 99;

    public static int connectTimeout = 5000;

    public static int retryBackoff = 20;

    public static int retryLimit = 3;

    public static int waitStep = 50;

    public static int maxWait = 100;

    public static int initialDelay = 2000;

    public static int readTimeout = 3000;            
    
    public static boolean loggingEnabled = true;
        
    public static int requestTimeout = 5000; 
    
}
