package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

import java.io.File;

/**
 * Opens a downloaded attachment with the app that handles its type.
 */
public class OpenFile {

    /**
     * fileName is the attachment's name in the app's download folder.
     */
    public static void showFile(String fileName, Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.downloads) + "/" + fileName);
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // Other apps get the file through the app's FileProvider, as file:// URIs may not leave it
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
