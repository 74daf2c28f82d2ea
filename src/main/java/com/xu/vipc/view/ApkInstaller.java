package com.xu.vipc.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs the speech service app: from the installer bundled in the assets, or from the web.
 */
public class ApkInstaller
{
	/**
	 * Copies the asset to external storage and hands it to the system package installer. Returns
	 * false when the asset can't be read or the copy can't be written.
	 */
	public static boolean installFromAssets(Context context, String assetsApk)
	{
		File apk = new File(Environment.getExternalStorageDirectory(), assetsApk);
		try
		{
			InputStream in = context.getAssets().open(assetsApk);
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		}
		catch (IOException e)
		{
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
	
	/**
	 * Opens the download page in the browser.
	 */
	public static void openDownloadWeb(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
