/*
 * Loads application settings from config/AppProps.cfg under the working directory into the shared
 * static appProperties, which other classes read through assignProperties. Each new instance calls
 * initialize. Once a load has produced at least one entry, later instances skip reading. An empty
 * or unreadable file leaves the flag false, so the next instance tries again.
 */
package com.lantarel.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class AppProperties {
    
    public static Properties appProperties;
    private String currentdir = System.getProperty("user.dir");
    /**
     * The path is built when each instance is made, so changing user.dir before construction
     * changes where the file is looked for.
     */
    private String configFilePath = currentdir + "/config/AppProps.cfg";
    private SimpleDateFormat sdfTimeInfo;
    private static boolean isInitialized = false;
    
    public AppProperties() {
        initialize();
    }      

    /*
     * Intitialize the configuration file parameters
     *
     */
    public int initialize() {
        
        //Initialize the config properties in the memory - called when instance of this class is created
        if(!isInitialized) {        
            System.out.println("User Dir :: " + currentdir);
            sdfTimeInfo = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS z yyyy");
            System.out.println(sdfTimeInfo.format(new Date()) + " :: Reading App Configuration..");        
            appProperties = readProperties(configFilePath);
            // A missing file and an empty file both end up here, because readProperties returns an
            // empty Properties when reading fails; the -1 tells the caller that nothing was
            // loaded.
            if(appProperties.isEmpty()) {
                isInitialized = false;
                System.err.println(sdfTimeInfo.format(new Date()) + " :: Failed Reading App Configuration..");
                return -1;
            }        
            isInitialized = true;
        }
        return 0;
        
    }
    
    
    public Properties readProperties(String fileAbsLocation) {
        
        Properties prop = new Properties();        
        try (InputStream input = new FileInputStream(fileAbsLocation)) {
            prop.load(input);
        } catch (IOException ex) {
            System.err.println(sdfTimeInfo.format(new Date()) + " :: " + ex.getLocalizedMessage() + " - " + fileAbsLocation);        
        }
        return prop;
        
    }
    
    
    public String assignProperties(Properties prop, String propName) {
        
        // Gives null for a name that is not in the file.
        return prop.getProperty(propName);
    }
    
    
}
