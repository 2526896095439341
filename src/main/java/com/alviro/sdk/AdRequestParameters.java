package com.alviro.sdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * {@linkplain AdRequestParameters} helps holding all possible ad request parameters.
 */
class AdRequestParameters
{
	/**
	 * Advertisement requester.
	 */
	@RequestInfo(name = "requester")
	public String requester;

	/**
	 * SDK version.
	 */
	@RequestInfo(name = "version")
	public String version;
	
	/**
	 * Format the server should return if possible.
	 */
	@RequestInfo(name = "format")
	public String format;
	
	/**
	 * The device user agent.
	 */
	@RequestInfo(name = "ua")
	public String userAgent;
	
	/**
	 * SHA-1 hash of the device identifier.
	 */
	@RequestInfo(name = "udid_sha1")
	public String udidSha1;
	
	/**
	 * MD5 hash of the device identifier.
	 */
	@RequestInfo(name = "udid_md5")
	public String udidMd5;
	
	/**
	 * SHA-1 hash of the MAC address.
	 */
	@RequestInfo(name = "mac_sha1")
	public String macSha1;
	
	/**
	 * MD5 hash of the MAC address.
	 */
	@RequestInfo(name = "mac_md5")
	public String macMd5;
	
	/**
	 * The user's IP address.
	 */
	@RequestInfo(name = "ip")
	public String ip;
	
	/**
	 * Indicates size of the banner provided the request.
	 */
	@RequestInfo(name = "banner_type")
	public String bannerType;
	
	/**
	 * Orientation requested by the app.
	 */
	@RequestInfo(name = "orientation")
	public String deviceOrientation;
	
	@RequestInfo(name = "app")
	public Boolean app;

	@RequestInfo(name = "app_name")
	public String appName;

	@RequestInfo(name = "app_version")
	public String appVersion;

	@RequestInfo(name = "device_width")
	public Integer deviceWidth;
	
	@RequestInfo(name = "device_height")
	public Integer deviceHeight;
	
	@RequestInfo(name = "lng")
	public String longtitude;
	
	@RequestInfo(name = "lat")
	public String lattitude;

	@RequestInfo(name = "mraid")
	public Boolean mraid;
	
	@RequestInfo(name = "debug")
	public Boolean debug;
	
	/**
	 * Converts parameters values to a map with names in a format understandable by ad server.
	 * 
	 * @return Parameters values converted to a map with names in a format understandable by ad server.
	 */
	public Map<String, String> convertToParametersMap()
	{
		Map<String, String> parameters = new HashMap<String, String>();
		
		// Every declared field is converted. A field added without @RequestInfo makes this throw
		// and breaks every ad request.
		for (Field field : this.getClass().getDeclaredFields())
		{
			RequestInfo annotation = field.getAnnotation(RequestInfo.class);
			if (annotation == null)
				throw new RuntimeException(String.format("Field %s is missing RequestInfo annotation.", field.getName()));
				
			// The annotation name is the wire key, so renaming a Java field does not change the
			// request. For example, userAgent is sent as "ua".
			String name = annotation.name();
			Object valueObject;
			
			try
			{
				// The fields are public, so no setAccessible call is needed. Making one private
				// would end in the IllegalAccessException branch.
				valueObject = field.get(this);
			}
			catch (IllegalArgumentException e)
			{
				throw new RuntimeException(String.format("Failed to get value of a field %s.", field.getName()), e);
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(String.format("Failed to access field %s.", field.getName()), e);
			}
			
			// Add only non-null, non-empty values
			if (valueObject != null)
			{
				// Values are sent via toString(): Boolean.FALSE becomes "false" and is still sent.
				// Null and "" are left out, so the server sees the parameter as absent.
				if (valueObject.toString().length() != 0)
					parameters.put(name, valueObject.toString());
			}
		}
		
		return parameters;
	}
}
