/*
 * Keeps a small record file of when named ads were last shown, shared between processes, and also
 * loads images from zip archives and creates or removes folders. WriteGlobalAdTime and IsAdEnable
 * each spin on getFileLock until they hold an exclusive lock on the record file, then read the
 * file whole. Both hand the lock to releaseFileLock before returning. Each record is the ad name
 * followed directly by the time in milliseconds and ends with "|", for example "adX5000|".
 */
package com.torralin;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EngineAdUtil
{
	public static final String SAME_AD_RECORD_FILE = "/sdcard/torralin/ads_cache/same_ad";
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	public static final int SAME_AD_INTERVAL       = 60 * 60 * 1000;
	private static final String SAME_SPLIT_CHAR = "|";
	
	/**
	 * Returns null when the archive cannot be opened or holds no such entry.
	 */
	static BitmapDrawable FindZipPic( String strZipPath, String strPicFile)
	{
		BitmapDrawable bmpDraw = null;

		try
		{
			ZipFile zFile = new ZipFile(strZipPath);
			ZipEntry zEntry = zFile.getEntry(strPicFile);

			if( zEntry != null )
				bmpDraw = new BitmapDrawable(zFile.getInputStream(zEntry));

			zFile.close();
		}
		catch (IOException e)
		{			
			e.printStackTrace();
		}

		return bmpDraw;
	}
	
	static void WriteGlobalAdTime( String strAd )
	{
		File file = new File( SAME_AD_RECORD_FILE );
		
		FileLock fLock = null;
		
		// Retries every millisecond until tryLock succeeds. A lock already held in this process
		// throws, and the catch turns that into another try.
		while( fLock == null )
		{	
			try
			{
				fLock = getFileLock( file );

				Thread.sleep( 1 );
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		try
		{
			String strAdTimes = null;
			
			// getFileLock has created the file if it was missing, so it may be empty here.
			if( file.exists() )
			{
				FileInputStream fin = new FileInputStream(file);  
				int length = fin.available();    
				byte [] buffer = new byte[length];    
				fin.read(buffer);
				strAdTimes = new String(buffer);
				
				fin.close();
			}			   
			
			// Opening this stream truncates the file, so the old contents must be read before this
			// line.
			OutputStream  os = new FileOutputStream( file );
			
			String strNewTime = strAd + System.currentTimeMillis();
			
			// The separator is quoted because "|" alone is a regex alternation. An empty file
			// splits into one empty string, which is written back as a lone "|" before the new
			// record is appended.
			String [] strTimes = strAdTimes.split( Pattern.quote( SAME_SPLIT_CHAR ) );
			
			boolean bFound = false;
			for( int i = 0; i < strTimes.length; i ++ )
			{
				// Every entry that begins with the name is replaced by the new time. The other
				// entries are copied unchanged, and their separator is restored.
				if(strTimes[i].startsWith(strAd))
				{
					os.write(strNewTime.getBytes(), 0, strNewTime.length());
					bFound = true;
				}
				else
					os.write(strTimes[i].getBytes(), 0, strTimes[i].length());
	
				os.write(SAME_SPLIT_CHAR.getBytes(), 0, SAME_SPLIT_CHAR.length());
			}			
			
			if( !bFound )
				os.write((strNewTime + SAME_SPLIT_CHAR).getBytes());
			
			os.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		releaseFileLock( fLock );
	}
	
	/**
	 * True only when strAd has a recorded show time less than SAME_AD_INTERVAL old; a missing
	 * file, an absent name, a record that does not parse or a read error all give false.
	 */
	static boolean IsAdEnable( String strAd )
	{
		File file = new File( SAME_AD_RECORD_FILE );
		FileLock fLock = null;
		
		while( fLock == null )
		{	
			try
			{
				fLock = getFileLock( file );

				Thread.sleep( 1 );
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		try
		{
			if( !file.exists() )
			{
				releaseFileLock( fLock );	
				return false;
			}
			
			FileInputStream fin = new FileInputStream(file);  
			int length = fin.available();    
			byte [] buffer = new byte[length];    
			fin.read(buffer);    
			
			String strAdTimes = new String(buffer);
			
			fin.close();			
			
			// The time is the text between the name and the next "|". With "adX5000|" and a
			// current time of 10000, 10000 < 5000 + 3600000, so the result is true.
			int beginIndex = strAdTimes.indexOf(strAd);
			
			if( beginIndex == -1 ) // not contain
			{
				releaseFileLock( fLock );	
				return false;
			}
			else
			{
				long lTime = 0;
				
				int endIndex = strAdTimes.indexOf(SAME_SPLIT_CHAR, beginIndex);
				
				String strTime = strAdTimes.substring( beginIndex+strAd.length(), endIndex );
				
				lTime = Long.parseLong( strTime ); // last show time	

				if( (System.currentTimeMillis()) < ( lTime + SAME_AD_INTERVAL) )
				{
					releaseFileLock( fLock );	
					return true;
				}
			}	
		}
		catch (Exception e)
		{
			// Parse errors and a missing separator land here, as does a failed read.
			releaseFileLock( fLock );
			
			return false;
		}
		
		releaseFileLock( fLock );
		
		return false;
	}
	
	/**
	 * The file and its folder are created first so the channel can open it; tryLock returns null
	 * rather than blocking when another process holds the lock, and the file is then closed again.
	 */
	public static FileLock getFileLock(File f) throws IOException {
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		// The file stays open after a successful lock; releaseFileLock closes it through the
		// lock's channel.
		final RandomAccessFile raf = new RandomAccessFile(f, "rw");
		FileChannel fc = raf.getChannel();

		FileLock fLock = null;
		try {
			fLock = fc.tryLock();
		} finally {
			if (fLock == null)
				raf.close();
		}
		return fLock;
	}

	public static void releaseFileLock(FileLock fLock) {
		if (fLock != null) {
			try {
				fLock.release();
				// Closing the channel also closes the file opened in getFileLock.
				fLock.channel().close();
			} catch (IOException e) {
			}
		}
	}
	
	public static boolean CreateFolder( String strPath )
	{
		File file = new File( strPath );
		
		if( file.exists() )
		{				
			// Also returns true when the path exists as a plain file.
			return true;
		}
		else
		{
			return file.mkdirs();
		}
	}
	
	/**
	 * False when the path does not exist; the directory itself is removed only if every file
	 * inside it, in subfolders too, was deleted.
	 */
	public static boolean DeleteFolder(String sPath) 
	{  
	    boolean flag = true;  
	    
	    File file = new File(sPath); 
	    
	    if ( file.exists() ) 
	    {  
	    	File[] files = file.listFiles();
	        
	        // listFiles gives null for a plain file, which then goes straight to the delete below.
	        if( files != null )
	        {
	        	int len = files.length;
		        
		        for ( int i = 0; i < len; i++) 
		        {
		            if (files[i].isDirectory()) 
		            {  
		            	if( !DeleteFolder(files[i].getPath()) )
		            		flag = false;  
		            } 
		            else 
		            {  
		            	if( !files[i].delete() )
		            		flag = false;  
		            }  
		        } 
	        } 
	    }  
	    else
	    {
	    	flag = false;
	    }
	    
	    if( flag )
	    	file.delete(); 
	    
	    return  flag;  
	}  
}
