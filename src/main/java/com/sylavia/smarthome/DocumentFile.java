/*
 * Static helpers for app storage, plus instance code for saving images to the gallery. The
 * private-directory helpers (ReadFile, SaveFile, ListDir, CreateDir, FileExist, FileDelete) each
 * resolve names against the same folder from context.getDir(""). They catch exceptions and return
 * "", null or false instead of throwing. SaveImageExternalStorage writes a timestamped PNG under
 * the external storage root. SaveToGallery registers an existing image path in MediaStore. The
 * Toast and scanner methods are instance methods and need the TheThis field set before they are
 * called, while the static methods take their own Context.
 */
package com.sylavia.smarthome;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DocumentFile {

    /**
     * Sizes the buffer from the file length, fills it with one read call and decodes it as UTF-8.
     * A missing file or any exception gives back the empty string, so callers cannot tell an empty
     * file from a failed read.
     */
    public static String ReadFile(Context context, String filename) {
        String text ="";
        try {
            // Every helper uses this same root, so the filename is a path relative to the app's
            // private directory, and subfolders made with CreateDir can be addressed as
            // "folder/name".
            File root = context.getDir("",Context.MODE_PRIVATE); //Getting a file within the dir.
            File file = new File(root, filename);

            int size = (int) file.length();
            byte[] bytes = new byte[size];
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            text = new String(bytes,"UTF-8");
        }
        catch (Exception e) {
        }
        return text;

    }

    /**
     * FileOutputStream opened without append truncates, so this replaces any earlier content. The
     * finally block closes the stream even when write throws. Errors are only printed.
     */
    public static void SaveFile(Context context,String filename, byte[] data)
    {
        try {
            File root = context.getDir("",Context.MODE_PRIVATE); //Getting a file within the dir.
            File file = new File(root, filename);

            FileOutputStream out = new FileOutputStream(file);
            try { out.write(data); }
            finally { out.close(); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when there is no context. getBytes() uses the platform default charset,
     * which on Android is UTF-8, so ReadFile decodes what this writes.
     */
    public static void SaveFile(Context context,String filename,  String text)
    {
        if (context==null) return;

        byte[] b=text.getBytes();
        SaveFile(context,filename,b);
    }

    /**
     * Returns bare names, not full paths. The result is null when the path is not a directory or
     * cannot be listed, and also on any exception.
     */
    public static String[] ListDir(Context context,String path)
    {
        try {
            File root = context.getDir("",Context.MODE_PRIVATE); //Getting a file within the dir.
            File file = new File(root, path);
            if (file.listFiles()==null) return null;
            File[] files = file.listFiles();
            String[] names=new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i]=files[i].getName();
            }
            return names;
        }catch (Exception e) {     e.printStackTrace(); }
        return null;
    }

    /**
     * Joins the parts with File.separator and adds no separator before the first non-empty part,
     * so {"a","b"} becomes "a/b". An empty array leaves dir as "", which resolves to the root
     * itself, so the root's absolute path comes back because it exists. The result is "" when
     * mkdirs fails or an exception occurs.
     */
    public static String CreateDir(Context context, String[] folders) //Creates a directory or return the path if exist
    {
        String dir ="";
        for(int i=0;i<folders.length;i++) {
            if(!dir.equals(""))
                dir = dir + File.separator + folders[i];
            else
                dir = folders[i];
        }

        try {
            File root = context.getDir("",Context.MODE_PRIVATE); //Getting a file within the dir.
            File file = new File(root, dir);
            if (file.exists())
                return   file.getAbsolutePath();
            else
            {
                if(file.mkdirs())
                    return   file.getAbsolutePath();
                else
                    return  "";
            }
        }catch (Exception e) {     e.printStackTrace(); }
        return "";
    }

    /**
     * Wraps the single name in a one-element array, so a name that already contains separators
     * also creates nested folders.
     */
    public static String CreateDir(Context context, String folders) //Creates a directory or return the path if exist
    {
        return CreateDir(context, new String[]{folders});
    }

    /**
     * True for both files and directories with that relative name.
     */
    public static boolean FileExist(Context context, String filename)
    {
        try {
            File root = context.getDir("",Context.MODE_PRIVATE); //Getting a file within the dir.
            File file = new File(root, filename);
            if (file.exists())
                return   true;
        }catch (Exception e) {     }
        return false;
    }

    /**
     * File.delete returns false for a missing file and for a directory that still has entries, so
     * both cases report false.
     */
    public static boolean FileDelete(Context context, String filename)
    {
        try {
            File root = context.getDir("", Context.MODE_PRIVATE); //Getting a file within the dir.
            File file = new File(root, filename);
            if (file.delete())
                return true;
        }catch (Exception e) {     }
        return false;
    }

    /**
     * mkdirs also returns false when the folder already exists, so the log line appears in that
     * case too. The File is returned whether or not creation succeeded.
     */
    public static File getAppSpecificAlbumStorageDir(Context context, String albumName) {
// Get the pictures directory that's inside the app-specific directory on
// external storage.
        File file = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("LOG_TAG", "Directory not created");
        }
        return file;
    }

    public static boolean isExternalStorageWritable() {
        // Only the fully mounted state counts; a read-only mount does not.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * Builds a fixed folder under the external storage root and names the file "QrUser-" plus the
     * current timestamp with a .png extension. The File is returned even when compressing or
     * writing throws, so callers cannot tell success from the return value alone.
     */
    public static File SaveImageExternalStorage(Context context, Bitmap bitmap1)
    {
        File path = Environment.getExternalStorageDirectory();
        String location = path.getAbsolutePath() + "/Sophia_Qr_Houses";
        String name = getCurrentDateAndTime();
        File direct = new File(location);

        if (!direct.exists()) {
            File wallPaperDirectory = new   File(location);
            // The mkdirs result is not checked; a failure shows up only as the write below
            // throwing, and that exception is swallowed.
            wallPaperDirectory.mkdirs();
        }

        File file = new File(direct,"QrUser-" + name+  ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 85 has no effect on the output.
                bitmap1.compress(Bitmap.CompressFormat.PNG, 85, out);
                out.flush();
            } finally { out.close(); }

        }catch (Exception e)
        {

        }

        return file;
    }

    private void UnableToSave() {
        // Uses the instance field TheThis, so it needs a DocumentFile whose TheThis was assigned
        // first.
        Toast.makeText(  TheThis, "¡No se ha podido guardar la imagen!", Toast.LENGTH_SHORT).show();
    }

    void AbleToSave() {
        Toast.makeText(  TheThis, "Imagen guardada en la galería.", Toast.LENGTH_SHORT).show();
    }

    private void MakeSureFileWasCreatedThenMakeAvabile(File file){
        // Asks the media scanner to index the file so gallery apps can see it. The completion
        // callback does nothing.
        MediaScannerConnection.scanFile( TheThis,
                new String[] { file.toString() } , null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Context used only by the instance methods above; the static methods take a Context parameter
     * instead.
     */
    public Context TheThis;
    public String NameOfFolder = "/Nuevacarpeta";
    public String  NameOfFile = "imagen";

    /**
     * Registers an already written image in MediaStore's external images table without copying any
     * bytes. The title, display name and description are fixed. The bucket id is the hash code of
     * the lower-cased parent folder path, and the bucket name is that folder's lower-cased name.
     * The "_data" column points the row at imagePath. No exception is caught here.
     */
    public static void SaveToGallery(String imagePath, Context TheThis)  {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, "Sophia User") ;
        values.put(MediaStore.Images.Media.DISPLAY_NAME,  "QR_User.png");
        values.put(MediaStore.Images.Media.DESCRIPTION, "QR Shared");
        values.put(MediaStore.Images.Media.MIME_TYPE,  "image/*") ;
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

        File file= new File(imagePath);
        File dir = file.getParentFile();
        String pathDir = dir.toString().toLowerCase();
        String name = dir.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, pathDir.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
        values.put("_size", file.length());
        values.put("_data", imagePath);
        ContentResolver cr = TheThis.getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);	//IMAGE
    }

    private static String getCurrentDateAndTime() {

        Calendar calendar = Calendar.getInstance();
        String dateFormat = "yyyy-MM-dd-HH-mm-\u00adss";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        return formatter.format(calendar.getTime());
    }

    /**
     * Copies the asset one byte at a time into memory. On failure the returned stream holds
     * whatever was copied before the exception, which may be nothing.
     */
    public static ByteArrayOutputStream readFileFromAssets(Context context,String filename) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = context.getAssets().open(filename);

            int i = inputStream.read();
            while (i != -1) {
                outputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        }
        catch (Exception e)
        {
            e.getMessage();
        }

        return outputStream;

    }

}
