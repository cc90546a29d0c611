package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;

import com.pelvavio.anahp.bo.GeralBO;
import com.pelvavio.anahp.comum.BaseConteudo;

/**
 * Launcher: MainOpenHelper opens the database first so the schema exists, the data is brought
 * from the web service when there is a connection, then the home screen opens.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		new GeralBO(this).VerificarVersao("CONTEUDO");

		NetworkInfo rede = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (rede != null && rede.isAvailable() && rede.isConnected()) {
			new BaseConteudo().AtualizarDados(this);
		}

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
