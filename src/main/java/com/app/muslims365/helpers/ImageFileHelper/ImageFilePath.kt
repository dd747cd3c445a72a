package com.app.muslims365.helpers.ImageFileHelper

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * The file path behind an image Uri from the gallery or the media store: a media document, a
 * content Uri (its _data column) or a file Uri. Null when the Uri names no file.
 */
class ImageFilePath {

    fun getPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // e.g. content://com.android.providers.media.documents/document/image%3A42
            if (uri.authority == "com.android.providers.media.documents") {
                val split = DocumentsContract.getDocumentId(uri).split(":")
                if (split[0] == "image") {
                    return getDataColumn(
                        context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", arrayOf(split[1])
                    )
                }
            }
        } else if ("content".equals(uri.scheme, true)) {
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, true)) {
            return uri.path
        }
        return null
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            }
        }
        return null
    }
}
