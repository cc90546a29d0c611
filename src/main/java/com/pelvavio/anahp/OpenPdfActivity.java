package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import com.pelvavio.anahp.comum.BaseConteudo;

import java.io.File;
import java.io.IOException;

/**
 * Opens the file at the "pdf" extra in a PDF viewer, downloading it first into the Arquivos
 * folder of the external cache unless a copy is already there, then closes.
 */
public class OpenPdfActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		String pdf = getIntent().getStringExtra("pdf");
		String[] partes = pdf.split("/");
		File dir = new File(getExternalCacheDir().getAbsolutePath() + "/Anahp/Arquivos");
		dir.mkdirs();
		File file = new File(dir, partes[partes.length - 1]);

		try {
			if (!file.exists()) {
				new BaseConteudo().Baixar(pdf, file);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Voc\u00ea ainda n\u00e3o baixou este arquivo. Verifique sua conex\u00e3o para realizar o download.", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
