package symeto.schikzal.files;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import symeto.schikzal.common.Debug;

/**
 * A text file of the program, read line by line or written through wrt, in UTF-8.
 */
public class TextFile {

    public File file;
    public PrintWriter wrt;
    public BufferedReader rd;

    public TextFile(File file) {
        this.file = file;
    }

    /**
     * Type 1 is the program's private storage, type 2 the public storage; the folder is made when
     * missing, and null is returned when it cannot be had.
     */
    public static File getDir(Context context, String folder, int type) {
        // getExternalFilesDir makes the folder itself and gives null when the storage is not
        // available.
        File dir = (type == 1) ? context.getExternalFilesDir(folder)
                : new File(Environment.getExternalStorageDirectory(), folder);
        // An existing folder is used as it is. A plain file with the folder's name makes mkdirs
        // fail, and the result is null.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Debug.error("TextFile getDir failure type", type);
            return null;
        }
        return dir;
    }

    public String getName() {
        return file.getName();
    }

    public boolean openRead() {
        try {
            rd = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Debug.error("TextFile openRead " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * The next line without its end, or null at the end of the file or on a read error.
     */
    public String readLine() {
        try {
            // openRead must have succeeded first. BufferedReader drops "\n", "\r" or "\r\n".
            return rd.readLine();
        } catch (IOException e) {
            Debug.error("TextFile readLine " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The file's first line, or null when it is empty or cannot be read.
     */
    public String readFirstLine() {
        if (!openRead())
            return null;
        // A file with no line at all gives null too.
        String line = readLine();
        endRead();
        return line;
    }

    public void endRead() {
        try {
            // Needs a reader from a successful openRead.
            rd.close();
        } catch (IOException e) {
            Debug.error("TextFile endRead " + e.getLocalizedMessage());
        }
    }

    public boolean openWrite() {
        try {
            // FileOutputStream empties an existing file before it is written.
            wrt = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Debug.error("TextFile openWrite " + e.getLocalizedMessage());
            return false;
        }
    }

    public void endWrite() {
        // PrintWriter throws no IOException on a failed write or close; such errors only show
        // through checkError().
        wrt.close();
    }
}
