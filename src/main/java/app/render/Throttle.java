/*
 * Static frame-timing state: tick samples the wall clock into now, startTimer opens a 1500 ms
 * window that checkTimeout polls, and detectLocale sets localeFlag from the context given to
 * setContext.
 */
package app.render;

import android.content.Context;

public final class Throttle
{

	private static Context  context;

	public static long      now = 0;
	public static long      lastTick = 0;
	static long     last = 0;
	static long     start = 0;
	static long     timeout = 0;
	static long     interval = 1;
	static boolean  active = false;

	public static int    localeFlag = 0; // 0: default, other: zh

	public static void reset()
	{
		now = 0;
		lastTick = 0;
		last = 0;
		start = 0;
		timeout = 0;
		interval = 1;
		active = false;
	}

	public static void setContext( Context context )
	{
		Throttle.context = context;
	}

	public static void tick()
	{
		// lastTick advances only after more than interval ms have passed; with
		// setDefaultInterval's 47 that means at least 48 ms.
		now = System.currentTimeMillis();
		if( now - lastTick > interval )
			lastTick = now;
	}

	public static boolean checkTimeout()
	{
		if( timeout == 0 )
		{
			active = false;
			return false;
		}

		if( ! active )
		{
			timeout = 0;
			return false;
		}

		// last is updated after the comparison, so expiry shows one call late; e.g. start 1000 and
		// timeout 1500 keep returning true until last reaches 2500.
		if( last - start < timeout )
			last = now;
		else
		{
			active = false;
			timeout = 0;
			start = 0;
			last = 0;
			return false;
		}

		return true;
	}

	public static void startTimer()
	{
		start = now;
		last = now;
		active = true;
		timeout = 1500;
	}

	public static void setDefaultInterval()
	{
		interval = 47;
	}

	public static void detectLocale()
	{
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		String country = context.getResources().getConfiguration().locale.getCountry();

		// Chinese with TW or CN sets 1; other zh countries leave the previous value.
		if( lang.indexOf( "zh" ) >= 0 )
		{
			if( country.indexOf( "TW" ) >= 0 )
				localeFlag = 1;
			else if( country.indexOf( "CN" ) >= 0 )
				localeFlag = 1;
		}
		else
			localeFlag = 0;
	}

}
