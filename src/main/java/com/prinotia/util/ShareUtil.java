/*
 * Turns text, or a view drawn as an image, into an Android share intent. Text goes straight into
 * an ACTION_SEND intent with a fixed suffix added. Image sharing draws a view into a bitmap with
 * getBitmapFromView and writes it as share.jpg through saveBitmap, into the folder appDir makes
 * under external storage. The file URI is then handed to a system chooser. The NewsModel variants
 * first inflate the share_activity layout, fill in the date and HTML body, and measure and lay it
 * out so it has a size to draw. Every image share writes the same file name, so each one replaces
 * the last.
 */
package com.prinotia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {

    private final static String tag = ShareUtil.class.getSimpleName();

    /**
     * Added after every shared text with plain concatenation, so a null content is sent as the
     * word null followed by this suffix.
     */
    private static final String SHARE_SUFFIX = "——掌握一手资讯就在【币头条】";

    public static void shareText(Context context, String content) {
        try {
            MobclickAgent.onEvent(context, "share_text");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, content + SHARE_SUFFIX);
            sendIntent.setType("text/plain");
            // If no activity can take the intent, this throws, and the catch below turns that into
            // the failure toast.
            context.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        }
    }

    /**
     * Draws the view at its current size, so it must already be laid out with a non-zero width and
     * height. Otherwise getBitmapFromView returns null, saveBitmap fails on the null bitmap and
     * returns an empty path, and the failure toast shows.
     */
    public static void shareView(Context context, View view) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            Bitmap bitmap = getBitmapFromView(context, view);
            LogUtil.i(tag, "bitmap = " + bitmap);
            String path = saveBitmap("share.jpg", bitmap);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showToast(context, R.string.op_failed);
            } else {
                Uri shareUri = Uri.fromFile(new File(path));
                i.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(Intent.createChooser(i, "请选择"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        }
    }

    /**
     * Inflates, draws and writes the file on a worker thread while an indeterminate progress
     * dialog is shown. The dialog is dismissed and the chooser started on the main thread in
     * onPostExecute. A null model or context stops before any dialog appears.
     */
    public static void shareView(final Context context, final NewsModel model) {
        try {
            if (model == null || context == null) {
                ToastUtil.showToast(context, R.string.op_failed);
                return;
            }
            final MaterialDialog dialog = new MaterialDialog.Builder(context).title("提示")
                    .content("加载中......").progress(true, 0).show();
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    long s = System.currentTimeMillis();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so it is never attached to a window and has to be
                    // measured and laid out by hand below.
                    View shareView = inflater.inflate(R.layout.share_activity, null);
                    View shareContentView = shareView.findViewById(R.id.share_view_rl);
                    TextView timeTv = (TextView) shareContentView.findViewById(R.id.news_share_time_tv);
                    TextView contentTv = (TextView) shareContentView.findViewById(R.id.news_share_content_tv);
                    timeTv.setText("" + model.getTimeStringYYMMDD());
                    contentTv.setText(Html.fromHtml(model.getHtmlText()));
                    // UNSPECIFIED in both directions lets the content take its natural size
                    // instead of being clipped. layout then sets the width and height that
                    // getBitmapFromView reads.
                    shareContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    shareContentView.layout(0, 0, shareContentView.getMeasuredWidth(),
                            shareContentView.getMeasuredHeight());
                    Bitmap bitmap = getBitmapFromView(context, shareContentView);
                    LogUtil.i(tag, "bitmap = " + bitmap);
                    String path = saveBitmap("share.jpg", bitmap);
                    long e = System.currentTimeMillis();
                    LogUtil.i(tag, "render time = " + (e - s));
                    return path;
                }

                @Override
                protected void onPostExecute(String path) {
                    super.onPostExecute(path);
                    // Dismissed before the chooser opens; isShowing skips a dialog that has
                    // already been closed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(context, R.string.op_failed);
                    } else {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("image/*");
                        Uri shareUri = Uri.fromFile(new File(path));
                        i.putExtra(Intent.EXTRA_STREAM, shareUri);
                        context.startActivity(Intent.createChooser(i, "请选择"));
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        }
    }

    /**
     * Does the same rendering and sharing as the NewsModel shareView, but on the calling thread
     * and with no dialog. The context and model must be non-null, since nothing here catches a
     * failure from inflation or text setup. The logged render time covers everything up to the
     * chooser call.
     */
    public static void shareViewNoDialog(Context context, NewsModel model) {
        long s = System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View shareView = inflater.inflate(R.layout.share_activity, null);
        View shareContentView = shareView.findViewById(R.id.share_view_rl);
        TextView timeTv = (TextView) shareContentView.findViewById(R.id.news_share_time_tv);
        TextView contentTv = (TextView) shareContentView.findViewById(R.id.news_share_content_tv);

        timeTv.setText("" + model.getTimeStringYYMMDD());
        contentTv.setText(Html.fromHtml(model.getHtmlText()));

        shareContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        shareContentView.layout(0, 0, shareContentView.getMeasuredWidth(), shareContentView.getMeasuredHeight());
        Bitmap bitmap = getBitmapFromView(context, shareContentView);
        LogUtil.i(tag, "bitmap = " + bitmap);
        String path = saveBitmap("share.jpg", bitmap);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(context, R.string.op_failed);
        } else {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            Uri shareUri = Uri.fromFile(new File(path));
            i.putExtra(Intent.EXTRA_STREAM, shareUri);
            long e = System.currentTimeMillis();
            LogUtil.i(tag, "render time = " + (e - s));
            context.startActivity(Intent.createChooser(i, "请选择"));
        }
    }

    /**
     * Uses ARGB_8888, four bytes per pixel, so a 1080 x 4000 view needs about 17 MB. A zero size
     * makes createBitmap throw; that, or an OutOfMemoryError, is caught, shown as a toast, and
     * null is returned.
     */
    public static Bitmap getBitmapFromView(Context context, View view) {
        try {
            LogUtil.i(tag, "view width = " + view.getWidth() + " height = " + view.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Without a background the canvas is filled white first, so transparent areas get a
            // white backing in the saved JPEG, which has no alpha channel.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(c);
            } else {
                c.drawColor(Color.WHITE);
            }
            view.draw(c);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        }
        return null;
    }

    public static String rootDirPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Returns the written path, or an empty string on any failure, including a null bitmap, which
     * makes compress throw. FileOutputStream truncates an existing file of the same name. Quality
     * 100 is the highest JPEG setting.
     */
    public static String saveBitmap(String name, Bitmap bm) {
        String path = appDir() + "/" + name;
        File uploadFile = new File(path);
        String filePath;
        // The stream is closed whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(uploadFile)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            filePath = path;
        } catch (Exception e) {
            e.printStackTrace();
            filePath = "";
        }
        return filePath;
    }

    /**
     * Creates the folder under external storage if it is missing and tries mkdirs a second time if
     * it is still absent. It returns an empty string if the folder still does not exist.
     */
    public static String appDir() {
        String rootDir = rootDirPath();
        String appDir = rootDir + "/anews_cryptocurrency";
        File appDirFile = new File(appDir);
        if (!appDirFile.exists()) {
            appDirFile.mkdirs();
        }
        if (!appDirFile.exists()) {
            appDirFile.mkdirs();
        }
        if (!appDirFile.exists()) {
            appDir = "";
        }
        return appDir;
    }

}
