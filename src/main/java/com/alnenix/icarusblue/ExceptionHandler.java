/*
 * Writes a crash to a log file, then passes the exception on to the handler that was the process
 * default when this object was built. On an uncaught exception it shows a toast from a new Looper
 * thread and dumps the current logcat buffer to LOG.IBtxt. The file sits on external storage, in
 * the folder named by the BrandedXML_filePath string, and also gets the exception's message, first
 * stack frame, cause and app version. Finally it calls the saved handler.
 */
package com.alnenix.icarusblue;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alnenix.wingliner.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStreamReader;

@SuppressWarnings("ALL")
class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUEH;
    private Activity app = null;
    private static String appVersion;
    private static String SavePath;


    ExceptionHandler(Activity app) {
        Log.d("ExceptionHandler","                            ExceptionHandler");
        // Captures whatever default handler exists at this moment, so the instance has to be built
        // before it is installed as the default; otherwise it would pass exceptions on to itself.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.app = app;
        appVersion = "21.801.074";
        SavePath= app.getResources().getString(R.string.BrandedXML_filePath);
     }


    public void uncaughtException(Thread t, Throwable e) {
        Log.d("ExceptionHandler","                            uncaughtException");
        final StringBuilder Report = new StringBuilder();

        // A Toast needs a thread with a Looper, so this thread prepares one and then loops without
        // end, letting the toast show while the crashing thread carries on.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast toast = Toast.makeText(app,"Unhandled exception.\n\n App will shut down....", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
                Looper.loop();
            }
        }.start();


        try {
                // "logcat -d" prints the buffered log and exits, so the read loop ends at end of
                // stream; each line is followed by a blank line.
                Process process = Runtime.getRuntime().exec( "logcat -d");
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));



                String Line;
                while ((Line = bufferedReader.readLine()) != null) {
                    Report.append(Line).append("\n\n");
                }

                FileWriter f = new FileWriter(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SavePath + "/LOG.IBtxt");
            BufferedWriter b = new BufferedWriter(f);
            try {
                b.append(Report.toString());
                b.append("Line Message = ").append(e.getMessage()).append("\n\n");
                b.append(e.toString()).append("\n\n");
                // An exception with an empty stack trace makes this index throw; control then
                // passes to the catch below, after the finally block has closed the writer.
                b.append("ClassName = ").append(e.getStackTrace()[0].getClassName()).append("\n\n");
                b.append("MethodName = " + e.getStackTrace()[0].getMethodName() + "\n\n");
                b.append("Line number = " + e.getStackTrace()[0].getLineNumber() + "\n\n");
                b.append("exception Cause = " + e.getCause() + "\n\n");
                b.append("Version = " + appVersion + "\n\n");
                b.append("=============================================================================================================================\n\n");
            } finally {
                b.close();
            }
            } catch (Exception f_e) {
            // The crashing thread may have no Looper to show a Toast from, so it is shown from the
            // UI thread.
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(app,"Writing logfile failed", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                    toast.show();
                }
            });
            }


        // This runs whether or not the log write succeeded, so the default crash handling always
        // follows.
        defaultUEH.uncaughtException(t, e);
        Log.d("ExceptionHandler","                            Done");
    }
}
