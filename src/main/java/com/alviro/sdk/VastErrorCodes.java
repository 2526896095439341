package com.alviro.sdk;

/** VAST error codes. */
public class VastErrorCodes {
    
    /** Undefined error. */
    public static final int UNDEFINED_ERROR = 900;
    
    /** XML does not validate against the schema. */
    public static final int SCHEMA_VALIDATION_ERROR = 101;
    
    /** Trafficking error. */
    public static final int TRAFFICKING_ERROR = 200;
    
    /** General linear error. */
    public static final int GENERAL_LINEAR_ERROR = 400;
    
    /** Error retrieving video file. */
    public static final int FILE_NOT_FOUND_ERROR = 401;
    
    /** Could not find MediaFile that is supported. */
    public static final int CANNOT_FIND_SUPPORTED_MEDIA_FILE_ERROR = 403;
    
    /** Could not display MediaFile. */
    public static final int CANNOT_DISPLAY_MEDIA_FILE_ERROR = 405;
}
