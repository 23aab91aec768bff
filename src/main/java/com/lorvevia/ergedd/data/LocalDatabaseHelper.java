/*
 * Keeps the app's single SQLite database, opened through OrmLite, and hands out one cached DAO per
 * table. init must run first, because getHelper returns null until then. OrmLite calls onCreate
 * for a new database file and onUpgrade when the stored version is below DB_VERSION. onCreate
 * builds six tables and fills their DAO fields, while three more tables are only created when
 * their getters are first called. The version 2 upgrade step rebuilds subtitle rows from files
 * already unpacked on disk, fixDataBase clears cache when the data partition is nearly full, and
 * printAllTable logs the table names.
 */
package com.lorvevia.ergedd.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvevia.ergedd.data.course.CourseAlbumLastHistoryModel;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.game.GameNumberAlbumLastHistoryModel;
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumLastHistoryModel;
import com.lorvevia.ergedd.util.SubtitleDownloadUtil;

import app.core.AppContextHolder;
import app.util.CacheCleaner;
import app.util.Logger;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class LocalDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private final String TAG = LocalDatabaseHelper.class.getSimpleName();
    private static final String DB_NAME = "kid-song-database.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, and the switch
     * there only has steps for old versions 1 to 3, so a new step needs its own case.
     */
    private static final int DB_VERSION = 4;
    /**
     * Set once by init and then shared by every caller of getHelper.
     */
    private static LocalDatabaseHelper _instance = null;
    /**
     * Each DAO field starts null and is filled either by its lazy getter on first use or up front
     * by createTable.
     */
    private RuntimeExceptionDao<Video, Integer> mVideosDAO = null;
    private RuntimeExceptionDao<Album, Integer> mAlbumDAO = null;
    private RuntimeExceptionDao<SyvaZoAlbumLastHistoryModel, Integer> mSyvaZoAlbumLastHistoryDao = null;
    private RuntimeExceptionDao<GameModel, String> mGameDAO = null;
    private RuntimeExceptionDao<Subtitle, Integer> mSubTitleDAO = null;
    private RuntimeExceptionDao<CourseAlbumLastHistoryModel, Integer> mCourseAlbumLastHistoryDAO = null;
    private RuntimeExceptionDao<GameNumberAlbumLastHistoryModel, Integer> mGameNumberAlbumLastHistoryDao = null;
    private RuntimeExceptionDao<AudioDownloadInfo, Integer> mDownloadAudiosDAO = null;
    private RuntimeExceptionDao<VideoDownloadInfo, Integer> mDownloadVideosDAO = null;


    private LocalDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * createTableIfNotExists lets this run against a database that already holds some of these
     * tables without failing. Filling the DAO fields right afterwards means the first getter calls
     * return these cached instances.
     */
    private void createTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Video.class);
        TableUtils.createTableIfNotExists(connectionSource, Album.class);
        TableUtils.createTableIfNotExists(connectionSource, SyvaZoAlbumLastHistoryModel.class);
        TableUtils.createTableIfNotExists(connectionSource, GameModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CourseAlbumLastHistoryModel.class);
        TableUtils.createTableIfNotExists(connectionSource, Subtitle.class);
        mVideosDAO = getVideosDao();
        mAlbumDAO = getAlbumsDao();
        mSyvaZoAlbumLastHistoryDao = getSyvaZoAlbumLastHistoryDao();
        mGameDAO = getGameDAO();
        mCourseAlbumLastHistoryDAO = getCourseAlbumLastHistoryDAO();
        mSubTitleDAO = getSubTitleDAO();
    }

    /**
     * Runs one statement and discards any exception it throws, so, for example, an ALTER that adds
     * a column already present does not stop the caller.
     */
    private void exeAlterTableSql(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null until init has created the instance. Being static synchronized, it takes the
     * same class lock that init uses.
     */
    public synchronized static LocalDatabaseHelper getHelper() {
        return _instance;
    }

    /**
     * The outer null test skips locking once the helper exists, and the inner test keeps two
     * racing callers from both constructing it. Write-ahead logging is only switched on from API
     * 16 (JELLY_BEAN), the level where setWriteAheadLoggingEnabled exists.
     */
    public static void init(Context context) {
        if (null == _instance) {
            synchronized (LocalDatabaseHelper.class) {
                if (null == _instance) {
                    _instance = new LocalDatabaseHelper(context);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    _instance.setWriteAheadLoggingEnabled(true);
                }
            }
        }
    }

    /**
     * Walks the subtitle directory, where each subfolder is named by a numeric video id and holds
     * that video's files, and turns every file into a Subtitle row. Ids count from 1 in the order
     * listFiles returns, so folders 12 (a.srt, b.srt) and 30 (c.srt) give ids 1, 2 and 3 with
     * names a, b and c, the name being the file name up to its last dot. A folder name that is not
     * an integer, or a file name with no dot, throws before anything is saved, and onUpgrade
     * catches that.
     */
    private void subtitleFile2DB() {
        String unZipDir = SubtitleDownloadUtil.INSTANCE.getSubtitleDirectoryPath(AppContextHolder.getApplication());
        File[] videoDirs = new File(unZipDir).listFiles();
        ArrayList<Subtitle> listSubtitles = new ArrayList<>();
        if (videoDirs != null && videoDirs.length > 0) {
            int count = 1;
            for (File videoDir : videoDirs) {
                File[] subtitleFiles = videoDir.listFiles();
                if (subtitleFiles != null && subtitleFiles.length > 0) {
                    for (File subtitleFile : subtitleFiles) {
                        Subtitle subtitle = new Subtitle();
                        subtitle.setVideoId(Integer.parseInt(videoDir.getName()));
                        subtitle.setId(count);
                        subtitle.setName(subtitleFile.getName().substring(0, subtitleFile.getName().lastIndexOf(".")));
                        subtitle.setLocalPath(subtitleFile.getAbsolutePath());
                        listSubtitles.add(subtitle);
                        count++;
                    }
                }
            }
        }
        // Rows are written only after the whole walk has succeeded. createOrUpdate makes a rerun
        // overwrite rows with the same ids instead of adding duplicates.
        for (Subtitle s : listSubtitles) {
            Logger.logInfo(TAG, s.toString());
            getSubTitleDAO().createOrUpdate(s);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Free space is block size times available blocks, with block size widened to long first so
     * the product cannot overflow int on large volumes. Below 1 MiB (1024*1024 = 1048576 bytes) it
     * asks CacheCleaner to clear cache. Any exception, for example from StatFs, is only printed.
     */
    public void fixDataBase() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

            if ((long) stat.getBlockSize() * stat.getAvailableBlocks() < 1024 * 1024) {
                CacheCleaner.clearCacheIfLow(AppContextHolder.getApplication());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched from OrmLite on first call and cached in the field; the other plain getters below
     * follow the same pattern.
     */
    public RuntimeExceptionDao<Album, Integer> getAlbumsDao() {
        if (mAlbumDAO == null) {
            mAlbumDAO = getRuntimeExceptionDao(Album.class);
        }
        return mAlbumDAO;
    }

    public RuntimeExceptionDao<CourseAlbumLastHistoryModel, Integer> getCourseAlbumLastHistoryDAO() {
        if (mCourseAlbumLastHistoryDAO == null) {
            mCourseAlbumLastHistoryDAO = getRuntimeExceptionDao(CourseAlbumLastHistoryModel.class);
        }
        return mCourseAlbumLastHistoryDAO;
    }

    public RuntimeExceptionDao<SyvaZoAlbumLastHistoryModel, Integer> getSyvaZoAlbumLastHistoryDao() {
        if (mSyvaZoAlbumLastHistoryDao == null) {
            mSyvaZoAlbumLastHistoryDao = getRuntimeExceptionDao(SyvaZoAlbumLastHistoryModel.class);
        }
        return mSyvaZoAlbumLastHistoryDao;
    }

    /**
     * Its table is not among those made in onCreate, so it is created on first use.
     */
    public RuntimeExceptionDao<GameNumberAlbumLastHistoryModel, Integer> getGameNumberAlbumLastHistoryDao() {
        // When table creation fails, the exception is printed and the DAO is still built and
        // cached, so later calls do not try to create the table again.
        if (mGameNumberAlbumLastHistoryDao == null) {
            try {
                TableUtils.createTableIfNotExists(getConnectionSource(), GameNumberAlbumLastHistoryModel.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mGameNumberAlbumLastHistoryDao = getRuntimeExceptionDao(GameNumberAlbumLastHistoryModel.class);
        }
        return mGameNumberAlbumLastHistoryDao;
    }

    /**
     * Downloads of the older audio player; the table is created on first use.
     */
    public RuntimeExceptionDao<AudioDownloadInfo, Integer> getDownloadAudiosDAO() {
        if (mDownloadAudiosDAO == null) {
            try {
                TableUtils.createTableIfNotExists(getConnectionSource(), AudioDownloadInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mDownloadAudiosDAO = getRuntimeExceptionDao(AudioDownloadInfo.class);
        }
        return mDownloadAudiosDAO;
    }

    /**
     * Downloads of the older video lists; the table is created on first use.
     */
    public RuntimeExceptionDao<VideoDownloadInfo, Integer> getDownloadVideosDAO() {
        if (mDownloadVideosDAO == null) {
            try {
                TableUtils.createTableIfNotExists(getConnectionSource(), VideoDownloadInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mDownloadVideosDAO = getRuntimeExceptionDao(VideoDownloadInfo.class);
        }
        return mDownloadVideosDAO;
    }

    /**
     * Unlike the other DAOs, this one is keyed by a String id.
     */
    public RuntimeExceptionDao<GameModel, String> getGameDAO() {
        if (mGameDAO == null) {
            mGameDAO = getRuntimeExceptionDao(GameModel.class);
        }
        return mGameDAO;
    }

    public RuntimeExceptionDao<Subtitle, Integer> getSubTitleDAO() {
        if (mSubTitleDAO == null) {
            mSubTitleDAO = getRuntimeExceptionDao(Subtitle.class);
        }
        return mSubTitleDAO;
    }

    public RuntimeExceptionDao<Video, Integer> getVideosDao() {
        if (mVideosDAO == null) {
            mVideosDAO = getRuntimeExceptionDao(Video.class);
        }
        return mVideosDAO;
    }

    /**
     * OrmLite calls this only when the database file is new. A failure is printed and leaves in
     * place whichever tables were made before it.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createTable(connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each step falls through to the following ones
        switch (oldVersion) {
            // From version 1, adds subTitleBgUrl with no declared type, which SQLite accepts.
            // Because the cases fall through, oldVersion 2 skips this step but runs the subtitle
            // and Album steps.
            case 1:
                try {
                    database.execSQL("ALTER TABLE Video ADD COLUMN subTitleBgUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // From version 2, creates the subtitle table and fills it from the files already on
            // disk. A failure is printed and the upgrade goes on to the next step.
            case 2:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, Subtitle.class);
                    subtitleFile2DB();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // From version 3, adds data_id to Album. Any exception is dropped silently, so a
            // column that already exists does not abort the upgrade.
            case 3:
                try {
                    database.execSQL("ALTER TABLE Album ADD COLUMN data_id");
                } catch (Exception e) {
                }

                break;
            // Old versions outside 1 to 3 get no migration.
            default:
                break;
        }
    }

    /**
     * Reads table names from sqlite_master, sorted by name, and logs each one at verbose level.
     * Any exception is printed.
     */
    public void printAllTable() {
        try {
            Cursor c = getReadableDatabase().rawQuery("select name from sqlite_master where type='table' order by name",
                    null);
            if (c.moveToFirst()) {
                do {
                    String tableName = c.getString(0);
                    Logger.logVerbose(TAG, "table name is " + tableName);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
