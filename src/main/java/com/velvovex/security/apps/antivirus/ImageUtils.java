/*
 * Static helpers that resolve a content or file Uri to a file system path and produce new bitmaps:
 * circular and rounded crops, centred overlays and scaled thumbnails. getPath picks a
 * provider-specific lookup and sends content queries through queryDataColumn, which reads the
 * _data column, and composeQuadrants builds on roundCorners. The bitmap helpers draw into a
 * freshly created ARGB_8888 bitmap rather than into their input, and decodeThumbnail recycles its
 * intermediate decode.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageUtils {

    /**
     * Returns the local path for a document, content or file Uri, or null when no branch applies
     * or the lookup finds no row. On KitKat and later, document Uris are checked first, by their
     * provider authority.
     */
    public static String getPath(final Context context, final Uri uri) {

        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String filePath = null;

        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // ExternalStorageProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids have the form type:rest. Only the primary volume is mapped, as the
                // external storage root plus the part after the colon, and other volumes yield
                // null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    final String rootPath = Environment.getExternalStorageDirectory().toString();
                    filePath = rootPath + '/' + split[1];
                }

            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The downloads document id is read as a row id and appended to the public
                    // downloads content Uri, and then its _data column is queried.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                
                    filePath = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // A non-numeric id is not mapped here, so the result stays null.
                }
            } else if (isMediaDocument(uri)) {
                // MediaProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids have the form type:rowId. The type picks the images, video or
                // audio table, and the row id becomes the _id selection argument.
                final String[] split = docId.split(":");
                final String type = split[0];   // video, audio, image
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] {
                        split[1]
                };
                filePath = queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;

    }

    /**
     * Crops a square from the bitmap and masks it to a circle whose diameter is the shorter side.
     * A wide bitmap is cropped at its horizontal centre and a tall or square one at its top:
     * 200x100 gives source (50,0,150,100) and radius 50, while 100x200 gives source (0,0,100,100).
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float offsetX, offsetY, right, bottom;
        float x, left;
        int imgSize;
        if (width <= height) {
            // Integer division happens before the conversion to float, so an odd side such as 101
            // gives radius 50.
            x = width / 2;
            offsetX = 0;
            right = width;

            offsetY = 0;
            bottom = width;

            imgSize = width;
        } else {
            x = height / 2;
            left = (width - height) / 2;
            offsetX = left;
            right = width - offsetX ;

            offsetY = 0;
            bottom = height;

            imgSize = height;
        }

        Bitmap output = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        // Under SRC_IN only the alpha of this fill matters, and the bitmap is then drawn only
        // where the round rectangle was painted.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)offsetX, (int)offsetY, (int)right, (int)bottom);
        final Rect dst = new Rect(0, 0, imgSize, imgSize);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Starts from fully transparent pixels, so the area outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, x, x, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * Returns a copy rounded with radius size on the chosen corners only (upper-left, upper-right,
     * lower-right, lower-left). With all four flags set, the fully rounded bitmap is returned.
     * Otherwise each quadrant comes from the rounded version when its flag is set and from the
     * original when it is not, so ul and ur alone round just the top corners.
     */
    public static Bitmap composeQuadrants(Bitmap bitmap, int size, boolean ul, boolean ur, boolean lr, boolean ll) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap tmp = roundCorners(bitmap, size);
        if (!ul || !ur || !lr || !ll) {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // The four rects split at width/2 and height/2 and together cover the whole bitmap;
            // for width 101 the split is at 50, giving halves of 50 and 51.
            Rect ul_rect = new Rect(0, 0, width/2, height/2);
            Rect ur_rect = new Rect(width/2, 0, width, height/2);
            Rect lr_rect = new Rect(width/2, height/2, width, height);
            Rect ll_rect = new Rect(0, height/2, width/2, height);

            drawQuadrant(canvas, tmp, bitmap, ul, ul_rect);
            drawQuadrant(canvas, tmp, bitmap, ur, ur_rect);
            drawQuadrant(canvas, tmp, bitmap, lr, lr_rect);
            drawQuadrant(canvas, tmp, bitmap, ll, ll_rect);

            tmp = result;
        }

        return tmp;
    }

    private static void drawQuadrant(Canvas canvas, Bitmap mask, Bitmap bmp, boolean round, Rect rect) {
        if (round) {
            canvas.drawBitmap(mask, rect, rect, null);
        } else {
            canvas.drawBitmap(bmp, rect, rect, null);
        }
    }

    /**
     * Masks the bitmap, drawn at its own size, to a rounded rectangle with corner radius size
     * pixels, using the same paint-then-SRC_IN steps as getCircleBitmap.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        final int color = 0xff424242;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        Rect rect = new Rect(0 , 0, width, height);
        canvas.drawRoundRect(new RectF(rect), size, size, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);

        return output;
    }

    /**
     * Draws overlayBitmap centred on a copy of bitmap, and the output takes the base bitmap's
     * size. A 40x60 overlay on 100x100 lands at offset (30,20), while a larger overlay gets
     * negative offsets and is clipped at the edges.
     */
    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlayBitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        final Paint paint = new Paint();

        canvas.drawBitmap(bitmap, 0, 0, paint);

        int xOffset = (bitmap.getWidth() - overlayBitmap.getWidth())/2;
        int yOffset = (bitmap.getHeight() - overlayBitmap.getHeight())/2;
        canvas.drawBitmap(overlayBitmap, xOffset, yOffset, paint);

        return output;
    }

    /**
     * Reads the _data column from the first row the query returns, or null when the resolver gives
     * no cursor or no rows. The cursor is closed in the finally block, also when the column lookup
     * throws.
     */
    private static String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        Cursor cur = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        String ret = null;
        try {
            cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (null != cur && cur.moveToFirst() ) {
                int idx = cur.getColumnIndexOrThrow(column);
                ret = cur.getString(idx);
            }
        } finally {
            if(cur != null)
                cur.close();
        }
        return ret;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Decodes a file to a thumbnail of exactly width by height. The first decode reads only the
     * dimensions. The sample size is the smaller of the two downscale ratios, so the decode stays
     * at least as large as the target in both directions: 4000x3000 to 200x200 gives ratios 20 and
     * 15 and sample size 15. A ratio of 0, for an image smaller than the target, becomes 1.
     */
    public static Bitmap decodeThumbnail(String imgPath,int width,int height){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath,opts);
        opts.inJustDecodeBounds = false;
        int picWidth = opts.outWidth;
        int picHeight = opts.outHeight;
        int widthRatio = picWidth/width;
        int heightRatio = picHeight/height;
        int ratio = widthRatio >= heightRatio ?heightRatio:widthRatio;
        opts.inSampleSize = ratio > 0 ? ratio:1;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
        // extractThumbnail scales and centre-crops to the exact size, and OPTIONS_RECYCLE_INPUT
        // makes it recycle the intermediate decode.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
