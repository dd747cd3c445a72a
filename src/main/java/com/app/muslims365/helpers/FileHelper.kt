/*
 * Manages folders and files under the app's external files directory for the "Quran" and "Adhan"
 * trees, checks which expected files are present, writes downloaded HTTP bodies to disk, reads
 * JSON files and extracts zip archives. Every member sits in the companion object, and every path
 * except a few absolute ones is relative to getExternalFilesDir(null). downloadQuranAudioFiles
 * reads a recitation id from the settings table, creates the nested folders level by level, and
 * checks for the surah's mp3 and txt files with checkDirFileExist. If they are absent and Wi-Fi is
 * connected, downloadQuranFiles enqueues a request, writes a zip, unzips it in place and reports
 * through the listener. downloadingTranslationFile follows the same
 * folder-then-check-then-download order for a translation JSON. Folders must exist before
 * writeResponseBodyToDisk runs, because FileOutputStream does not create missing parents.
 */
package com.app.muslims365.helpers

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Log

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import okhttp3.ResponseBody

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no instance state, so callers use the companion members as FileHelper.name without
 * creating an object.
 */
class FileHelper {

    companion object {
        /**
         * Single folder-name segments. The external files root is prepended inside each method and
         * is never stored here.
         */
        val fileHelperTAG = "FileHelper"
        val Quran_Path = "Quran"
        val Sub_Dir = "Translations"
        val adhan_Path = "Adhan"
        val adhan_sub_Dir_Tune = "AdhanTune"
        val Adhan_sub_Dir_Timing = "AdhanTimings"
        val adhan_sub_Dir_Notification = "AdhanNotification"
        val temp = "Temp"

        /**
         * Composite relative paths joined with File.separator. For example, translation_Path
         * becomes "Quran/Translations" where the separator is "/".
         */
        val translation_Path = Quran_Path + File.separator + Sub_Dir
        val recitations_Path = Quran_Path + File.separator + "Recitations"
        val adhanTune_Path = adhan_Path + File.separator + adhan_sub_Dir_Tune
        val AdhanTime_Path = adhan_Path + File.separator + Adhan_sub_Dir_Timing
        val adhanNotification_Path =
            adhan_Path + File.separator + adhan_sub_Dir_Notification

        /**
         * Makes one folder level under the external files root. mkdir creates only the last
         * segment, which is why downloadQuranAudioFiles calls it parent first. The result of mkdir
         * is not checked, so true only means no exception was thrown.
         */
        fun checkDir(path: String, context: Context): Boolean {
            var result = false
            try {
                var dir =
                    File(context.getExternalFilesDir(null).toString() + File.separator + path)
                if (!dir.exists()) {
                    dir.mkdir()
                }
                result = true
            } catch (ex: Exception) {
            }
            return result
        }

        /**
         * Read-only counterpart to checkDir. It reports existence without creating anything and
         * also returns false if building the File throws.
         */
        fun justcheckDir(path: String, context: Context): Boolean {
            Log.d(
                fileHelperTAG,

                "justcheckDir " + context.getExternalFilesDir(null)
                    .toString() + File.separator + path
            )
            try {
                var dir =
                    File(context.getExternalFilesDir(null).toString() + File.separator + path)
                return dir.exists()
            } catch (ex: Exception) {
            }
            return false
        }

        /**
         * Makes path one level below the Quran folder, given as the parent argument of
         * File(parent, child). It therefore needs checkDir(Quran_Path) to have run first. As in
         * checkDir, true means no exception, not a confirmed folder.
         */
        fun createFolderInDir(path: String, context: Context): Boolean {
            var result = false
            try {
                var folder = File(
                    context.getExternalFilesDir(null).toString() + File.separator + Quran_Path,
                    path
                )
                if (!folder.exists()) {
                    folder.mkdir()
                }
                result = true
            } catch (ex: Exception) {
            }
            return result
        }

        /**
         * Same pattern as createFolderInDir, but under the Adhan folder. It returns true straight
         * from the try once mkdir has been attempted.
         */
        fun createFolderInAdhanDir(path: String, context: Context): Boolean {
            try {
                var folder = File(
                    context.getExternalFilesDir(null).toString() + File.separator + adhan_Path,
                    path
                )
                if (!folder.exists()) {
                    folder.mkdir()
                }
                return true
            } catch (ex: Exception) {
            }
            return false
        }


        /**
         * Returns true only when the Adhan subfolder exists as a directory and holds no entries. A
         * missing folder makes listFiles return null; the !! then throws and the catch leaves
         * result false. A missing folder therefore counts as not empty.
         */
        fun checkDirisEmpty(path: String, context: Context): Boolean {
            var result = false
            try {
                var contents = File(
                    context.getExternalFilesDir(null).toString() + File.separator + adhan_Path,
                    path
                ).listFiles()
                if (contents!!.size == 0) {
                    result = true
                }
            } catch (ex: Exception) {
            }
            return result

        }

        /**
         * Resolves path against the external files root itself, not under Quran, so callers pass a
         * full relative path such as translation_Path. There is no try block: a missing folder
         * gives a null listing, and the !! throws NullPointerException to the caller.
         */
        fun checktranslationDirisEmpty(path: String, context: Context): Boolean {
            Log.d(
                fileHelperTAG,

                "path " + path + " startPath " + context.getExternalFilesDir(null).toString() + File.separator + Quran_Path
            )

            var contents = File(
                context.getExternalFilesDir(null).toString() + File.separator,
                path
            ).listFiles()
            return contents!!.size == 0


        }

        /**
         * Returns true only when the Adhan subfolder contains all four named JSON files. Extra
         * files are ignored, and names must match exactly, including case.
         */
        fun checkAdhanNotificationDir(path: String, context: Context): Boolean {
            var result = false
            try {
                var tune_dts = false
                var tune_ios = false
                var correction = false
                var notitype = false
                var contents = File(
                    context.getExternalFilesDir(null).toString() + File.separator + adhan_Path,
                    path
                ).listFiles()
                // An existing empty folder returns false early. A null listing (folder missing)
                // skips the loop and also ends false, because no flag gets set.
                if (contents!= null && contents!!.size == 0) {
                    return result
                }

                if (contents!= null)
                    for (file_name in contents) {

                        if(file_name.name == "DTS.json"){
                            tune_dts = true
                        }
                        if(file_name.name == "iosTunes.json"){
                            tune_ios = true
                        }
                        if(file_name.name == "ManualCorrection.json"){
                           correction = true
                        }
                        if(file_name.name == "Notitype.json"){
                            notitype = true
                        }
                    }

                if (tune_dts && tune_ios && correction && notitype)
                    result = true
            } catch (ex: Exception) {
            }
            return result

        }

        /**
         * Decides whether a surah folder already holds both its audio and its text file. For
         * fileName 7 it looks for 007.mp3 and 007.txt, for 45 it looks for 045.mp3 and 045.txt,
         * and for 114 it looks for 114.mp3 and 114.txt.
         */
        private fun checkDirFileExist(path: String, context: Context, fileName: Int): Boolean {
            var result = false
            try {
                Log.d(
                    fileHelperTAG,

                    "path " + context.getExternalFilesDir(null).toString() + File.separator + path
                )

                var contents = File(
                    context.getExternalFilesDir(null).toString() + File.separator,
                    path
                ).listFiles()

                var any_mp3 = false
                var any_text = false
                var surahNumber: String = ""
                var textNumber: String = ""

                // file names are zero-padded to three digits
                if (fileName < 10) {

                    surahNumber = "00" + fileName.toString() + ".mp3"
                    textNumber = "00" + fileName.toString() + ".txt"
                } else if (fileName < 100) {
                    surahNumber = "0" + fileName.toString() + ".mp3"
                    textNumber = "0" + fileName.toString() + ".txt"
                } else {
                    surahNumber = fileName.toString() + ".mp3"
                    textNumber = fileName.toString() + ".txt"
                }

                // A missing folder makes contents null, the !! throws, and the catch turns that
                // into false.
                if (contents!!.size == 0) {
                    return result

                }

                // The else-if cannot miss a match, since the two target names differ in extension
                // and one file can equal at most one of them.
                for (file_name in contents) {

                    if (file_name.name == surahNumber) {
                        any_mp3 = true
                    } else if (file_name.name == textNumber) {
                        any_text = true
                    }

                }
                // Both files are required. A folder holding only 002.mp3 still reports false, so
                // the surah counts as not downloaded.
                if (any_mp3 && any_text) {
                    result = true
                }
            } catch (ex: Exception) {
            }
            return result
        }


        /**
         * Streams a response body into fileName inside path under the external files root,
         * overwriting any existing file of that name. The parent folder must already exist. The
         * scratch buffer is sized to the declared content length, and each read may fill only part
         * of it.
         */
        fun writeResponseBodyToDisk(
            body: ResponseBody,
            path: String,
            fileName: String,
            context: Context
        ): Boolean {
            try {

                val qfile = File(
                    (context.getExternalFilesDir(null)
                        .toString() + File.separator) + path + File.separator + fileName
                )
                try {
                    val contentLength = body.contentLength()
                    val fileReader = ByteArray(contentLength.toInt())


                    val inputStream: InputStream = body.byteStream()


                    val outputStream: OutputStream = FileOutputStream(qfile)
                    try {


                    var fileSizeDownloaded = 0

                    while (true) {
                        val read: Int = inputStream.read(fileReader)


                        if (read == -1) {
                            break
                        }

                        // Only the bytes actually read are written. A short read of 800 bytes into
                        // a 4,000-byte buffer writes just those 800.
                        outputStream.write(fileReader, 0, read)

                        fileSizeDownloaded += read

                        Log.d("res", "file download: $fileSizeDownloaded of $contentLength")
                    }
                    outputStream.flush()
                    // True is returned only after end of stream and a successful flush. The
                    // finally block closes the file on both the success and the IOException path.
                    return true
                    } finally {
                        outputStream.close()
                    }
                } catch (e: IOException) {
                    // An IOException while opening, reading or writing maps to false. Bytes
                    // already written stay on disk.
                    return false
                }
            } catch (ex: Throwable) {
                // Any other Throwable also becomes false, so callers only ever see a boolean.
                return false
            }
        }

        /**
         * Writes into the app's internal storage through openFileOutput under the fixed name
         * ManualCorrection.json. MODE_PRIVATE replaces any previous content. Failures are printed,
         * not rethrown.
         */
        fun saveJSONStringToFile(context: Context, json: String, path: String) {
            try {
                var stream: FileOutputStream = context.openFileOutput(
                    "ManualCorrection.json",
                    Context.MODE_PRIVATE
                )
                stream.write(json.toByteArray())
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Here path is an absolute file path, not relative to the external files root. Exceptions
         * are logged and swallowed, so the caller gets no success signal.
         */
        fun saveFileToExternalStorage(context: Context, json: String, path: String) {
            try {
                var FileStorageDir = File(path)
                if (!FileStorageDir.exists()) {
                    FileStorageDir.mkdirs()
                }
                // Any existing entry at path is deleted so that createNewFile starts from an empty
                // file.
                if (File(path).exists()) {
                    var file = File(path)
                    file.delete()
                }
                var file = File(path)
                file.createNewFile()
                val fos: OutputStream? = FileOutputStream(file)
                // use closes the stream after the write, even if the write throws.
                fos!!.use { it.write(json.toByteArray()) }
            } catch (ex: Exception) {
                Log.d(fileHelperTAG, "saveFileToExternalStorage exception $ex")
            }
        }

        /**
         * Reads a file given by absolute path and parses it as a JSON array. A missing file
         * returns null without opening anything.
         */
        fun readFromJsonArrayFile(path: String, context: Context, isCompletePath: Boolean): JSONArray? {
            val file =  File(path)
            if (file.exists()) {
                Log.d("TestAnas", "file does contain ")
                val fis = FileInputStream(file)
                try {
                    val fc: FileChannel = fis.channel
                    // Maps the whole file read-only in one buffer and decodes it with the platform
                    // default charset. The file's encoding must match that charset for the text to
                    // decode correctly.
                    val mbfr: MappedByteBuffer =
                        fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
                    val jstr: String = Charset.defaultCharset().decode(mbfr).toString()
                    return JSONArray(jstr)
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        return null
                    }

                } finally {
                    // The input stream is closed on every path, including a successful return.
                    fis.close()
                }

                return null
            }
            Log.d("TestAnas", "file does not contain ")
            return null

        }
        /**
         * Like the overload above, but path is relative to the external files root and existence
         * is not checked first. A missing file makes FileInputStream throw FileNotFoundException,
         * a subclass of IOException. It propagates to the caller, since opening sits outside the
         * try.
         */
        @Throws(IOException::class)
        fun readFromJsonArrayFile(path: String, context: Context): JSONArray? {
            val file = File(
                context.getExternalFilesDir(null)
                    .toString() + File.separator + path
            )
            val fis = FileInputStream(file)
            try {
                val fc: FileChannel = fis.channel
                val mbfr: MappedByteBuffer =
                    fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
                val jstr: String = Charset.defaultCharset().decode(mbfr).toString()
                return JSONArray(jstr)
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    return null
                }

            } finally {
                fis.close()
            }

            return null

        }


        /**
         * Returns the decoded text without parsing it, so the content need not be valid JSON. A
         * missing file throws to the caller, the same as the previous overload.
         */
        @Throws(IOException::class)
        fun getStringFromJsonArrayFile(path: String, context: Context): String? {
            val file = File(
                context.getExternalFilesDir(null)
                    .toString() + File.separator + path
            )
            val fis = FileInputStream(file)
            try {
                val fc: FileChannel = fis.channel
                val mbfr: MappedByteBuffer =
                    fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
                val jstr: String = Charset.defaultCharset().decode(mbfr).toString()
                return jstr
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    return null
                }

            } finally {
                fis.close()
            }

            return null

        }


