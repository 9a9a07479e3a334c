/*
 * Gives one fixed path, orc.jpg in the app's external Downloads folder, so each image written
 * there replaces the last one.
 */
package app.scan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class TempImageFile {

    public static File getTempImageFile(Context context) {


        String root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";

        return new File(root, "orc.jpg");
    }
}
