/*
 * Lists folders and .txt files in a folder of external storage for a file browser. getStringFiles
 * lists raw names; getFolder keeps the names that are directories under the given path, and
 * getByExtension keeps the names ending in a dot and the extension. Both results are sorted by
 * sort in case-insensitive order. getUpDir gives the parent path. No state is kept between calls.
 */
package synolio.vicp.list;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyDir
{
	/**
	 * 获取SD卡目录
	 */
	public String getDir()
	{
		// The external storage root is where browsing starts and is also the level at which going
		// up ends.
		String path = Environment.getExternalStorageDirectory().getPath();
		System.out.println(path);
		return path;
	}
	
	/**
	 * 获取指定目录下的文件夹
	 */
	public String[] getDirectory(String dir)
	{
		File f = new File(dir);
		String[] names = getStringFiles(f);
		String[] folders = getFolder(dir, names);
		return folders;
	}
	
	/**
	 * 获取指定目录下的txt文件
	 */
	public String[] getTexts(String dir)
	{
		File f = new File(dir);
		String[] names = getStringFiles(f);
		String[] texts = getByExtension(names, "txt");
		for (int i = 0; i < texts.length; i++)
		{
			System.out.println(texts[i]);
		}
		return texts;
	}
	
	/**
	 * 列出目录中的文件名（返回一个字符串数组）
	 */
	public String[] getStringFiles(File dir)
	{
		// list() returns null when the path is not a readable directory, which then lists as
		// empty.
		String[] files = dir.list();
		return files == null ? new String[0] : files;
	}
	
	/**
	 * 获取上一级目录的路径
	 */
	public String getUpDir(String dir)
	{
		File myDir = new File(dir);
		// getParent returns null for a path with no parent.
		String parentdir = myDir.getParent();
		return parentdir;
	}
	
	/**
	 * 获取文件夹
	 */
	public String[] getFolder(String dir, String[] strfiles)
	{
		List<String> folder = new ArrayList<String>();
		for (int i = 0; i < strfiles.length; i++)
		{
			// Names are joined to dir with "/", so dir is expected without a trailing slash.
			File ff = new File(dir + "/" + strfiles[i]);
			if (ff.isDirectory())
			{
				folder.add(strfiles[i]);
			}
		}
		// Sized from the list so toArray fills this array rather than making another.
		String[] as = folder.toArray(new String[folder.size()]);
		as = sort(as);
		return as;
	}
	
	/**
	 * 按后缀筛选文件
	 */
	public String[] getByExtension(String[] names, String extension)
	{
		List<String> matches = new ArrayList<String>();
		for (int i = 0; i < names.length; i++)
		{
			// The extension counts after a dot, in any case: "a.TXT" matches but "notatxt" does not.
			if (names[i].toLowerCase().endsWith("." + extension))
			{
				matches.add(names[i]);
			}
		}
		String[] as = matches.toArray(new String[matches.size()]);
		as = sort(as);
		return as;
	}
	
	/**
	 * 排序
	 */
	public String[] sort(String[] sArray)
	{
		// 按字母顺序（不考虑大小写）排序
		Arrays.sort(sArray, String.CASE_INSENSITIVE_ORDER);
		// The passed array is sorted in place and is itself returned.
		return sArray;
	}
	
}
