package com.alviro.sdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most common sizes for slots.
 */
public class AdSize
{
	public static final AdSize MMA = new AdSize("mma", 300, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize("medium_rectangle", 300, 250);
	public static final AdSize LEADERBOARD = new AdSize("leaderboard", 728, 90);
	public static final AdSize PORTRAIT = new AdSize("portrait", 766, 66);
	public static final AdSize LANDSCAPE = new AdSize("landscape", 1024, 66);
	public static final AdSize XX_LARGE = new AdSize("xx_large", 320, 50);
	
	/**
	 * -1 marks no fixed size. It uses the package-private constructor, which skips the
	 * positive-size checks. It is left out of SIZES, so lookup by name never returns it.
	 */
	static final AdSize INTERSTITIAL = new AdSize("rich_media", -1, -1);
	
	/* Standard sizes which can be requested. INTERSTITIAL is an internal size and is not listed.
	 */
	public static final AdSize SIZES[] = { MMA, MEDIUM_RECTANGLE, LEADERBOARD, PORTRAIT, LANDSCAPE, XX_LARGE };
	
	/**
	 * The whole string must match, with 2 to 4 digits per side. "320x480" yields 320 by 480, while
	 * "5x5" or "12345x50" yield no match.
	 */
	private static final Pattern REQUEST_NAME_PATTERN = Pattern.compile("\\A(\\d{2,4})x(\\d{2,4})\\z");
	
	private String requestName;
	private int width;
	private int height;
	
	AdSize(String sizeName, int width, int height)
	{
		Utils.assertTrue(sizeName != null, "size name must not be null");
		
		this.requestName = sizeName;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Custom or exotic sizes can be constructed with width and height provided in dip.
	 *
	 * @param widthInPixels Width of the ad in dip.
	 * @param heightInPixels Height of the ad in dip.
	 */
	public AdSize(int widthInPixels, int heightInPixels)
	{
		Utils.assertTrue(widthInPixels > 0, "width must be > 0");
		Utils.assertTrue(heightInPixels > 0, "height must be > 0");
		
		// For example, 320 by 480 gives "320x480". Such a name parses back through
		// findAdSizeByRequestName when both sides have 2 to 4 digits.
		this.requestName = widthInPixels + "x" + heightInPixels;
		this.width = widthInPixels;
		this.height = heightInPixels;
	}
	
	String getRequestName()
	{
		return requestName;
	}
	
	int getWidth()
	{
		return width;
	}
	
	int getHeight()
	{
		return height;
	}
	
	/**
	 * Returns request names for all the standard sizes.
	 * 
	 * @return Request names for all the standard sizes.
	 */
	static String[] getPossibleRequestNames()
	{
		String[] requestNames = new String[SIZES.length];
		
		for (int i = 0; i < requestNames.length; ++i)
			requestNames[i] = SIZES[i].requestName;
		
		return requestNames;
	}
	
	/**
	 * Searches through standard and custom ad sizes. Returns null if there is no corresponding size.
	 * 
	 * @param requestName Request name of the searched size.
	 * @return Found size or null if there is no corresponding size.
	 */
	static AdSize findAdSizeByRequestName(String requestName)
	{
		AdSize adSize = null;
		
		for (AdSize s : SIZES)
		{
			// requestName must be non-null. Standard names are tried first, so "mma" returns the
			// shared MMA instance rather than a new one.
			if (requestName.equals(s.requestName))
			{
				adSize = s;
				break;
			}
		}
		
		if (adSize == null)
		{
			Matcher matcher = REQUEST_NAME_PATTERN.matcher(requestName);
			int width = -1, height = -1;
			
			if (matcher.matches())
			{
				width = Integer.parseInt(matcher.group(1));
				height = Integer.parseInt(matcher.group(2));
			}
			
			// -1 only means "no match". The pattern accepts digits only, so parsed values are
			// never negative.
			if (width != -1 && height != -1)
				adSize = new AdSize(width, height);
			else
				adSize = null;
		}
		
		return adSize;
	}
	
	@Override
	public String toString()
	{
		return requestName;
	}
}