        /**
         * Keeps extracted entries inside the target folder. canonicalPath resolves ".." and
         * symbolic links. Appending the separator stops a sibling such as /a/outX from passing as
         * inside /a/out. Example: base /a/out with entry ../evil resolves to /a/evil and fails
         * both tests.
         */
        private fun isInsideDir(base: File, target: File): Boolean {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            return targetPath == basePath ||
                    targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        }

        private const val BUFFER_SIZE = 6 * 1024
        /**
         * Extracts each entry of path/zipname into path and then deletes the archive. It returns
         * true only when every entry is written and the delete succeeds. No folders are created
         * here, so each entry's parent folder must already exist.
         */
        fun unpackZip(path: String, zipname: String): Boolean {
            val `is`: InputStream
            val zis: ZipInputStream
            try {
                var filename: String

                val ze = ZipEntry(zipname)
                Log.d("Zipentry name", "" + ze.name)
                `is` = FileInputStream(path + File.separator + zipname)
                val buffer = ByteArray(5024)
                zis = ZipInputStream(
                    BufferedInputStream(
                        `is`
                    )
                )
                try {

                var nextEntry: ZipEntry? = zis.nextEntry
                while (nextEntry != null) {
                    val baos = ByteArrayOutputStream()
                    var count = 0
                    filename = ze.name
                    val outFile = File(path, nextEntry.name)
                    // Each entry is checked before its file is opened. A rejected name aborts the
                    // whole extraction, but files already written stay.
                    if (!isInsideDir(File(path), outFile)) {
                        throw IOException("Zip entry outside target directory: " + nextEntry.name)
                    }
                    val fout = FileOutputStream(
                        outFile
                    )
                    // reading and writing
                    while (zis.read(buffer).also {
                            count =
                                it
                        } != -1) {
                        // zis.read returns data of the current entry only and -1 at its end, so
                        // each inner loop copies exactly one entry.
                        baos.write(buffer, 0, count)
                        val bytes = baos.toByteArray()
                        fout.write(bytes)
                        baos.reset()
                    }
                    fout.close()
                    // The output file is closed before moving on; nextEntry also positions the
                    // stream at the next entry's data.
                    nextEntry = zis.nextEntry

                }
                } finally {
                    zis.close()
                }
                val zipPath: Path =
                    FileSystems.getDefault().getPath(path + File.separator + zipname)
                // Deletion runs only after a clean extraction. Any earlier exception skips it, and
                // the archive stays in place.
                Files.delete(zipPath)
                return true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return false
            }

        }
        /**
         * Extracts zipFile into location, creating location and any directory entries. Once the
         * archive is opened, the finally block deletes it whether or not extraction succeeded.
         * Exceptions are caught and logged, so callers must check for the expected files
         * afterwards, as downloadQuranFiles does.
         */
        @Throws(IOException::class)
        fun unzip(zipFile: String, location: String) {

            Log.d(fileHelperTAG, "zipFile " + zipFile + " , location " + location)

            try {
                //create target location folder if not exist
                var dirChecker = File(location)
                if (!dirChecker.isDirectory) {
                    Log.d(fileHelperTAG, "f.isDirectory " + dirChecker.isDirectory)
                    dirChecker.mkdirs()
                }
                var fin = FileInputStream(zipFile)

                var zin = ZipInputStream(fin)
                try {
                    var ze: ZipEntry? = null
                    ze = zin.nextEntry
                    while (ze != null) {
                        Log.d(fileHelperTAG, "ze = " + ze)
                        //create dir if required while unzipping
                        var path = location + File.separator + ze.name
                        // Entry names are checked before anything is created. A rejected name
                        // stops extraction and falls into the outer catch.
                        if (!isInsideDir(File(location), File(path))) {
                            throw IOException("Zip entry outside target directory: " + ze.name)
                        }

                        // Folders come only from directory entries. A file entry's parent must
                        // already exist when the entry is reached.
                        if (ze.isDirectory) {
                            var unzipFile = File(path)
                            if (!unzipFile.isDirectory) {
                                unzipFile.mkdirs()
                            }

                        } else {
                            // append=false truncates any existing file of the same name, so
                            // extracting again overwrites earlier results.
                            var fout = FileOutputStream(
                                path,
                                false
                            )
                            var bufferedOut = BufferedOutputStream(fout)
                            try {
                            var buffer = ByteArray(1024)
                            var read = 0
                            read = zin.read(buffer)
                            while (read != -1) {
                                bufferedOut.write(buffer, 0, read)
                                read = zin.read(buffer)
                            }
                            zin.closeEntry()
                            } finally {
                                bufferedOut.close()
                                fout.close()
                            }

                        }

                        ze = zin.nextEntry
                    }
                } finally {
                    // java.nio.file.Files exists only from API 26 (O). Older devices use
                    // File.delete, which returns false rather than throwing when deletion fails.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        var path = FileSystems.getDefault().getPath(zipFile)
                        Files.delete(path)
                    } else {
                        File(
                            zipFile
                        ).delete()
                    }
                    zin.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(fileHelperTAG, "Unzip exception " + e)
            }
        }

