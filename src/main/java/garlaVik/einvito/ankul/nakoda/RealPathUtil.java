package garlaVik.einvito.ankul.nakoda;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked media uri, read from the media store's DATA column ("_data" for images
 * and videos alike), or null when the uri gives no such row.
 */
public class RealPathUtil {
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return getDataColumn(context, uri);
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return getDataColumn(context, uri);
    }

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return getDataColumn(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst())
                path = cursor.getString(column);
            cursor.close();
        }
        return path;
    }
}

/**
 * Video uris: MediaStore.Video.Media.DATA is the same "_data" column, so RealPathUtil's methods
 * serve them unchanged.
 */
class RealPathUtilV extends RealPathUtil {
}
