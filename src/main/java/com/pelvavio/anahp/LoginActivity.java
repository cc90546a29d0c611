/*
 * Requires both fields and a well-formed e-mail, then sends the pair through BaseConteudo.Enviar
 * from inside the click handler. A "true" answer opens the members' files, and anything else is
 * shown as a message.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.comum.BaseConteudo;
import com.pelvavio.anahp.comum.Validator;

/**
 * Members' sign-in: e-mail and password checked by the web service's login; on success the
 * members' files open.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Lets the synchronous Enviar call in the click handler use the network from the main
		// thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
		final EditText txtSenha = (EditText) findViewById(R.id.txtSenha);

		Button btnEntrar = (Button) findViewById(R.id.btnEntrar);
		btnEntrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks stop at the first empty field, e-mail before senha. This empty branch
				// sends nothing.
				if (!Validator.validateNotNull(txtEmail, "Preencha o campo e-mail") ||
						!Validator.validateNotNull(txtSenha, "Preencha o campo senha")) {
				} else if (!Validator.validateEmail(txtEmail.getText().toString())) {
					txtEmail.setError("e-mail inv\u00e1lido");
					txtEmail.requestFocus();
				} else {
					try {
						String retorno = new BaseConteudo().Enviar("login", "email", txtEmail.getText().toString(), "senha", txtSenha.getText().toString());
						if (retorno.equals("true")) {
							startActivity(new Intent(LoginActivity.this, DownloadInternoActivity.class));
							// Finishing this screen means going back from the members' files does
							// not return to the sign-in form.
							finish();
						} else {
							Toast.makeText(getApplicationContext(), retorno, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Any exception, a malformed answer included, gets the same connection
						// message.
						Toast.makeText(getApplicationContext(), "Por favor, verifique sua conex\u00e3o \u00e0 internet.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
