package com.garrivel.weddingcountdown.cubeopengl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind a song's uri, so the cube's player can open it.
 */
public class FilePath {

	private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

	/**
	 * @return the path of a file: uri, the data column of a content: uri or of the audio that a
	 *         media document stands for, or null where there is none
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			String selection = null;
			String[] selectionArgs = null;
			if (MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
				// a document "audio:<id>": the media store's audio row of that id has the path
				selection = MediaStore.Audio.Media._ID + "=?";
				selectionArgs = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					return (column < 0) ? null : cursor.getString(column);
				}
			}
		}
		return null;
	}
}