        /**
         * Reads RecitaionId from the first row of the settings table and uses it both as a folder
         * name and as a request parameter. It then ensures the folders exist in order: Quran,
         * Quran/Translations, Quran/Recitations, the id folder, and the surah folder. Each &&
         * short-circuits, so a failed level skips the deeper ones and the listener is not called.
         */
        fun downloadQuranAudioFiles(
            context: Context,
            surahNo: Int,
            position: Int,
            listener: InterfaceHelper.QuranFileDownload
        ) {

            val db = DataLayerHelper(context)
            db.open()
            val rcount: Cursor =
                db.getQuery("SELECT RecitaionId FROM ${SQLiteHelper.SETTINGS_TABLE}")
            rcount.moveToNext()
            var id = rcount.getString(0)
            rcount.close()
            // The cursor value is copied into id before the cursor and database are closed.
            db.close()


            val checkMainDir = checkDir(
                Quran_Path,
                context
            )
            val checkSubTranslationFolder = checkMainDir && createFolderInDir(
                Sub_Dir,
                context
            )
            val checkTranslationDir = checkSubTranslationFolder && checkDir(
                recitations_Path,
                context
            )
            val checkRecitationDir = checkTranslationDir && checkDir(
                recitations_Path + File.separator + id,
                context
            )
            val checkDirofaudioFiles = checkRecitationDir && checkDir(
                recitations_Path + File.separator + id + File.separator + surahNo,
                context
            )

            if (checkMainDir && checkSubTranslationFolder && checkTranslationDir && checkRecitationDir && checkDirofaudioFiles) {
                // Example: id "5" and surahNo 2 check Quran/Recitations/5/2 for 002.mp3 and
                // 002.txt.
                val checkdificonateExist: Boolean = checkDirFileExist(
                    recitations_Path + File.separator + id + File.separator + surahNo,
                    context,
                    surahNo
                )
                if (checkdificonateExist) {
                    Log.d(fileHelperTAG, ("file exist $id"))
                    // Files already present: success with the last flag false.
                    listener.fileDownloaded(true, position, id, false)
                } else {
                    Log.d(fileHelperTAG, "not exist")


                    if (NetworkHelper.isWiFiConnected(context)) {
                        downloadQuranFiles(
                            id,
                            surahNo,
                            context,
                            position,
                            listener
                        )
                    } else {

                        // No Wi-Fi: nothing is downloaded, and the listener still gets true, but
                        // with the last flag true. That flag separates this case from the files
                        // already being present.
                        listener.fileDownloaded(true, position, id, true)
                    }
                }
            }
        }

