/*
 * Opens a prebuilt SQLite database that ships in the app's assets and keeps one read-write
 * connection to it. The constructor records the target path in static fields and calls
 * getDatabase. On first use, getDatabase checks whether the file opens; if it does not, the asset
 * is copied over it before it is opened. The schema comes wholly from the asset, so the version
 * stays 1 and onCreate and onUpgrade do nothing.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares the path and name given to the most recently constructed
     * helper.
     */
    private static String databasePath;
    private static String databaseName;

    private SQLiteDatabase database;
    public final Context context;

    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
        DatabaseHelper.databaseName = databaseName;
        getDatabase();
    }

    /**
     * Returns true only if the file opens read-only; a missing or unreadable file makes
     * openDatabase throw, which leaves checkDB null.
     */
    private boolean checkDatabaseExists() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = databasePath + databaseName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            if (checkDB != null)
                checkDB.close();
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.toString(), "Error while checking db");
        }
        return checkDB != null;
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open(databaseName);

        File file = new File(databasePath);
        if (!file.exists()) file.mkdirs();

        FileOutputStream myOutput = new FileOutputStream(databasePath + databaseName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written as
        // 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.close();

        myInput.close();

    }

    private void initializeDatabase() {
        if (!checkDatabaseExists()) {
            // Opening and closing through the helper first creates an empty database file and its
            // folder, which the asset copy then overwrites.
            getReadableDatabase();
            close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                Log.e(DatabaseHelper.class.toString(), "Copying error");
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(DatabaseHelper.class.toString(), "Database already exists");
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            if(database != null)
                database.close();
            super.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase(){
        String myPath = databasePath + databaseName;
        if(database == null){
            initializeDatabase();
            // Cached after the first open, so later calls return the same connection without
            // checking or copying again.
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }



}
