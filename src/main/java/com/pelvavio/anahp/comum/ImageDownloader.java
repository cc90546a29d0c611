package com.pelvavio.anahp.comum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows an image from the cache folder Anahp/Images (under the external cache, where
 * HospitaisActivity reads the logos), named after the URL's last path segment. A missing image
 * is downloaded there off the UI thread first.
 */
public class ImageDownloader {

    /**
     * tamanho "G" shows the image at full size; any other value samples it down to a quarter.
     */
    public void download(final Activity activity, final String url, final ImageView imageView, final String tamanho) {
        if (url == null || url.equals("")) {
            return;
        }
        String[] partes = url.split("/");
        File pasta = new File(activity.getExternalCacheDir().getAbsolutePath() + "/Anahp/Images");
        pasta.mkdirs();
        final File arquivo = new File(pasta, partes[partes.length - 1]);

        if (arquivo.exists()) {
            mostrar(arquivo, imageView, tamanho);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new BaseConteudo().Baixar(url, arquivo);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mostrar(arquivo, imageView, tamanho);
                    }
                });
            }
        }).start();
    }

    private void mostrar(File arquivo, ImageView imageView, String tamanho) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = tamanho.equals("G") ? 1 : 4;
        Bitmap bitmap = BitmapFactory.decodeFile(arquivo.getAbsolutePath(), options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
