/*
 * Checks a three-field form, then sends it through BaseConteudo.Enviar from inside the click
 * handler and waits for the answer. A toast reports the outcome. Field errors stop the send before
 * any network call is made.
 */
package com.pelvavio.anahp;

import android.app.Activity;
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
 * Contact form: name, e-mail and message sent to the web service's contato, whose answer is shown.
 */
public class ContatoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contato);

		// Enviar runs on the main thread inside the click handler. Permitting everything lets that
		// network call through instead of the main-thread policy refusing it.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
		btnHome.setClickable(true);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		final EditText txtNome = (EditText) findViewById(R.id.txtNome);
		final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
		final EditText txtMensagem = (EditText) findViewById(R.id.txtMensagem);

		Button btnEnviar = (Button) findViewById(R.id.btnEnviar);
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The || chain stops at the first check that fails, in the order e-mail, nome,
				// mensagem. This branch is empty on purpose: nothing is sent and the format check
				// is skipped.
				if (!Validator.validateNotNull(txtEmail, "Preencha o campo e-mail") ||
						!Validator.validateNotNull(txtNome, "Preencha o campo nome") ||
						!Validator.validateNotNull(txtMensagem, "Preencha o campo mensagem")) {
				} else if (!Validator.validateEmail(txtEmail.getText().toString())) {
					txtEmail.setError("e-mail inv\u00e1lido");
					txtEmail.requestFocus();
				} else {
					try {
						String retorno = new BaseConteudo().Enviar("contato", "nome", txtNome.getText().toString(), "email", txtEmail.getText().toString(),
								"mensagem", txtMensagem.getText().toString());
						// Only the exact answer "true" counts as success. Any other mensagem_ws
						// text from the service is shown to the user as it came.
						if (retorno.equals("true")) {
							Toast.makeText(getApplicationContext(), "Sua mensagem foi enviada com sucesso.", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), retorno, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Every exception ends here, a malformed JSON answer included, and each is
						// reported as a connection problem.
						Toast.makeText(getApplicationContext(), "Por favor, verifique sua conex\u00e3o \u00e0 internet.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