        /**
         * Enqueues an asynchronous request, so this method returns before anything is written.
         * Every response or failure ends in exactly one listener call carrying the same position
         * and id.
         */
        private fun downloadQuranFiles(
            id: String,
            surahNo: Int,
            context: Context,
            position: Int,
            listener: InterfaceHelper.QuranFileDownload
        ) {

            RetrofitHelper.getClient(false)
                .create(IMasterAPI.ISurahDownloadApi::class.java)
                .downloadSurahFileWithDynamicUrlSync("QuranAPI/Surah/getGapelssSurahMp3?rFileName=${id}&SurahNo=${surahNo}")
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        if (response.isSuccessful && response.body() != null) {


                            // The archive is saved as <surahNo>.zip inside the surah folder that
                            // downloadQuranAudioFiles created.
                            val written = writeResponseBodyToDisk(
                                response.body()!!,
                                recitations_Path + File.separator + id + File.separator + surahNo,
                                "$surahNo.zip",
                                context
                            )
                            // The absolute paths here must name the same file and folder as the
                            // relative path given to writeResponseBodyToDisk. unzip also deletes
                            // the archive.
                            unzip(
                                context.getExternalFilesDir(null)
                                    .toString() + File.separator + recitations_Path + File.separator + id +
                                        File.separator + surahNo + File.separator + "${surahNo}.zip",
                                context.getExternalFilesDir(null)
                                    .toString() + File.separator + recitations_Path + File.separator + id +
                                        File.separator + surahNo
                            )

                            // Success requires both a completed write and the two expected files
                            // existing after extraction.
                            val surahReady = written && checkDirFileExist(
                                recitations_Path + File.separator + id + File.separator + surahNo,
                                context,
                                surahNo
                            )
                            listener.fileDownloaded(surahReady, position, id, false)


                        } else {
                            listener.fileDownloaded(false, position, id, false)
                        }
                    }

