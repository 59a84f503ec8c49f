/*
 * Keeps an Android context and a chosen market, reports the app's version name, and opens a store
 * page for a given package. Init must run first, because it stores the context that the other
 * methods use, sets the market to MT_GOOGLE and then calls the native init hook. AppInstall picks
 * its launch path from whatever SetMarketType last set.
 */
package com.milevo.SKPANSAM;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppInfo
{
	enum MARKET_TYPE
	{
		MT_GOOGLE,
		MT_TStore
	}
	
	private MARKET_TYPE marketType;
	
	Context _context;
	
	public void Init(Context targetContext)
	{
		_context = targetContext;
		SetMarketType(MARKET_TYPE.MT_GOOGLE);
		nativeApplicationInfoInit();
	}
	
	private native void nativeApplicationInfoInit();
	
	public String GetVersionName()
	{
		// Stays null if the package manager cannot find this app's own package.
		String retVal = null;
		try
		{
		    PackageInfo pi = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
		    
		    retVal = pi.versionName;
		}
		catch(PackageManager.NameNotFoundException e){}
		
		return retVal;
	}
	
	public boolean GetVersionCheck()
	{
		// Always reports false.
		return false;
	}
	
	public void SetMarketType(MARKET_TYPE marketName)
	{
		marketType = marketName;
	}
	
	public void AppInstall(String packageName)
	{
		if(marketType == MARKET_TYPE.MT_GOOGLE)
		{
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
			_context.startActivity(intent);
		}
		else if(marketType == MARKET_TYPE.MT_TStore)
		{
			// Opens the product page in the installed T store client, if any.
			PackageManager pm = _context.getPackageManager( );
		    if( pm != null )
		    {
		        Intent it = pm.getLaunchIntentForPackage( "com.skt.skaf.A000Z00040" );
		        // A null launch intent means that package is not installed, so nothing is opened.
		        if( null != it )
		        {
		    	    it.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP ) ;

		            it.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040") ;
		            it.setAction("COLLAB_ACTION");

		            // Sends "PRODUCT_VIEW/<package>/0" as bytes in the platform's default charset.
		            it.putExtra( "com.skt.skaf.COL.URI" , ("PRODUCT_VIEW/" + packageName + "/0").getBytes() );
		            it.putExtra( "com.skt.skaf.COL.REQUESTER" , "A000Z00040"  ) ;

		            _context.startActivity( it ) ;
		        }
		    }
		}
	}
}
