// Stand-in for the yyxu download manager's StorageUtils: the state of external storage and the
// download folder <external storage>/SelbeRa/Download.
package com.yyxu.download.utils;

import android.os.Environment;

import com.smile.framework.utils.ConstantsController;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

	public static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory() + ConstantsController.newFolderSmile
				+ ConstantsController.newFolderDownloadFile);
	}

	public static boolean isSDCardPresent() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardWrittenable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void mkdir() throws IOException {
		File dir = getDownloadDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
	}
}