                    // Network or request-building failures report false with the last flag false.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

                        listener.fileDownloaded(false, position, id, false)
                    }
                })
        }

        /**
         * Ensures Quran/Translations exists (createFolderInDir and checkDir both target it), then
         * downloads <defaultTranslation>.json only if it is absent. The listener's first flag is
         * success; the second is true only when the file already existed.
         */
        fun downloadingTranslationFile(
            context: Context,
            defaultTranslation: String,
            listener: InterfaceHelper.QuranTranslationLanguageListener
        ) {

            val checkMainDir = checkDir(
                Quran_Path,
                context
            )
            val checkSubTranslationFolder = checkMainDir && createFolderInDir(
                Sub_Dir,
                context
            )
            val checkTranslationDir = checkSubTranslationFolder && checkDir(
                translation_Path,
                context
            )

            if (checkMainDir && checkSubTranslationFolder && checkTranslationDir) {

                val checkfileExist = checkIfFileExist(
                    translation_Path,
                    context, defaultTranslation + ".json"
                )

                if (!checkfileExist) {

                    RetrofitHelper.getClient(false)
                        .create(IMasterAPI.ITranslatorApi::class.java)
                        .downloadFileWithDynamicUrlSync("QuranAPI/Surah/getTranslationJson?FileName=${defaultTranslation}")
                        .enqueue(object : Callback<ResponseBody?> {
                            override fun onResponse(
                                call: Call<ResponseBody?>,
                                response: Response<ResponseBody?>
                            ) {

                                if (response.isSuccessful && response.body() != null) {
                                    // Writes into translation_Path, the same folder
                                    // checkIfFileExist scanned. Later calls therefore find the
                                    // file and skip the request.
                                    val downloadComplete = writeResponseBodyToDisk(
                                        response.body()!!,
                                        translation_Path,
                                        "${defaultTranslation}.json",
                                        context
                                    )

                                    if (!downloadComplete) {
                                        listener.QuranTranslationLanguage(false, false)
                                    } else {
                                        listener.QuranTranslationLanguage(true, false)
                                    }
                                } else {
                                    listener.QuranTranslationLanguage(false, false)
                                }

                            }

                            override fun onFailure(
                                call: Call<ResponseBody?>,
                                t: Throwable
                            ) {
                                listener.QuranTranslationLanguage(false, false)
                            }

                        })

                }
                else{
                    Log.d("FileHelper", "file already exist")
                    listener.QuranTranslationLanguage(true, true)
                }
            }
        }

        /**
         * Looks for an exact file-name match in the listing of path. A missing folder (null
         * listing) or an empty folder gives false, and the loop keeps going after a match with
         * matchedFound staying true.
         */
        private fun checkIfFileExist(
            path: String,
            context: Context,
            mcode: String
        ): Boolean {
            try {

                Log.d(
                    fileHelperTAG,
                    "path " + context.getExternalFilesDir(null)
                        .toString() + File.separator + path + " filename " + mcode
                )

                val contents = File(
                    context.getExternalFilesDir(null)
                        .toString() + File.separator, path
                ).listFiles()

                var matchedFound = false


                if (contents != null) {
                    if (contents!!.size == 0) {
                        Log.d(
                            fileHelperTAG,
                            "contents is empty? " + (contents!!.size == 0)
                        )
                        return matchedFound
                    }
                    for (file in contents!!) {
                        Log.d(fileHelperTAG, "file " + file.name)
                        if (file.name == mcode) {
                            Log.d(
                                fileHelperTAG,
                                "contents file name matched " + file.name
                            )
                            matchedFound = true
                        }
                    }
                }
                Log.d(
                    fileHelperTAG,
                    "contents is null??? " + (contents == null)
                )
                return matchedFound
            } catch (ex: Exception) {
                Log.d(fileHelperTAG, "getting exception $ex")
            }
            return false
        }

        /**
         * Returns the 1-based position of the entry in assets/translators.json whose Id equals
         * currentTranslatorId; a match at index 2 returns 3. No match, an unreadable asset or
         * malformed JSON all return 1, the same value as a match on the first entry.
         */
        fun getTranslatorID(context: Context, currentTranslatorId: String): Int {
            try {
                val src: String =
                    context.getAssets().open("translators.json").bufferedReader()
                        .use { it.readText() }
                val inputJSONArray = JSONArray(src)
                try {
                    for (i in 0 until inputJSONArray.length()) {
                        val jsonObject = inputJSONArray.getJSONObject(i)
                        val id = jsonObject.getString("Id")
                        if (currentTranslatorId.equals(id)) {
                            return i + 1
                        }
                    }
                    return 1
                } catch (e: Exception) {
                    return 1
                }

            } catch (ex: Exception) {
                return 1
            }
        }


        /**
         * Process-wide mutable state held in the companion. A write from any caller is seen by all
         * others, and the values reset to 0 only when the process restarts.
         */
        var surahnumber = 0
        var versuscount = 0

    }







}
