/*
 * Builds paths for temp, cache, audio and image folders under a teachme folder on external storage
 * and creates those folders once, when the class loads, if storage is mounted. It provides one
 * temp file named temp in the temp folder, as a File or Uri, and copies a File or a byte array to
 * path plus fileName.
 */
package com.calmeno.xianyun.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * 文件管理类
 */
public class StorageUtils
{

	/**
	 * 应用目录名
	 */
	public static final String APP_FOLDER = "teachme";

	/**
	 * Calling this empty method loads the class, which runs the static block below.
	 */
	public static void init()
	{

	}

	static
	{
		if (isSDCARDMounted())
		{
			// Each File is made only so that its parent, the folder, can be created; if storage is
			// not mounted at load time, no folder is made here.
			File file = new File(getAPPCachePath(),"temp");
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file =new File(getAPPTempPath(),"temp");
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file =new File(getAPPAudioPath(),"temp");
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file =new File(getAPPImagePath(),"temp");
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
		}
	}

	/**
	 * 得到临时文件路径
	 * 
	 * @return
	 */
	public static String getAPPTempPath()
	{
		// Each path ends with a separator, so callers append a file name directly, as saveFile
		// does.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_FOLDER + File.separator + "temp" + File.separator;
	}
	
	/**
	 * 得到APP 缓存文件路径
	 * 
	 * @return
	 */
	public static String getAPPCachePath()
	{
		return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_FOLDER + File.separator + "cache" + File.separator;
	}
	
	/**
	 * 得到音频保存路径
	 * 
	 * @return
	 */
	public static String getAPPAudioPath()
	{
		return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_FOLDER+File.separator +"audio"+ File.separator;
	}
	/**
	 * 得到图片保存路径
	 * 
	 * @return
	 */
	public static String getAPPImagePath()
	{
		return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_FOLDER+File.separator +"image"+ File.separator;
	}
	/**
	 * 删除TEMP目录文件
	 * 
	 * @return
	 */
	public static boolean deleteTempFile()
	{
		File file =new File(getAPPTempPath(),"temp");
		// Returns false when the file does not exist or cannot be deleted.
		return file.delete();
	}
	/**
	 * 得到临时文件
	 * 
	 * @return
	 */
	public static Uri getTempUri()
	{
		File file = getTempFile();
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * 得到临时文件
	 * 
	 * @return
	 */
	public static File getTempFile()
	{
		// Returns null when storage is unmounted or the file cannot be created. getTempUri then
		// gives null too.
		if (isSDCARDMounted())
		{
			// If createNewFile throws, the exception is printed and null is returned below.
			File f = new File(getAPPTempPath(),"temp");
			try
			{
				if (!f.exists())
					f.createNewFile();
				return f;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		return null;
	}
	
	/**
	 * SD卡是否准备好
	 * 
	 * @return
	 */
	public static boolean isSDCARDMounted()
	{
		// A read-only mount gives false as well, since only MEDIA_MOUNTED matches.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 保存文件
	 * 
	 * @param path
	 * @param fileName
	 * @param source
	 * @throws IOException
	 */
	public static void saveFile(String path, String fileName, File source)
			throws IOException
	{
		// path must end with a separator; for "a/" and "b.mp3" the target is a/b.mp3.
		String filepath=path+fileName;
		File file = new File(filepath);
		if (file.exists())
		{
			// An existing file is replaced only under the temp folder; anywhere else the method
			// returns with the old file kept and nothing copied.
			if (!path.contains(StorageUtils.getAPPTempPath()))
			{
				return;
			}
			file.delete();
		}
		
		if (!file.getParentFile().exists()) {
			// A folder that cannot be made ends the method without copying or throwing.
			if (!file.getParentFile().mkdirs()) {
				return;
			}
		}
		
		file.createNewFile();
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try
		{
			
			inStream = new FileInputStream(source);
			outStream = new FileOutputStream(file);
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();
			// Copies the whole source, from position 0 to its current size, into the new file.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
		catch (IOException e)
		{
			// Copy errors are printed and thrown on to the caller.
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Close errors are printed only and not thrown.
			try
			{
				if (inStream != null)
					inStream.close();
				if (inChannel != null)
					inChannel.close();
				if (outStream != null)
					outStream.close();
				if (outChannel != null)
					outChannel.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
	}

	public static void saveFile(String path, String fileName, byte[] source)
			throws IOException
	{
		String filepath=path+fileName;
		File file = new File(filepath);
		// Unlike the File overload, an existing file is never replaced.
		if (file.exists())
		{
			return;
		}
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				return;
			}
		}
		file.createNewFile();
		// The file was just created empty, so seek(0) and one write leave exactly the given bytes;
		// try-with-resources closes it even if the write fails.
		try (RandomAccessFile dataFile = new RandomAccessFile(filepath, "rw")) {
			dataFile.seek(0);
			dataFile.write(source, 0, source.length);
		}
	}
}
