/*
 * Utility routines for the app's files on external storage: recursive removal of the app root
 * folder or any path, creating directories, copying a file through a buffer, and writing a
 * shrunken JPEG copy of an image. Directory removal walks the tree depth first. Each name
 * containing "alamakota" is left in place along with everything under it.
 */
package com.galberio.selldroid.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.galberio.selldroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class FileHelper {
	/**
	 * The root folder name comes from a string resource and sits under the public Documents
	 * directory; a missing folder is a no-op.
	 */
	static public void clearBaseDir(Context c)
    {
        File bf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),c.getString(R.string.root_folder));
        if(bf.exists())
        {
            deleteDir(bf);
        }
    }
	/**
	 * Children are removed before their directory because File.delete cannot remove a non-empty
	 * directory. A skipped "alamakota" entry keeps its parent non-empty, so that parent's delete
	 * returns false, and the result is ignored.
	 */
	static private void deleteDir(File f)
    {
        if(!f.getName().contains("alamakota"))
        {
            if(f.isDirectory())
            {
                for(File ch: f.listFiles()) deleteDir(ch);
            }
            f.delete();
        }
    }
	
	///////////////////////// LOKALNI_FILE ///////////////////////////////
	static public void deleteFile(String s)
    {
        // The path may be a file or a directory; either is removed with the same depth-first rule
        // as deleteDir.
        File ftd = new File(s);
        if(ftd.exists())
        {
            deleteDir(ftd);
        }
    }
	public static void sendBaseDir(File bf)
    {
        if(bf.exists())
        {
            sendDir(bf);
        }
    }
	private static void sendDir(File f)
    {
        if(!f.getName().contains("alamakota"))
        {
            if(f.isDirectory())
            {
                for(File ch: f.listFiles()) sendDir(ch);
            }
        }
    }
	
    /**
     * Creates only the parent directories of s, so s can be the path of a file about to be
     * written; createDirs2 below creates s itself as a directory.
     */
    public static void createDirs(String s)
    {
        File ftc = new File(s);
        ftc.getParentFile().mkdirs();
    }
    public static void createDirs2(String s)
    {
        File ftc = new File(s);
        ftc.mkdirs();
    }
    /**
     * Returns false if the source cannot be opened or if any read, write or close fails; a partly
     * written dest can remain in that case.
     */
    @SuppressWarnings("resource")
	static public boolean copyFile(File source, File dest)
	{
		FileInputStream sourceFile = null;
		try {
			sourceFile = new FileInputStream(source);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try
		{
			try
			{
				FileOutputStream destinationFile = null;
				try
				{
					destinationFile=new FileOutputStream(dest);
					// Copies in chunks of up to 512 KiB, writing exactly the byte count each read
					// returned.
					byte[] buffer=new byte[524288];
					int nbLecture;
					while ( (nbLecture = sourceFile.read(buffer)) != -1){
						destinationFile.write(buffer, 0, nbLecture);
					}
				}
				finally
				{
					// The nested finally blocks close the destination first, then the source, even
					// when copying throws.
					if(destinationFile != null)
						destinationFile.close();
				}
			}
			finally
			{
				sourceFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

    /**
     * Shrinks both sides by a factor of 3.2 and writes a JPEG at quality 90, for example 1600x1200
     * becomes 500x375 after truncation. IO errors are printed, not thrown.
     */
    static public void resizeImage(File source, File dest)
    {
    	Bitmap bmp;
		try {
			InputStream in = source.toURL().openStream();
			try {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			Log.d("miniatura", source.getPath() + " -> " + dest.getPath());
	    	int max = 240;
	    	float ratio = bmp.getWidth() / (float)max;
	    	Bitmap scaled = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() / 3.2), (int)(bmp.getHeight() / 3.2), true);
	    	// The full-size bitmap is no longer needed once the scaled copy exists, so its pixel
	    	// memory is released here.
	    	bmp.recycle();
	    	FileOutputStream out;
			try {
				// The output stream is closed once the JPEG has been written.
				out = new FileOutputStream(dest);
				try {
					scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
}
