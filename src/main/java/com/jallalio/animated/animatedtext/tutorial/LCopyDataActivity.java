/*
 * Installs the app's bundled data on first run, then opens the startup screen. onCreate may add a
 * banner ad and then starts CopyAssetsTask, which copies the "data" assets into the root_path
 * folder off the main thread. Its onPostExecute starts UnzipDataTask, so extraction begins only
 * after the copying ends. When extraction ends, the activity waits two seconds and then launches
 * LStartupActivity. Both tasks read the activity's prefs field, which onCreate sets before
 * starting them.
 */
package com.jallalio.animated.animatedtext.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jallalio.animated.animatedtext.AdBannerListener;
import com.jallalio.animated.animatedtext.AdManager;
import com.jallalio.animated.animatedtext.LStartupActivity;
import com.jallalio.animated.animatedtext.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LCopyDataActivity extends Activity {
	/**
	 * Loops until read returns -1 and writes only the bytes each read returned; closing both
	 * streams is left to the caller.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int read = input.read(buffer);
			if (read == -1)
				break;
			output.write(buffer, 0, read);
		}
	}

  /**
   * Canonical paths resolve ".." and symbolic links, so an entry "../x" under /data/out resolves
   * to /data/x and fails. The separator is added before the prefix test so that /data/output is
   * not counted as inside /data/out.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
	String dirPath = dir.getCanonicalPath();
	String filePath = file.getCanonicalPath();
	String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
	return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

  // Extracts the archive into outputDir; the archive is deleted once all of it is extracted, and
  // kept when extraction fails.
  public static void unzip(File zipFile, File outputDir) {
	ZipInputStream zipInput = null;
	byte[] buffer;
	try
	{
		zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		buffer = new byte[8192];
		while (true)
		{
			ZipEntry entry;
			if ((entry = zipInput.getNextEntry()) == null)
				break;
			File entryFile = new File(outputDir, entry.getName());
			// Entries whose resolved path falls outside outputDir are skipped, not written.
			if (!isInsideDir(outputDir, entryFile))
				continue;
			// A file entry needs its parent folder created first, because archives need not list
			// folders as separate entries.
			File targetDir = entry.isDirectory() ? entryFile : entryFile.getParentFile();
			if ((!targetDir.isDirectory()) && (!targetDir.mkdirs()))
				throw new FileNotFoundException("Failed to ensure directory: " + targetDir.getAbsolutePath());
			if (entry.isDirectory())
				continue;
			FileOutputStream output = new FileOutputStream(entryFile);
			try
			{
				while (true)
				{
					int read;
					// After getNextEntry, reads return only the current entry's bytes and -1 at
					// its end, so each output file gets exactly one entry.
					if ((read = zipInput.read(buffer)) == -1)
						break;
					output.write(buffer, 0, read);
				}
			}
			finally
			{
				output.close();
			}
		}
		zipFile.delete();
	}
	catch (Exception exception)
	{
		Log.v("abcdefg", exception.getMessage());
	}
	finally
	{
		try
		{
			zipInput.close();
		}
		catch (IOException closeException)
		{
			closeException.printStackTrace();
		}
	}
  }
  
  SharedPreferences prefs;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.lactivity_copy_data);
    prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	AdManager adManager = new AdManager();
	RelativeLayout adContainer = (RelativeLayout) this.findViewById(R.id.adContainer);
	Context appContext = getApplicationContext();
	SharedPreferences adPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	// The banner is added only when the isFBannerShow preference is true. Its unit id comes from
	// the FBanner preference, with the string resource as the fallback.
	if (adPrefs.getBoolean("isFBannerShow", false)) {
		try {
			AdView adView = new AdView(appContext.getApplicationContext(),
					adPrefs.getString("FBanner", appContext.getResources().getString(R.string.Fbanner)),
					AdSize.BANNER_HEIGHT_50);
			adContainer.addView(adView);
			adView.loadAd();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
			// The params are read after addView, which gives the view RelativeLayout params; the
			// rule pins the banner to the top of adContainer.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			AdBannerListener listener = new AdBannerListener(adManager, adContainer);
			adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
			adView.setLayoutParams(layoutParams);
		} catch (Exception e) {
			// a failing banner must not stop the data copy
		}
	}
    if (Build.VERSION.SDK_INT >= 11) {
      // On API 11 and above the task runs on the shared thread pool instead of the default serial
      // executor. The return stops the fallback below from starting a second copy.
      new CopyAssetsTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      return;
    } 
    new CopyAssetsTask(getApplicationContext()).execute(new Void[0]);
  }
  
  public final class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
    String[] assetNames;
    
    public Context context;
    
    public CopyAssetsTask(Context context) {
      this.context = context;
    }
    
    @Override
    protected final Void doInBackground(Void... params) {
      try {
        // A failure to list the assets jumps to the outer catch, and the task ends with nothing
        // copied.
        assetNames = getAssets().list("data");
        File rootFolder = new File(prefs.getString("root_path", ""));
        if (!rootFolder.exists())
          rootFolder.mkdirs(); 
        String rootPath = prefs.getString("root_path", "");
		AssetManager assets = getAssets();
        for (String str : assetNames) {
          InputStream ins = null;
          OutputStream os = null;
          try {
            ins = assets.open("data" + "/" + str);
            os = new FileOutputStream(rootPath + "/" + str);
            copyStream(ins, os);
            ins.close();
            os.flush();
            os.close();
          } catch (Exception copyException) {
            android.util.Log.v("abcdefg", copyException.getMessage());
            try {
              if (ins != null) ins.close();
              if (os != null) os.close();
            } catch (IOException closeException) {
            }
          } 
        } 
        return null;
      } catch (IOException ioException) {
        android.util.Log.v("abcdefg", ioException.getMessage());
        return null;
      } 
    }
    
    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
    }
    
    @Override
    protected final void onPostExecute(Void result) {
      // Runs on the main thread after doInBackground returns, including when it ended in its
      // catch, so extraction starts either way.
      if (Build.VERSION.SDK_INT >= 11) {
        (new UnzipDataTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      } else {
        (new UnzipDataTask()).execute(new Void[0]);
      } 
      super.onPostExecute(result);
    }
  }
  
  public final class UnzipDataTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected final Void doInBackground(Void... params) {
      try {
        // Every regular file in root_path is treated as an archive, and unzip deletes each one
        // it extracts whole.
        for (File file : new File(prefs.getString("root_path", "")).listFiles()) {
          // Each file is extracted into root_path itself, so the archive's contents land beside
          // the archives.
          if (!file.isDirectory())
            unzip(file, new File(prefs.getString("root_path", ""))); 
        } 
      } catch (Exception exception) {
        android.util.Log.v("abcdefg", exception.getMessage());
      } 
      return null;
    }
    
    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
    }
    
    @Override
    protected final void onPostExecute(Void result) {
      super.onPostExecute(result);
      // onPostExecute runs on the main thread, so this Handler posts to the main looper. After
      // 2000 ms it opens the startup screen and finishes this activity, so back does not return
      // here.
      new Handler().postDelayed(new Runnable() {
              @Override
              public final void run() {
                Intent intent = new Intent(LCopyDataActivity.this, LStartupActivity.class);
                LCopyDataActivity.this.startActivity(intent);
                LCopyDataActivity.this.finish();
              }
            }, 2000L);
    }
  }
}
